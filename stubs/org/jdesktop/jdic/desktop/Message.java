/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Message (JDIC is served by no
 * registry): the subject and body of a mail to compose.
 */
package org.jdesktop.jdic.desktop;

public class Message {
	private String subject = "";
	private String body = "";

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	String getSubject() {
		return subject;
	}

	String getBody() {
		return body;
	}
}
