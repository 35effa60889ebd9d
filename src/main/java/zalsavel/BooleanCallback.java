/*
 * Stateless singleton Rx action that casts each emitted value to Boolean and passes it to
 * ReportUtils.logSubmitSuccess.
 */
package zalsavel;

import rx.functions.Action1;

final class BooleanCallback implements Action1 {
	private BooleanCallback() {
	}

	private static final BooleanCallback instance = new BooleanCallback();

	public static BooleanCallback getInstance() {
		return instance;
	}

	@Override
	public final void call(Object o) {
		ReportUtils.logSubmitSuccess((Boolean) o);
	}
}
