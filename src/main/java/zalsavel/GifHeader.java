/*
 * Public fields that are filled while a GIF is parsed and read when its frames are drawn; nothing
 * here checks them.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.List;

/**
 * What a GIF's header and frame descriptors tell: the logical screen size, the global color
 * table and background color, and one GifFrame per image in the file. GifDecoder draws the frames
 * from it.
 */
public final class GifHeader {
    public int width;
    public int height;
    public int[] globalColorTable;
    public int backgroundIndex;
    public int backgroundColor;
    public int frameCount;
    /**
     * The list is final, so frames are added to it rather than replacing it.
     */
    public final List<GifFrame> frames = new ArrayList<>();
}
