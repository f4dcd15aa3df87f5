package com.teldarex.core;

import java.io.BufferedOutputStream;
import java.io.IOException;

/** Utility to measure elapsed time. */
public class TimeUtils {

	/** Stopwatch to measure elapsed time */
	public static class Stopwatch {

		private final long startTime;
		/**
		 * -1 marks a running stopwatch. stop() may be called again and restamps the stop time.
		 */
		private long stopTime = -1;

		public Stopwatch() {
			super();
			startTime = System.currentTimeMillis();
		}

		/** Stop the Stopwatch */
		public long stop() {
			stopTime = System.currentTimeMillis();
			return stopTime - startTime;
		}

		/** Return the elapsed time. */
		public long elapsed() {

			if (isRunning()) {
				return System.currentTimeMillis() - startTime;
			} else {
				return stopTime - startTime;
			}
		}

		public long getStartTime() {
			return startTime;
		}

		/** Return elapsed time as formatted string. */
		@Override
		public String toString() {
			return formatDuration(elapsed());
		}

		public long getStopTime() {
			return stopTime;
		}

		private boolean isRunning() {
			return -1 == stopTime;
		}
	}

	/** Start a new stopwatch. */
	public static Stopwatch newStopwatch() {
		return new Stopwatch();
	}

	/**
	 * Return a String representation of the duration,
	 * such as 1h:2m:3s:4ms
	 */
	public static String formatDuration(long durationMillis) {

		long hours = durationMillis / (60 * 60 * 1000);
		durationMillis -= hours * (60 * 60 * 1000);

		long minutes = durationMillis / (60 * 1000);
		durationMillis -= minutes * (60 * 1000);

		long seconds = durationMillis / (1000);
		durationMillis -= seconds * (1000);

		long milliseconds = durationMillis;

		StringBuilder b = new StringBuilder();

		if (hours > 0) {
			b.append(hours);
			b.append("h:");
			b.append(minutes);
			b.append("m:");

		} else if (minutes > 0) {
			b.append(minutes);
			b.append("m:");
		}

		b.append(seconds);
		b.append("s:");
		b.append(milliseconds);
		b.append("ms");

		return b.toString();
	}
	
	/** Return a Runnable that times the specified Runnable and prints the elapsed time. */
	public static Runnable timed(final Runnable r, final String label) {

		// One buffer per timed() call, shared by every run of the returned Runnable. It is flushed
		// after each message so nothing stays buffered.
		final BufferedOutputStream log = new BufferedOutputStream(System.out); 

		return new Runnable() {

			@Override
			public void run() {
				Stopwatch sw = newStopwatch();
				// If r throws, the exception propagates and no time is printed.
				r.run();
				long elapsed = sw.stop();
				StringBuilder msgB = new StringBuilder();
				if (null != label) {
					msgB.append("[");
					msgB.append(label);
					msgB.append("] ");
				}
				msgB.append("Elapsed time is ");
				msgB.append(formatDuration(elapsed));
				msgB.append("\n");
				try {
					// Encoded in the platform default charset.
					byte[] msg = msgB.toString().getBytes();
					log.write(msg);
					log.flush();
				} catch (IOException e) {
					// abandon
					e.printStackTrace();
				}

			}
		};

	}

}
