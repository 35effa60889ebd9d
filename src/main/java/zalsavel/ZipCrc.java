/*
 * Computes a CRC-32 over a zip file's central directory as a fingerprint of its entry table.
 * readZipCrc opens the file read-only and calls readCentralDirectory, which scans backwards for
 * the end record and reads the directory's size and offset. computeCrc then hashes exactly that
 * byte range in buffered chunks. The file is closed even when either step throws.
 */
package zalsavel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class ZipCrc {

    static final class CentralDirectory {
        long size;
        long offset;
    }

    private static CentralDirectory readCentralDirectory(RandomAccessFile raf) throws IOException, ZipException {
        long endOffset, minOffset;
        // 22 bytes is the smallest possible end record, so the search starts there. For a 100-byte
        // file it begins at offset 78.
        endOffset = raf.length() - 22;
        if (endOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The backward scan covers at most 65536 bytes before that point, which leaves room for a
        // trailing archive comment.
        minOffset = endOffset - 65536;
        if (minOffset < 0) {
            minOffset = 0;
        }
        raf.seek(endOffset);
        
        int ENDSIG = 101010256;
        // Zip fields are little-endian and readInt reads big-endian, so the constant is
        // byte-reversed once instead of reversing every value read.
        int sig = Integer.reverseBytes(ENDSIG);
        do {
            // readInt advances 4 bytes, so each miss moves one byte earlier and seeks back there.
            if (raf.readInt() == sig) {
                break;
            }
            endOffset--;
            if (endOffset < minOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
            raf.seek(endOffset);
        } while (true);
        /* Read the End Of Central Directory */
        raf.skipBytes(2); // Number of this disk
        raf.skipBytes(2); // Number of central directory disk
        raf.skipBytes(2); // Number of central directory entries on this
                          // disk
        raf.skipBytes(2); // Total number of central directory entries
        CentralDirectory ret = new CentralDirectory();
        // After the 4-byte signature and the 8 skipped bytes come the directory size and offset.
        // Reversing and masking turns each into an unsigned 32-bit value.
        ret.size = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        ret.offset = Integer.reverseBytes(raf.readInt()) & 0xFFFFFFFFL;
        return ret;
    }

    private static long computeCrc(RandomAccessFile raf, CentralDirectory dir) throws IOException {
        CRC32 crc = new CRC32();

        long size = dir.size;
        raf.seek(dir.offset);
        int BUFFER_MAX_LENGTH = 16384;
        // Reads are capped at 16384 bytes, so a 40000-byte directory is hashed in chunks of 16384,
        // 16384 and 7232.
        int length = (int) Math.min(BUFFER_MAX_LENGTH, size);
        byte[] buffer = new byte[BUFFER_MAX_LENGTH];
        int count = raf.read(buffer, 0, length);

        // If the file ends before size bytes are read, the loop stops and returns the CRC of the
        // bytes it got.
        while (count != -1) {
            crc.update(buffer, 0, count);
            size -= count;
            // For a zero-size directory the first read asks for 0 bytes, and the loop exits here.
            if (size == 0) {
                break;
            }
            length = (int) Math.min(BUFFER_MAX_LENGTH, size);
            count = raf.read(buffer, 0, length);
        }
        return crc.getValue();
    }

    static long readZipCrc(File zip) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(zip, "r");
        try {
            return computeCrc(raf, readCentralDirectory(raf));
        } finally {
            raf.close();
        }
    }
}
