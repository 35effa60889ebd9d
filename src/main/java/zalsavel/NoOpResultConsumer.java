package zalsavel;


/**
 * Shared instance that discards any result, including null.
 */
public final class NoOpResultConsumer implements ResultCallback {
  private static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();

  private NoOpResultConsumer() {
  }

  public static NoOpResultConsumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object r) {
  }
}
