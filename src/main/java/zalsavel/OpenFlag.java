/*
 * Holds an open flag that starts true, read under the object's lock.
 */
package zalsavel;

public final class OpenFlag {

  private boolean open = true;

  public synchronized boolean isOpen() {
    return open;
  }
}
