/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.teldarex.for_.cache;

public  class FeedsMarker {
  }
