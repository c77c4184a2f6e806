package b.b.a.j;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A decorating InputStream that, once marked, stops reading after the mark's read limit is used up,
 * until the stream is reset.
 */
public class f extends FilterInputStream {

    /**
     * Integer.MIN_VALUE marks "no active mark", so reads are not limited until mark is called.
     */
    private int a = Integer.MIN_VALUE;

    public f(InputStream in) {
        super(in);
    }

    // Returns how many of the requested bytes may be read, or -1 once the mark limit is used up.
    private long b(long bytesToRead) {
        // A used-up limit reports end of stream even though the wrapped stream may hold more
        // bytes.
        if (a == 0) {
            return -1;
        }
        if (a != Integer.MIN_VALUE) {
            // Clamps the request to the remaining limit, e.g. a limit of 5 and a request of 8
            // allows 5.
            if (bytesToRead > a) {
                return a;
            }
        }
        return bytesToRead;
    }

    // Subtracts the bytes actually read from the remaining mark limit.
    private void c(long bytesRead) {
        if (a == Integer.MIN_VALUE) {
            return;
        }
        // End of stream (-1) must not be subtracted, or the remaining limit would grow by one.
        if (bytesRead != -1) {
            a -= bytesRead;
        }
    }

    @Override
    public int available() throws IOException {
        if (a == Integer.MIN_VALUE) {
            return super.available();
        }
        return Math.min(a, super.available());
    }

    @Override
    public void mark(int readLimit) {
        super.mark(readLimit);
        // Reads stay bounded by this limit until reset is called.
        this.a = readLimit;
    }

    @Override
    public int read() throws IOException {
        long bytesToRead = b(1);
        if (bytesToRead == -1) {
            return -1;
        }
        int read = super.read();
        // Counts one byte even when super.read returned -1, so a read at end of stream still uses
        // up limit.
        c(1);
        return read;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        // The cast is exact because the result never exceeds len, which is an int.
        int bytesToRead = (int) b(len);
        if (bytesToRead == -1) {
            return -1;
        }
        int bytesRead = super.read(buffer, off, bytesToRead);
        c(bytesRead);
        return bytesRead;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Clearing the limit after reset lets bytes before the mark be re-read past the old limit.
        a = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        // A used-up limit makes skip return -1 rather than 0.
        long bytesToRead = b(n);
        if (bytesToRead == -1) {
            return -1;
        }
        long bytesSkipped = super.skip(bytesToRead);
        c(bytesSkipped);
        return bytesSkipped;
    }
}
