/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.teldarex.for_;

class O0OOClosure {}
