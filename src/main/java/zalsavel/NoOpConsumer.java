/*
 * Rx action, shared as one instance, that accepts any value and does nothing with it, so whatever
 * is passed to it is discarded.
 */
package zalsavel;

import rx.functions.Action1;

public final class NoOpConsumer implements Action1 {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

	public static NoOpConsumer getInstance() {
		return INSTANCE;
	}
	
    @Override
    public final void call(Object obj) {
    }

}
