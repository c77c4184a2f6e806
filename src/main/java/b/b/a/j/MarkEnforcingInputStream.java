package b.b.a.j;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decorating InputStream that, once marked, stops reading after the mark's read limit is used up,
 * until the stream is reset.
 */
public class MarkEnforcingInputStream extends FilterInputStream {

    /**
     * Integer.MIN_VALUE marks "no active mark", so reads are not limited until mark is called.
     */
    private int availableBytes = Integer.MIN_VALUE;

    public MarkEnforcingInputStream(InputStream in) {
        super(in);
    }

    // Returns how many of the requested bytes may be read, or -1 once the mark limit is used up.
    private long getBytesToRead(long bytesToRead) {
        // A used-up limit reports end of stream even though the wrapped stream may hold more
        // bytes.
        if (availableBytes == 0) {
            return -1;
        }
        if (availableBytes != Integer.MIN_VALUE) {
            // Clamps the request to the remaining limit, e.g. a limit of 5 and a request of 8
            // allows 5.
            if (bytesToRead > availableBytes) {
                return availableBytes;
            }
        }
        return bytesToRead;
    }

    // Subtracts the bytes actually read from the remaining mark limit.
    private void updateAvailableBytesAfterRead(long bytesRead) {
        if (availableBytes == Integer.MIN_VALUE) {
            return;
        }
        // End of stream (-1) must not be subtracted, or the remaining limit would grow by one.
        if (bytesRead != -1) {
            availableBytes -= bytesRead;
        }
    }

    @Override
    public int available() throws IOException {
        if (availableBytes == Integer.MIN_VALUE) {
            return super.available();
        }
        // With a mark active, never reports more bytes than the remaining limit lets read return.
        return Math.min(availableBytes, super.available());
    }

    @Override
    public void mark(int readLimit) {
        // The wrapped stream keeps its own mark, so reset rewinds it as usual.
        super.mark(readLimit);
        // Reads stay bounded by this limit until reset is called.
        this.availableBytes = readLimit;
    }

    @Override
    public int read() throws IOException {
        long bytesToRead = getBytesToRead(1);
        if (bytesToRead == -1) {
            return -1;
        }
        int read = super.read();
        // Counts one byte even when super.read returned -1, so a read at end of stream still uses
        // up limit.
        updateAvailableBytesAfterRead(1);
        return read;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        // The cast is exact because the result never exceeds len, which is an int.
        int bytesToRead = (int) getBytesToRead(len);
        if (bytesToRead == -1) {
            return -1;
        }
        // Asks the wrapped stream only for the clamped count, so one call cannot overrun the
        // limit.
        int bytesRead = super.read(buffer, off, bytesToRead);
        // A short read takes off only what arrived, e.g. a limit of 5 and 3 bytes read leaves 2.
        updateAvailableBytesAfterRead(bytesRead);
        return bytesRead;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Clearing the limit after reset lets bytes before the mark be re-read past the old limit.
        availableBytes = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        // A used-up limit makes skip return -1 rather than 0.
        long bytesToRead = getBytesToRead(n);
        if (bytesToRead == -1) {
            return -1;
        }
        // The wrapped stream may skip fewer bytes than asked; only the skipped count is charged.
        long bytesSkipped = super.skip(bytesToRead);
        updateAvailableBytesAfterRead(bytesSkipped);
        return bytesSkipped;
    }
}
