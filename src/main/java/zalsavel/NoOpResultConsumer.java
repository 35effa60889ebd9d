package zalsavel;

import java.lang.invoke.LambdaForm$Hidden;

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
  @LambdaForm$Hidden
  public void accept(Object r) {
  }
}
