/*
 * Holds one demand source's name, params, listener and integer state, which starts at 0;
 * SupersonicManager sets 2 on init success and 3 on failure.
 */
package zalsavel;

import java.util.Map;

public final class DemandSource
{
	public int state;
	public Map<String, String> params;
	public String name;
	public RewardedVideoCallback listener;

	public DemandSource(String name, Map<String, String> params, RewardedVideoCallback listener)
	{
		this.name = name;
		this.params = params;
		this.listener = listener;
		state = 0;
	}

	public synchronized void setState(int state)
	{
		this.state = state;
	}
}
