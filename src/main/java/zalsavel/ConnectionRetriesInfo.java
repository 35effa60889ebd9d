/*
 * Reads an optional connectionRetries string from JSON; a missing key or unparsable input leaves
 * the field null.
 */
package zalsavel;

public final class ConnectionRetriesInfo extends JsonBase
{
	private String connectionRetriesKey = "connectionRetries";
	public String connectionRetries;

	public ConnectionRetriesInfo()
	{
	}

	public ConnectionRetriesInfo(String jsonStr)
	{
		super(jsonStr);
		if( json.has(connectionRetriesKey) )
		{
			connectionRetries = ( getString(connectionRetriesKey) );
		}
	}
}
