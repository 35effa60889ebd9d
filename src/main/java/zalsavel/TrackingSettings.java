/*
 * Declares tracking settings (an on/off state, an enabled flag, a batch size and callback
 * registration that may fail) plus a startable Ticker.
 */
package zalsavel;

interface TrackingSettings {
	void setEventCallback(EventCallback callback)
	  throws RegistrationException;
	
	SwitchState getState();
	
	boolean isEnabled();
	
	int getBatchSize();
	
	enum SwitchState { OFF, ON }
	
	interface Ticker {
		void start() throws RegistrationException;
		
		boolean isReady();
		
		long getElapsed();
	}
}
