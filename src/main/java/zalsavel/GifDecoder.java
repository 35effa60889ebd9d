/*
 * Decodes one GIF frame at a time into ARGB_8888 bitmaps. setData installs a parsed GifHeader and
 * the raw bytes, resets frameIndex to -1 and sizes the canvas buffers. The caller then sets
 * frameIndex and calls getNextFrame. That call applies the previous frame's disposal to the shared
 * pixels canvas, LZW-decodes the current frame's color indices into pixelStack, maps them through
 * the active color table onto the canvas, and returns a new bitmap of the whole canvas. status
 * records how decoding went.
 */
package zalsavel;

import android.graphics.Bitmap;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GifDecoder {
    private static final String TAG = GifDecoder.class.getSimpleName();
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Snapshot of the canvas; it is reloaded when the previous frame uses disposal method 3.
     */
    public Bitmap currentBitmap;
    public int frameIndex;
    public byte[] rawData;
    private byte[] suffix;
    public ByteBuffer rawDataBuffer;
    public byte[] pixelStack;
    private int[] colorTable;
    private short[] prefix;
    public int[] pixels;
    private byte[] pixelStackBuffer;
    /**
     * Set to 1 when there are no frames, the index is negative, no color table exists or a read
     * runs past the data, and to 3 when the LZW stream is malformed or ends early; getNextFrame
     * returns null at once while it is 1 or 2.
     */
    private int status;
    private boolean hasTransparency;
    /**
     * Holds one data sub-block, whose length byte allows at most 255 bytes.
     */
    private final byte[] block = new byte[256];
    public BitmapProvider bitmapProvider;
    public GifHeader header;

    public interface BitmapProvider {
        Bitmap obtain(int i, int i2, Bitmap.Config config);
        void release(Bitmap bitmap);
    }

    public GifDecoder(BitmapProvider provider) {
        bitmapProvider = provider;
        header = new GifHeader();
    }

    public final int getDelay(int n) {
        return n >= 0 && n < header.frameCount ? header.frames.get(n).delay : -1;
    }

    public final synchronized Bitmap getNextFrame() {
        if (header.frameCount <= 0 || frameIndex < 0) {
            status = 1;
        }
        if (status == 1 || status == 2) {
            return null;
        }
        status = 0;
        GifFrame currentFrame = header.frames.get(frameIndex);
        GifFrame previousFrame = null;
        int previousIndex = frameIndex - 1;
        if  (previousIndex >= 0) {
            previousFrame = header.frames.get(previousIndex);
        }
        if (currentFrame.localColorTable == null) {
            colorTable = header.globalColorTable;
        } else {
            colorTable = currentFrame.localColorTable;
            // When the transparent index is also the background index, the background color is
            // cleared to 0, so disposal method 2 fills with transparency.
            if (header.backgroundIndex == currentFrame.transparentIndex) {
                header.backgroundColor = 0;
            }
        }
        int save = 0;
        // The transparent entry is zeroed for this frame only and restored before returning; the
        // copy loop skips color 0, so those pixels keep whatever the canvas already had.
        boolean replaceTransparent = currentFrame.hasTransparency && colorTable != null
                && currentFrame.transparentIndex >= 0 && currentFrame.transparentIndex < colorTable.length;
        if (replaceTransparent) {
            save = colorTable[currentFrame.transparentIndex];
            colorTable[currentFrame.transparentIndex] = 0;
        }
        if (colorTable == null) {
            status = 1;
        } else {
            int width = header.width;
            int height = header.height;
            int[] main = pixels;
            // Disposal of the previous frame: method 2 fills the whole canvas with the background
            // color, or with 0 when the current frame has transparency, and method 3 reloads the
            // canvas from currentBitmap.
            if (previousFrame != null && previousFrame.disposalMethod > 0) {
                if (previousFrame.disposalMethod == 2) {
                    int fillColor = 0;
                    if (!currentFrame.hasTransparency) {
                        fillColor = header.backgroundColor;
                    }
                    Arrays.fill(main, fillColor);
                } else if (previousFrame.disposalMethod == 3 && currentBitmap != null) {
                    currentBitmap.getPixels(main, 0, width, 0, 0, width, height);
                }
            }
            if (currentFrame != null) {
                rawDataBuffer.position(currentFrame.bufferPosition);
            }
            int pixelCount = currentFrame == null ? header.width * header.height : currentFrame.width * currentFrame.height;
            if (pixelStack == null || pixelStack.length < pixelCount) {
                pixelStack = new byte[pixelCount];
            }
            if (prefix == null) {
                // LZW codes are at most 12 bits wide, so the prefix and suffix tables hold 4096
                // entries.
                prefix = new short[4096];
            }
            if (suffix == null) {
                suffix = new byte[4096];
            }
            if (pixelStackBuffer == null) {
                pixelStackBuffer = new byte[4097];
            }
            // LZW decoding of the frame's image data.
            int dataSize = readByte();
            boolean codeSizeValid = dataSize < 12;
            if (!codeSizeValid) {
                status = 3;
            }
            // For dataSize 8, clear is 256, end is 257, the first free code is 258, and codes
            // start 9 bits wide with mask 511.
            int clear = 1 << dataSize;
            int end = clear + 1;
            int nextCode = clear + 2;
            int previousCode = -1;
            int currentCodeSize = dataSize + 1;
            int codeMask = (1 << currentCodeSize) - 1;
            for (int code = 0; codeSizeValid && code < clear; ++code) {
                prefix[code] = 0;
                suffix[code] = (byte) code;
            }
            int firstCode = 0;
            int currentCode;

            int stackTop = 0;
            int pixelIndex = 0;
            int blockIndex = 0;
            int bitsLeft = 0;
            int bits = 0;
            int count = 0;
            for (int decoded = 0; codeSizeValid && decoded < pixelCount; ) {
                if (count == 0) {
                    // A zero-length sub-block is the terminator, so running out of blocks before
                    // pixelCount indices are produced marks the frame as incomplete.
                    if ((count = readBlock()) <= 0) {
                        status = 3;
                        break;
                    }
                    blockIndex = 0;
                }
                // Bytes are added above the bits still pending, so codes are read least
                // significant bit first.
                bits += (block[blockIndex] & 255) << bitsLeft;
                bitsLeft += 8;
                ++blockIndex;
                --count;
                while (bitsLeft >= currentCodeSize) {
                    currentCode = (bits & codeMask);
                    bits >>= currentCodeSize;
                    bitsLeft -= currentCodeSize;
                    // A clear code resets the code width and the dictionary to their starting
                    // state.
                    if (currentCode == clear) {
                        while (stackTop > 0) {
                            --stackTop;
                            if (pixelIndex < pixelCount) {
                                pixelStack[pixelIndex++] = pixelStackBuffer[stackTop];
                            }
                            ++decoded;
                        }
                        currentCodeSize = dataSize + 1;
                        codeMask = (1 << currentCodeSize) - 1;
                        nextCode = clear + 2;
                        previousCode = -1;
                    } else {
                        // A code past the next free slot cannot be valid; the end code stops
                        // decoding this frame.
                        if (currentCode > nextCode) {
                            status = 3;
                            break;
                        }
                        if (currentCode == end) {
                            break;
                        }
                        // The first code after a reset is a root code and is emitted directly.
                        if (previousCode == -1) {
                            pixelStackBuffer[stackTop++] = suffix[currentCode];
                            previousCode = currentCode;
                            firstCode = currentCode;
                        } else {
                            int inCode = currentCode;
                            // A code not yet in the table stands for the previous string plus its
                            // own first byte, so that byte is pushed and expansion continues from
                            // previousCode.
                            if (currentCode >= nextCode) {
                                pixelStackBuffer[stackTop++] = (byte) firstCode;
                                currentCode = previousCode;
                            }
                            // Walking the prefix chain yields bytes from last to first, so
                            // pixelStackBuffer acts as a stack and the pop loop below restores
                            // their order.
                            while (currentCode >= clear) {
                                pixelStackBuffer[stackTop++] = suffix[currentCode];
                                currentCode = prefix[currentCode];
                            }
                            firstCode = suffix[currentCode] & 255;
                            pixelStackBuffer[stackTop++] = (byte) firstCode;
                            if (nextCode < 4096) {
                                prefix[nextCode] = (short) previousCode;
                                suffix[nextCode] = (byte) firstCode;
                                ++nextCode;
                                // The code width grows when the next free code reaches a power of
                                // two: at width 9 with mask 511, nextCode 512 gives 512 & 511 ==
                                // 0, so the width becomes 10 and the mask 511 + 512 = 1023; growth
                                // stops at 4096.
                                if ((nextCode & codeMask) == 0 && nextCode < 4096) {
                                    ++currentCodeSize;
                                    codeMask += nextCode;
                                }
                            }
                            previousCode = inCode;
                            while (stackTop > 0) {
                                --stackTop;
                                if (pixelIndex < pixelCount) {
                                    pixelStack[pixelIndex++] = pixelStackBuffer[stackTop];
                                }
                                ++decoded;
                            }
                        }
                    }
                }
            }
            // Indices that were never decoded are set to 0, so a truncated frame still fills its
            // rectangle.
            for (currentCode = pixelIndex; currentCode < pixelCount; ++currentCode) {
                pixelStack[currentCode] = 0;
            }
            // Copy the decoded indices into the frame, following the interlace passes if needed.
            int pass = 1;
            // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every
            // 4th from 2 and every 2nd from 1. nextRow and offset track these passes, while row
            // counts rows in the order they were stored.
            int offset = 8;
            int nextRow = 0;
            for (int row = 0; row < currentFrame.height; row++) {
                int pixelRow = row;
                if (currentFrame.interlaced) {
                    if (nextRow >= currentFrame.height) {
                        switch (++pass) {
                            case 2: {
                                nextRow = 4;
                                break;
                            }
                            case 3: {
                                offset = 4;
                                nextRow = 2;
                                break;
                            }
                            case 4: {
                                offset = 2;
                                nextRow = 1;
                                break;
                            }
                        }
                    }
                    pixelRow = nextRow;
                    nextRow += offset;
                }
                int line = currentFrame.top + pixelRow;
                // Rows outside the canvas are skipped and columns are clipped at the canvas's
                // right edge; sx still follows the stored row order.
                if (line < 0 || line >= header.height) continue;
                int lineStart = header.width * line;
                int dx = lineStart + currentFrame.left;
                int dLimit = dx + currentFrame.width;
                if (header.width + lineStart < dLimit) {
                    dLimit = lineStart + header.width;
                }
                int sx = row * currentFrame.width;
                while (dx < dLimit) {
                    int index = pixelStack[sx++] & 255;
                    int color = index < colorTable.length ? colorTable[index] : 0;
                    // Color 0 leaves the canvas pixel unchanged, so transparent entries and
                    // indices beyond the table show what lies below.
                    if (color != 0) {
                        main[dx] = color;
                    }
                    ++dx;
                }
            }
            // The canvas is saved only when setData found some frame using disposal 3, and only
            // after frames with disposal 0 or 1.
            if (hasTransparency && (currentFrame.disposalMethod == 0 || currentFrame.disposalMethod == 1)) {
                if (currentBitmap == null) {
                    currentBitmap = allocateBitmap();
                }
                currentBitmap.setPixels(main, 0, width, 0, 0, width, height);
            }
            Bitmap bitmap = allocateBitmap();
            bitmap.setPixels(main, 0, width, 0, 0, width, height);
            if (replaceTransparent) {
                colorTable[currentFrame.transparentIndex] = save;
            }
            return bitmap;
        }
        return null;
    }

    public final void setData(GifHeader header, byte[] bytes) {
        this.header = header;
        rawData = bytes;
        status = 0;
        // frameIndex starts at -1, so getNextFrame fails with status 1 until the caller moves it
        // to a valid frame.
        frameIndex = -1;
        rawDataBuffer = ByteBuffer.wrap(bytes);
        rawDataBuffer.rewind();
        rawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        hasTransparency = false;
        for (GifFrame gifFrame : header.frames) {
            if (gifFrame.disposalMethod != 3) {
                continue;
            }
            hasTransparency = true;
            break;
        }
        // Sized to the logical screen, header.width by header.height, rather than to any single
        // frame.
        pixelStack = new byte[header.width * header.height];
        pixels = new int[header.width * header.height];
    }

    private int readByte() {
        int n = 0;
        try {
            // On a read past the end it returns 0 and sets status 1 instead of throwing.
            n = rawDataBuffer.get() & 255;
        }
        catch (Exception e) {
            status = 1;
        }
        return n;
    }

    private int readBlock() {
        int i = 0;
        // Returns the number of bytes copied into block: 0 for a terminator block or a failed
        // read.
        int  count  = readByte();
        if (count > 0) {
            while (i < count) {
                int remaining = count - i;
                try {
                    rawDataBuffer.get(block, i, remaining);
                    i += remaining;
                }
                catch (Exception e) {
                    status = 1;
                    break;
                }
            }
        }
        return i;
    }

    private Bitmap allocateBitmap() {
        Bitmap result = bitmapProvider.obtain(header.width, header.height, BITMAP_CONFIG);
        // Falls back to a new bitmap when the provider has none, and marks it as having alpha
        // because transparent pixels are written as 0.
        if (result == null) {
            result = Bitmap.createBitmap(header.width, header.height, BITMAP_CONFIG);
        }
        if (Build.VERSION.SDK_INT >= 12) {
            result.setHasAlpha(true);
        }
        return result;
    }
}
