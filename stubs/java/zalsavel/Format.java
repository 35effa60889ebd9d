// Stand-in for ExoPlayer (not served; the app has renamed copies of some of its classes in zalsavel): the format of a track.
package zalsavel;

import java.util.List;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String mimeType;
    public final int maxInputSize;
    public final long durationUs;
    public final int width;
    public final int height;
    public final float pixelWidthHeightRatio;
    public final int channelCount;
    public final int sampleRate;
    public final List<byte[]> initializationData;

    public Format(String mimeType, int maxInputSize, long durationUs, int width, int height,
            float pixelWidthHeightRatio, int channelCount, int sampleRate, List<byte[]> initializationData) {
        this.mimeType = mimeType;
        this.maxInputSize = maxInputSize;
        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.initializationData = initializationData;
    }
}
