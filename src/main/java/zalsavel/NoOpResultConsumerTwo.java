package zalsavel;


/**
 * Another shared instance that discards any result, the same as NoOpResultConsumer.
 */
public final class NoOpResultConsumerTwo implements ResultCallback {
  private static final NoOpResultConsumerTwo INSTANCE = new NoOpResultConsumerTwo();

  private NoOpResultConsumerTwo() {
  }

  public static NoOpResultConsumerTwo getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Object ignored) {
  }
}
