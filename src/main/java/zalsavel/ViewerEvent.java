package zalsavel;

/**
 * An event the GL root sends to every texture: the GL context was lost (its texture names are
 * gone) or memory should be trimmed (bitmaps kept for re-upload may be dropped).
 */
public final class ViewerEvent {
    public static final int CONTEXT_LOST = 1;
    public static final int TRIM_MEMORY = 2;

    public final int type;

    public ViewerEvent(int type) {
        this.type = type;
    }
}
