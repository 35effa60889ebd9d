/*
 * Per-frame GIF data: rectangle, delay, disposal, transparency, interlacing, palette and the
 * offset of its image data.
 */
package zalsavel;

final class GifFrame {
    boolean hasTransparency;
    int bufferPosition;
    int transparentIndex;
    boolean interlaced;
    int disposalMethod;
    int height;
    int width;
    int top;
    int[]  localColorTable;
    int left;
    int delay;
}
