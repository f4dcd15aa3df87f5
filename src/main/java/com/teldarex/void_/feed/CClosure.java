/*
 * Declares an empty package-private class with no members.
 */
package com.teldarex.void_.feed;

class CClosure {}
