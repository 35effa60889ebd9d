/*
 * Wraps a JSONObject parsed from a string, with reads that return null or false where org.json
 * would throw. The subclasses shown call the string constructor, then fill fields from keys that
 * json has. toList and unwrap convert nested arrays and objects recursively into ArrayList and
 * HashMap values.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBase
{
	public JSONObject json;

	/**
	 * json stays null, so the read methods need the string constructor.
	 */
	public JsonBase()
	{
	}

	public JsonBase(String jsonString)
	{
	    try
	    {
		    json = new JSONObject(jsonString);
	    }catch (JSONException e)
	    {
		    // Unparsable input yields an empty object, so every has() check fails.
		    json = new JSONObject();
	    }
	}

	/**
	 * Returns the value mapped by the key, or null if there is none.
	 */
	public final Object get(String key)
	{
		try
		{
			return json.get(key);
		}
		catch( JSONException e )
		{
			return null;
		}
	}

	public final String getString(String key)
	{
		try
		{
			return json.getString(key);
		}
		catch( JSONException e )
		{
			return null;
		}
	}

	public final boolean getBoolean(String key)
	{
		try
		{
			return json.getBoolean(key);
		}
		catch( JSONException e )
		{
			return false;
		}
	}

	/**
	 * JSONObject.NULL elements become null entries, e.g. [1,[2],{"a":null}] becomes [1, [2],
	 * {a=null}].
	 */
	public final ArrayList toList(JSONArray array) throws JSONException
	{
		final ArrayList list = new ArrayList();
		for( int i = 0; i < array.length(); i++ )
		{
			list.add(unwrap(array.get(i)));
		}
		return list;
	}

	private HashMap toMap(JSONObject object) throws JSONException
	{
		final HashMap map = new HashMap();
		final Iterator<String> keys = object.keys();
		while( keys.hasNext() )
		{
			String key = keys.next();
			map.put(key, unwrap(object.get(key)));
		}
		return map;
	}

	private Object unwrap(Object json) throws JSONException
	{
		if( json == JSONObject.NULL )
		{
			return null;
		}
		if( json instanceof JSONObject )
		{
			return toMap(( (JSONObject) json ));
		}
		if( json instanceof JSONArray )
		{
			return toList(( (JSONArray) json ));
		}
		return json;
	}
}
