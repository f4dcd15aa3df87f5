package com.sun.jmx.snmp;

import java.util.Date;

/*
 * Stand-in for the JDK's com.sun.jmx.snmp.Timestamp, which left the JDK with
 * Java 9: only the members UrlOpener calls, as the JDK's class had them.
 */
public class Timestamp {

	/** Time (in milliseconds) when the time stamp was created */
	private final long crtime;

	/** A time stamp for the given system up-time, created now */
	public Timestamp(long uptime) {
		// The uptime is ignored here, unlike the JDK's class, which kept it for getSysUpTime.
		crtime = System.currentTimeMillis();
	}

	/** The date when the time stamp was created */
	public Date getDate() {
		return new Date(crtime);
	}
}
