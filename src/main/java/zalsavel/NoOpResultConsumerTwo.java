/*
 * Holds one shared stateless Action1 that accepts any value, null included, and does nothing with
 * it.
 */
package zalsavel;

import rx.functions.Action1;


public final class NoOpResultConsumerTwo implements Action1 {
  /**
   * Single instance; the private constructor keeps callers on getInstance.
   */
  private static final NoOpResultConsumerTwo INSTANCE = new NoOpResultConsumerTwo();

  private NoOpResultConsumerTwo() {
  }

  public static NoOpResultConsumerTwo getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object ignored) {
  }
}
