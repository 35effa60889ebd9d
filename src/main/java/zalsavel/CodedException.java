/*
 * An exception that carries an integer code alongside its message.
 */
package zalsavel;

public final class CodedException extends Exception
{
	protected int code;

	public CodedException(String message, int code)
	{
		super(message);
		this.code = code;
	}

	public final int getCode()
	{
		return code;
	}
}
