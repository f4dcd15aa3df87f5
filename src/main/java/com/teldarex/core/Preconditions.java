package com.teldarex.core;

public class Preconditions {

	/**
	 * Both bounds are inclusive: checkRange(12, 1, 12, m) passes.
	 */
	public static void checkRange(int value, int min, int max, String msg) {
		checkArgument(value >= min && value <= max, msg);
	}

	/** Checks whether the specified month is in the range 1-12. Throws {@link IllegalArgumentException} if not. */
	public static void checkMonth(int month, String msg) {
		checkRange(month, 1, 12, msg);
	}

	/** Check whether the value is not null. Throws {@link IllegalArgumentException} if null. */
	public static void checkArgNotNull(Object o, String errorMsg) {
		if (null == o) {
			throw new IllegalArgumentException(errorMsg);
		}
	}

	/**
	 * Check whether the condition is true. Throw IllegalArgumentException if not true.
	 */
	public static void checkArgument(boolean b, String msg) {
		if (false == b) {
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Check whether the condition is true. Throw IllegalArgumentException if not true.
	 */
	public static void checkArgument(boolean b) {
		checkArgument(b, null);
	}

	/**
	 * Check whether the value is not null. Throw NullPointerException if null.
	 */
	public static void requireNonNull(Object o, String msg) {
		if (null == o) {
			throw new NullPointerException(msg);
		}
	}

}
