/*
 * Declares a fixed set of four validation states, including a separate NONE value.
 */
package com.teldarex.feed;

public enum ValidationState
{
	INVALID,
	ALMOST_VALID,
	VALID,
	NONE
}
