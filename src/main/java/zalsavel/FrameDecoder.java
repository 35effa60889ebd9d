/*
 * Abstract contract for animation frame decoders: size, data with a sample size, frame count,
 * per-frame delay by index, stepping and the current frame index.
 */
package zalsavel;

import java.nio.ByteBuffer;

/**
 * A base class for decoding frames of animations.
 */
public abstract class FrameDecoder {
  public abstract int getWidth();

  public abstract int getHeight();

  public abstract void setData(ByteBuffer data, int sampleSize);

  public abstract int getFrameCount();

  public abstract int getFrameDelay(int n);

  public abstract void advance();

  public abstract int getCurrentFrame();
}
