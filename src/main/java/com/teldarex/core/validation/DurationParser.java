/*
 * Converts text such as "15min" or "2h" to minutes: digits before "min" are used as is, otherwise
 * digits before "h" are multiplied by 60.
 */
package com.teldarex.core.validation;

public class DurationParser {
	@SuppressWarnings("nls")
	public static int parseMinutes(String durationText) {
		int minutes = 0;
		int minutesIndex = durationText.indexOf("min");
		if(-1 == minutesIndex) {
			// Is hours
			int hours = Integer.parseInt(durationText.substring(0, durationText.indexOf("h")));
			minutes = hours * 60;
		}
		else {
			minutes = Integer.parseInt(durationText.substring(0, minutesIndex));
		}

		return minutes;
	}
}
