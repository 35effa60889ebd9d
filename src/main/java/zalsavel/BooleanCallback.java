package zalsavel;

final class BooleanCallback implements Callback {
	private BooleanCallback() {
	}

	private static final BooleanCallback instance = new BooleanCallback();

	public static BooleanCallback getInstance() {
		return instance;
	}

	/**
	 * The argument must be a Boolean; anything else fails the cast.
	 */
	@Override
	public final void accept(Object o) {
		ReportUtils.logSubmitSuccess((Boolean) o);
	}
}
