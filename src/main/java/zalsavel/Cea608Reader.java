/*
 * Walks a buffer of type/size-prefixed payloads and hands each one that ElementClassifier accepts
 * to the TrackOutput as a sample stamped with the PES time. Every other payload is skipped. The
 * constructor declares the track format once, and seek and packetFinished keep no state.
 */
package zalsavel;

final class Cea608Reader extends ElementaryStreamReader {

  public Cea608Reader(TrackOutput output) {
    super(output);
    output.format(new Format("application/eia-608", -1, -1L, -1, -1, -1.0F, -1, -1, null));
  }

  @Override
  public final void seek() {
    // Do nothing.
  }

  @Override
  public final void consume(ParsableByteArray data, long pesTimeUs, boolean isKeyframe) {
    // Stops when fewer than two bytes remain, since a type byte and a size byte are both needed.
    while (data.limit - data.position > 1) {
      // Read payload type.
      int payloadType = 0;
      int b;
      // Each 0xFF byte adds 255 and continues, and the first other byte ends the value; e.g. FF FF
      // 04 gives 255+255+4 = 514.
      do {
        b = data.data[data.position++] & 0xFF;
        payloadType += b;
      } while (b == 0xFF);
      // Read payload size.
      int payloadSize = 0;
      do {
        b = data.data[data.position++] & 0xFF;
        payloadSize += b;
      } while (b == 0xFF);
      if (ElementClassifier.isTrackedElement(payloadType, payloadSize, data)) {
        output.sampleData(data, payloadSize);
        output.sampleMetadata(pesTimeUs, 1, payloadSize, 0, null);
      } else {
        // Skip the payload.
        int newPosition = payloadSize + data.position;
        // Throws if the size would step past the limit or overflow to a negative position, so
        // position never leaves the data.
        if (!(newPosition >= 0 && newPosition <= data.limit)) {
          throw new IllegalArgumentException();
        }
        data.position = newPosition;
      }
    }
  }

  @Override
  public final void packetFinished() {
    // Do nothing.
  }
}
