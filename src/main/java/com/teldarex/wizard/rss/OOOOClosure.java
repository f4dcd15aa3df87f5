/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.teldarex.wizard.rss;

class OOOOClosure {}
