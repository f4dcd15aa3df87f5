/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.teldarex.agilerss;

class FClosure {}
