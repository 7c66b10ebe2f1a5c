/*
 * Report body: the report text, the quoted message, and the reported and reporting user ids.
 */
package com.elvetra.libs.chat.message;

public class Report
{
	public String content;
	public String message;
	public int userId_reported;
	public int userId_from;

	public Report(String content, String message, int userId_reported, int userId_from)
	{
		this.content = content;
		this.message = message;
		this.userId_reported = userId_reported;
		this.userId_from = userId_from;
	}
}
