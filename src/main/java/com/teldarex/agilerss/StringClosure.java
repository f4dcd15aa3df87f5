/*
 * Declares an empty package-private class with no members.
 */
package com.teldarex.agilerss;

class StringClosure {}
