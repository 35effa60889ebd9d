/*
 * Decrypts a wrapped byte stream in 16-byte blocks on demand. fillBlock pulls ciphertext from the
 * wrapped stream and decryptBlock turns it into plaintext in outBlock. read, skip and available
 * then hand out that plaintext from blockPos up to blockLimit. One byte past each block is read
 * ahead, so the final block is recognised and trimmed by the count held in its last plaintext
 * byte. The round tables come from AesCipher, and the column order of every round comes from the
 * inverted permutation tables. state, inBlock and outBlock are per-instance scratch buffers, so
 * one instance must not be read from two threads at once.
 */
package zalsavel;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream decorator that tranparently decrypts content as it is in
 * being read in from the wrapped {@link InputStream}.
 */
public class AesDecryptingInputStream extends FilterInputStream {
  /**
   * Lookup tables taken from AesCipher; decryptBlock indexes td0..td3 with one state byte each in
   * the middle rounds and sBoxInverse in the final round.
   */
  private static final byte[] sBoxInverse = AesCipher.invSBox;
  private static final int[] td0 = AesCipher.te0;
  private static final int[] td1 = AesCipher.te1;
  private static final int[] td2 = AesCipher.te2;
  private static final int[] td3 = AesCipher.te3;
  /**
   * Scratch words that hold the block between rounds; every decryptBlock call overwrites them.
   */
  private final int[] state = new int[4];
  private final byte[] inBlock = new byte[16];
  private final byte[] outBlock = new byte[16];
  private final int rounds;
  private final int[] roundKeys;
  private final byte[][] invKeyBytes;

  // Internal reader state.
  private int currentByte = Integer.MAX_VALUE;
  /**
   * Both start at 16, so the first read finds the block used up and makes fillBlock fetch one;
   * blockLimit drops below 16 only for a trimmed final block.
   */
  private int blockPos = 16;
  private int blockLimit = 16;

  /**
   * Creates a new AesDecryptingInputStream with the given key.
   *
   * @param in Underlying InputStream
   * @param rounds The number of rounds.
   * @param roundKeys The key from which the decryption round keys are expanded.
   * @param keyBytes Permutation tables, inverted before use.
   */
  public AesDecryptingInputStream(InputStream in, int rounds, byte[] roundKeys, byte[][] keyBytes) {
    super(in);
    this.rounds = rounds;
    // decryptBlock reads 4*(rounds+1) words from this array, e.g. 44 words for 10 rounds.
    this.roundKeys = AesCipher.expandDecryptKey(roundKeys, rounds);
    // The tables are inverted once here, so decryptBlock only has to look up column indexes.
    this.invKeyBytes = invertTables(keyBytes);
  }

  @Override
  public int read() throws IOException {
    fillBlock();
    // Masks off the sign of Java's byte to return 0..255, and returns -1 once blockPos has reached
    // the limit of the final block.
    return (blockPos < blockLimit) ? (outBlock[blockPos++] & 0xff) : -1;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // Copies one byte per step through fillBlock, so a request that spans several blocks decrypts
    // each of them in turn.
    for (int i = offset, max = offset + length; i < max; ++i) {
      fillBlock();
      // Short read.
      if (blockPos >= blockLimit) {
        // Returns -1 if nothing was copied, else the count copied, which equals i - offset; e.g.
        // offset 2, length 10 and the end reached at i = 5 gives 3.
        return i == offset ? -1 : length - (max - i);
      }
      buffer[i] = outBlock[blockPos++];
    }
    return length;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long skipped = 0;
    // Skipping goes through read(), so every skipped byte is still fetched and decrypted; the
    // count falls short of byteCount only when the stream ends.
    while ((skipped < byteCount) && (read() != -1)) {
      ++skipped;
    }
    return skipped;
  }

  @Override
  public int available() throws IOException {
    // Counts only the plaintext left in the current block, not bytes waiting in the wrapped
    // stream; before the first read it is 16 - 16 = 0.
    return blockLimit - blockPos;
  }

  @Override
  public void close() throws IOException {
    super.close(); // Closes associated input stream.
  }

  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public synchronized void mark(int readLimit) {
    // Do nothing.
  }

  @Override
  public synchronized void reset() throws IOException {
    // Do nothing.
  }

  /**
   * Builds the inverse of each permutation row: if row i maps j to k, the result maps k back to j.
   * Each row must hold every value 0..length-1 exactly once, and a value out of range throws
   * ArrayIndexOutOfBoundsException. decryptBlock uses rows 0..3 and columns 0..3 to pick state
   * words, so those entries must be 0..3.
   */
  private byte[][] invertTables(byte[][] keyBytes) {
    byte[][] out = new byte[keyBytes.length][];
    for (int i = 0; i < keyBytes.length; ++i) {
      out[i] = new byte[keyBytes[i].length];
      for (int j = 0; j < keyBytes[i].length; ++j) {
        out[i][keyBytes[i][j]] = (byte)j;
      }
    }
    return out;
  }

  private int fillBlock() throws IOException {
    // MAX_VALUE marks that no byte has been read ahead yet; only the first call sees it, because
    // every later fetch leaves a real byte or -1 here.
    if (currentByte == Integer.MAX_VALUE) {
      currentByte = in.read();
    }
    // A new block is fetched only after the previous one was fully consumed, and the read-ahead
    // byte becomes its first byte.
    if (blockPos == 16) {
      inBlock[0] = (byte)currentByte;
      // Fill the rest of the block.
      int i = 1;
      // Loops until the other 15 bytes have arrived, because the wrapped stream may return fewer
      // bytes than requested on each call.
      while ((i += in.read(inBlock, i, (16 - i))) < 16) {
      }
      decryptBlock(inBlock, 0, outBlock, 0);
      // Reads one byte past the block, so the end of the stream is known while this block is still
      // being handed out.
      currentByte = in.read();
      blockPos = 0;
      // At the end of the stream, the last plaintext byte gives the number of bytes to drop; e.g.
      // a final byte of 0x05 leaves 16 - 5 = 11 readable bytes.
      blockLimit = (currentByte < 0) ? (16 - (((int)outBlock[15]) & 0xff)) : 16;
    }
    return blockLimit;
  }

  private void decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
    int nRounds = rounds;
    int off = 0;
    // Packs each four input bytes into a big-endian word and XORs it with the first four round-key
    // words; byte 0 is left unmasked because its sign-extended bits shift out past bit 31.
    state[0] = ((in[0 + inOffset] << 24)
                | ((in[1 + inOffset] & 0xff) << 16)
                | ((in[2 + inOffset] & 0xff) << 8)
                | (in[3 + inOffset] & 0xff))
               ^ roundKeys[off + 0];
    state[1] = ((in[4 + inOffset] << 24)
                | ((in[5 + inOffset] & 0xff) << 16)
                | ((in[6 + inOffset] & 0xff) << 8)
                | (in[7 + inOffset] & 0xff))
               ^ roundKeys[off + 1];
    state[2] = ((in[8 + inOffset] << 24)
                | ((in[9 + inOffset] & 0xff) << 16)
                | ((in[10 + inOffset] & 0xff) << 8)
                | (in[11 + inOffset] & 0xff))
               ^ roundKeys[off + 2];
    state[3] = ((in[12 + inOffset] << 24)
                | ((in[13 + inOffset] & 0xff) << 16)
                | ((in[14 + inOffset] & 0xff) << 8)
                | (in[15 + inOffset] & 0xff))
               ^ roundKeys[off + 3];
    off += 4;
    // Runs rounds-1 table rounds, each combining four lookups per word with the next four
    // round-key words. invKeyBytes chooses which word each byte lane comes from, so the new words
    // are built in s0..s3 before state is overwritten.
    for (int round = 1; round < nRounds; round++) {
      int s0 =
          td0[state[invKeyBytes[0][0]] >>> 24]
          ^ td1[(state[invKeyBytes[1][0]] >>> 16) & 255]
          ^ td2[(state[invKeyBytes[2][0]] >>> 8) & 255]
          ^ td3[state[invKeyBytes[3][0]] & 255]
          ^ roundKeys[off + 0];
      int s1 =
          td0[state[invKeyBytes[0][1]] >>> 24]
          ^ td1[(state[invKeyBytes[1][1]] >>> 16) & 255]
          ^ td2[(state[invKeyBytes[2][1]] >>> 8) & 255]
          ^ td3[state[invKeyBytes[3][1]] & 255]
          ^ roundKeys[off + 1];
      int s2 =
          td0[state[invKeyBytes[0][2]] >>> 24]
          ^ td1[(state[invKeyBytes[1][2]] >>> 16) & 255]
          ^ td2[(state[invKeyBytes[2][2]] >>> 8) & 255]
          ^ td3[state[invKeyBytes[3][2]] & 255]
          ^ roundKeys[off + 2];
      int s3 =
          td0[state[invKeyBytes[0][3]] >>> 24]
          ^ td1[(state[invKeyBytes[1][3]] >>> 16) & 255]
          ^ td2[(state[invKeyBytes[2][3]] >>> 8) & 255]
          ^ td3[state[invKeyBytes[3][3]] & 255]
          ^ roundKeys[off + 3];
      state[0] = s0;
      state[1] = s1;
      state[2] = s2;
      state[3] = s3;
      off += 4;
    }
    // The final round uses the inverse S-box instead of the tables and XORs each result byte with
    // the matching byte of the last four round-key words, which sit at off = 4*rounds.
    int tt = roundKeys[off + 0];
    out[0 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[0][0]] >>> 24] ^ (tt >>> 24));
    out[1 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[1][0]] >>> 16) & 255] ^ (tt >>> 16));
    out[2 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[2][0]] >>> 8) & 255] ^ (tt >>> 8));
    out[3 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[3][0]] & 255] ^ tt);
    tt = roundKeys[off + 1];
    out[4 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[0][1]] >>> 24] ^ (tt >>> 24));
    out[5 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[1][1]] >>> 16) & 255] ^ (tt >>> 16));
    out[6 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[2][1]] >>> 8) & 255] ^ (tt >>> 8));
    out[7 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[3][1]] & 255] ^ tt);
    tt = roundKeys[off + 2];
    out[8 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[0][2]] >>> 24] ^ (tt >>> 24));
    out[9 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[1][2]] >>> 16) & 255] ^ (tt >>> 16));
    out[10 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[2][2]] >>> 8) & 255] ^ (tt >>> 8));
    out[11 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[3][2]] & 255] ^ tt);
    tt = roundKeys[off + 3];
    out[12 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[0][3]] >>> 24] ^ (tt >>> 24));
    out[13 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[1][3]] >>> 16) & 255] ^ (tt >>> 16));
    out[14 + outOffset] =
        (byte)(sBoxInverse[(state[invKeyBytes[2][3]] >>> 8) & 255] ^ (tt >>> 8));
    out[15 + outOffset] =
        (byte)(sBoxInverse[state[invKeyBytes[3][3]] & 255] ^ tt);
  }
}
