package zalsavel;

public final class NoOpConsumer implements Callback {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

	public static NoOpConsumer getInstance() {
		return INSTANCE;
	}
	
    @Override
    public final void accept(Object obj) {
    }

}
