/*
 * Builds AES lookup tables once at class load and derives AES-128 key schedules from them. The
 * static block fills the S-box, its inverse, four rotated tables that pair with the S-box to give
 * inverse column mixing, and the round constants. expandKey produces the forward schedule, and
 * expandDecryptKey reorders and transforms it for decryption. toBitPairs is a standalone helper
 * that splits an int into 2-bit fields.
 */
package zalsavel;

public class AesCipher {

    static final byte[] sBox = new byte[256];
    static final byte[] invSBox = new byte[256];
    /**
     * te0[sBox[b]] holds b multiplied by 14, 9, 13 and 11 in GF(2^8), packed high byte first; te1
     * to te3 hold the same word rotated right by 8, 16 and 24 bits.
     */
    static final int[] te0 = new int[256];
    static final int[] te1 = new int[256];
    static final int[] te2 = new int[256];
    static final int[] te3 = new int[256];

    /**
     * Top-byte round constants 0x01 through 0x36, one per round, so expansion supports at most 10
     * rounds.
     */
    static final int[] rcon = new int[10];

    static 
    {
        // Walk the generator and its inverse over GF(2^8) to fill the S-box
        byte p = 1;
        byte q = 1;
        for (; ; ) {
            // p is multiplied by 3 with reduction by 0x1b, while q is multiplied by the inverse of
            // 3, so q stays the multiplicative inverse of p.
            p = (byte)(p << 1 ^ p ^ 0x1b * ((p & 0x80) >>> 7));
            q = (byte)(q << 1 ^ q);
            q = (byte)(q ^ q << 2);
            q = (byte)(q ^ q << 4);
            q = (byte)(q ^ 0x9 * ((q & 0x80) >>> 7));
            // Affine step: q XOR its left rotations by 1 to 4 bits XOR 0x63.
            sBox[(p & 0xFF)] = (byte)(q ^ 0x63 ^ ((q & 0xFF) << 1 | (q & 0xFF) >> 7) ^ ((q & 0xFF) << 2 | (q & 0xFF) >> 6) ^ ((q & 0xFF) << 3 | (q & 0xFF) >> 5) ^ ((q & 0xFF) << 4 | (q & 0xFF) >> 4));
            // 3 generates all 255 nonzero bytes, so p returns to 1 after visiting each one once;
            // zero is never visited and is set separately below.
            if ((p & 0xFF) == 1) {
                break;
            }
        }
        sBox[0] = 99;
        int i = 0;
        int j;
        while (i < 256)
        {
            j = sBox[i] & 0xFF;
            invSBox[j] = ((byte)i);
            int x2 = i << 1;
            if (x2 >= 256) {
                // 283 is 0x11B, the field polynomial; XORing it reduces a doubled value back below
                // 256.
                x2 ^= 283;
            }
            int x4 = x2 << 1;
            if (x4 >= 256) {
                x4 ^= 283;
            }
            int x8 = x4 << 1;
            if (x8 >= 256) {
                x8 ^= 283;
            }
            int x9 = x8 ^ i;
            int x11 = x9 ^ x2;
            int x13 = x9 ^ x4;
            int x14 = x8 ^ x4 ^ x2;
            int t = x14 << 24 | x9 << 16 | x13 << 8 | x11;
            te0[j] = t;
            te1[j] = (t >>> 8 | t << 24);
            te2[j] = (t >>> 16 | t << 16);
            te3[j] = (t >>> 24 | t << 8);
            i++;
        }
        int rc = 1;
        rcon[0] = 0x1000000;
        i = 1;
        while (i < 10)
        {
            rc <<= 1;
            if (rc >= 256) {
                rc ^= 283;
            }
            rcon[i] = (rc << 24);
            i++;
        }
    }

    /**
     * Requires a 16-byte key (otherwise IllegalArgumentException) and nrounds of at most 10, since
     * each group of four words consumes one rcon entry; nrounds 10 yields 44 words.
     */
    static int[] expandKey(byte[] key, int nrounds)
            throws IllegalArgumentException
    {
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }
        int[] W = new int[(nrounds + 1) * 4];
        int rconIndex = 0;
        int i = 0;
        int p = 0;
        while (i < 4)
        {
            W[i] = (key[(p++)] << 24 | (key[(p++)] & 0xFF) << 16 | (key[(p++)] & 0xFF) << 8 | key[(p++)] & 0xFF);
            i++;
        }
        i = 4;
        int q = 0;
        while (i < W.length)
        {
            int t = W[(i - 1)];
            // Every fourth word, the previous word is rotated left one byte, substituted and XORed
            // with the next round constant; for example, t = 0x01020304 becomes the S-box values
            // of 02, 03, 04, 01.
            if (q == 0)
            {
                q = 4;
                t = sBox[(t >>> 16 & 0xFF)] << 24 | (sBox[(t >>> 8 & 0xFF)] & 0xFF) << 16 | (sBox[(t & 0xFF)] & 0xFF) << 8 | sBox[(t >>> 24)] & 0xFF;t ^= rcon[(rconIndex++)];
            }
            W[i] = (W[(i - 4)] ^ t);
            i++;q--;
        }
        return W;
    }

    /**
     * Reorders the schedule from the last round to the first and applies inverse column mixing to
     * the middle round keys, as the equivalent inverse cipher needs.
     */
    static int[] expandDecryptKey(byte[] key, int nrounds)
            throws IllegalArgumentException
    {
        int[] W = expandKey(key, nrounds);
        if (key.length == 16)
        {
            int[] K1 = new int[(nrounds + 1) * 4];
            int i = 0;
            int p = nrounds * 4;
            K1[(i++)] = W[(p++)];
            K1[(i++)] = W[(p++)];
            K1[(i++)] = W[(p++)];
            K1[(i++)] = W[(p++)];
            // With nrounds 10, q starts at 36; each pass reads four words and then steps back
            // eight, so the passes cover words 36 down to 4 and q ends at 0 for the first round
            // key.
            int q = p - 8;
            p = 1;
            while (p < nrounds)
            {
                int t = W[(q++)];
                // Indexing te0 through sBox cancels the substitution, giving inverse column mixing
                // of the raw key word.
                K1[(i++)] = (te0[(sBox[(t >>> 24)] & 0xFF)] ^ te1[(sBox[(t >>> 16 & 0xFF)] & 0xFF)] ^ te2[(sBox[(t >>> 8 & 0xFF)] & 0xFF)] ^ te3[(sBox[(t & 0xFF)] & 0xFF)]);
                t = W[(q++)];
                K1[(i++)] = (te0[(sBox[(t >>> 24)] & 0xFF)] ^ te1[(sBox[(t >>> 16 & 0xFF)] & 0xFF)] ^ te2[(sBox[(t >>> 8 & 0xFF)] & 0xFF)] ^ te3[(sBox[(t & 0xFF)] & 0xFF)]);
                t = W[(q++)];
                K1[(i++)] = (te0[(sBox[(t >>> 24)] & 0xFF)] ^ te1[(sBox[(t >>> 16 & 0xFF)] & 0xFF)] ^ te2[(sBox[(t >>> 8 & 0xFF)] & 0xFF)] ^ te3[(sBox[(t & 0xFF)] & 0xFF)]);
                t = W[(q++)];
                K1[(i++)] = (te0[(sBox[(t >>> 24)] & 0xFF)] ^ te1[(sBox[(t >>> 16 & 0xFF)] & 0xFF)] ^ te2[(sBox[(t >>> 8 & 0xFF)] & 0xFF)] ^ te3[(sBox[(t & 0xFF)] & 0xFF)]);
                q -= 8;
                p++;
            }
            K1[(i++)] = W[(q++)];
            K1[(i++)] = W[(q++)];
            K1[(i++)] = W[(q++)];
            K1[i] = W[q];
            return K1;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Splits x into its four bytes, lowest first, and each byte into four 2-bit values, lowest
     * first; for 0x1B the first row is {3, 2, 1, 0}.
     */
    public static byte[][] toBitPairs(int x)
    {
        byte[][] v = new byte[4][];
        for (int i = 0; i < 4; i++)
        {
            int x2 = x >>> (i << 3);
            v[i] = new byte[]{ (byte)(x2 & 0x3), (byte)(x2 >> 2 & 0x3), (byte)(x2 >> 4 & 0x3), (byte)(x2 >> 6 & 0x3) };
        }
        return v;
    }
}
