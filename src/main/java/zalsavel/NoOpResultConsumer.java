/*
 * Holds one shared stateless Action1 that accepts any value, null included, and does nothing with
 * it.
 */
package zalsavel;

import rx.functions.Action1;


public final class NoOpResultConsumer implements Action1 {
  /**
   * Single instance; the private constructor keeps callers on getInstance.
   */
  private static final NoOpResultConsumer INSTANCE = new NoOpResultConsumer();

  private NoOpResultConsumer() {
  }

  public static NoOpResultConsumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object r) {
  }
}
