package com.prisavia;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated i, which carries the error message.
 */
public class IabException extends Exception
{
	/**
	 * Kept so callers can read the response code, not just the message text.
	 */
	i result;

	public IabException(i r)
	{
		this(r, null);
	}
	public IabException(int response, String message)
	{
		this(new i(response, message));
	}
	public IabException(i r, Exception cause)
	{
		// The message comes from r.a(), so r must not be null here.
		super(r.a(), cause);
		result = r;
	}
	public IabException(int response, String message, Exception cause)
	{
		this(new i(response, message), cause);
	}

	/** Returns the i. */
	public i a()
	{
		return result;
	}
}
