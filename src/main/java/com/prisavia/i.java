package com.prisavia;

/**
 * The result of an in-app billing call: its response code and message.
 */
public class i
{
	int response;
	String message;

	public i(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	/**
	 * The message only; response has package access and no getter.
	 */
	public String a()
	{
		return message;
	}
}
