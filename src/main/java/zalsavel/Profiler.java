/*
 * Times code in wall-clock milliseconds: start creates a Measurement that records the time and
 * logs a debug line.
 */
package zalsavel;

import com.zalsavel.mangarock.android.lib.logs.ILogger;
import com.zalsavel.mangarock.android.lib.logs.Logger;

public final class Profiler {

	static ILogger logger = Logger.getLogger();

	public static Measurement start(String tag) {
		return new Measurement(tag);
	}

	public static final class Measurement {
		String tag;
		long startTime;

		public Measurement(String tag) {
			super();
			this.tag = tag;
			this.startTime = System.currentTimeMillis();
			logger.d(tag, "Start measuring...");
		}

		/**
		 * May be called repeatedly; each call logs the time since the same start under the same
		 * tag.
		 */
		public final void stop() {
			long stopTime = System.currentTimeMillis();
			long elapsedTime = stopTime - this.startTime;
			logger.d(tag, "Stop measuring: " + elapsedTime + "(ms)");
		}
	}
}
