package com.teldarex.core.swing;

/**
 * An exception that notifies the listener whether <em>or</em> not the operation should
 * be retried.
 */
public class RetryableException extends Exception {
	/**
	 * Defaults to false, so constructors without the flag create a fatal exception. isFatal is
	 * always the negation.
	 */
	private boolean retryable = false;

	public RetryableException() {
		super();
	}

	public RetryableException(String text) {
		super(text);
	}

	public RetryableException(String text, boolean retryable) {
		super(text);
		this.retryable = retryable;
	}

	public RetryableException(String text, Throwable t) {
		super(text, t);
	}

	public RetryableException(String text, Throwable t, boolean retryable) {
		super(text, t);
		this.retryable = retryable;
	}

	/**
	 * @return the retryable
	 */
	public boolean isRetryable() {
		return retryable;
	}

	/**
	 * Whether the exception is fatal; the opposite of {@link #isRetryable()}.
	 * @return Whether the exception is fatal.
	 */
	public boolean isFatal() {
		return !retryable;
	}
	
}
