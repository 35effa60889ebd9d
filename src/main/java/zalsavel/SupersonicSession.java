/*
 * Holds one session record in public mutable fields; the constructor stamps the start time, type
 * and connectivity.
 */
package zalsavel;

import android.content.Context;

/**
 * Start and end time, type and connectivity of one session.
 */
public final class SupersonicSession
{
	/**
	 * These match the JSON keys onPause writes, but onPause spells the keys out itself.
	 */
	public final String sessionStartTimeKey = "sessionStartTime";
	/**
	 * The key constants are instance fields, not static, so each session object carries its own
	 * copies.
	 */
	public final String sessionEndTimeKey = "sessionEndTime";
	public final String sessionTypeKey = "sessionType";
	public final String connectivityKey = "connectivity";
	public long sessionStartTime;
	public long sessionEndTime;
	public SessionType sessionType;
	public String connectivity;

	/**
	 * Start time and connectivity are taken here. sessionEndTime stays 0 until onPause sets it.
	 */
	public SupersonicSession(Context context, SessionType type)
	{
		sessionStartTime = SdkUtils.getTimestamp();
		sessionType = type;
		connectivity = ConnectivityUtils.getConnectivity(context);
	}

	/**
	 * The constants are lower-case, so name() yields exactly "launched" and "backFromBG".
	 */
	public enum SessionType
	{
		launched,
		backFromBG
	}
}
