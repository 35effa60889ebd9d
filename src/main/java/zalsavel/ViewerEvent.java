/*
 * Immutable value object: its code is fixed at construction, and it carries no other data.
 */
package zalsavel;

/**
 * An event the GL root sends to every texture: so far only that the GL context was lost, so
 * every texture name it held is gone.
 */
public final class ViewerEvent {
    public static final int CONTEXT_LOST = 1;

    public final int type;

    public ViewerEvent(int type) {
        this.type = type;
    }
}
