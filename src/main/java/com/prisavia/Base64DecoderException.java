package com.prisavia;

/**
 * The exception thrown when base64 data is bad.
 *
 */
public class Base64DecoderException extends Exception
{
	/**
	 * Signals base64 input that cannot be decoded.
	 */
	public Base64DecoderException()
	{
		super();
	}

	public Base64DecoderException(String s)
	{
		super(s);
	}
}
