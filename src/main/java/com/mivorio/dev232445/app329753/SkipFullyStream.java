package com.mivorio.dev232445.app329753;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// InputStream wrapper whose skip keeps going until the requested number of
// bytes is skipped or the stream ends, reading a byte when skip makes no
// progress.
final class SkipFullyStream extends FilterInputStream {

    /**
     * Constructs a new {@code SkipFullyStream} wrapping the given input
     * stream.
     * 
     * @param stream
     *            the wrapped {@code InputStream}.
     */
    public SkipFullyStream(InputStream stream) {
        super(stream);
    }

    /**
     * Skips {@code byteCount} bytes in this stream. If the wrapped stream
     * cannot skip any bytes, a call to {@code read} is made to advance by one
     * byte.
     * 
     * @param byteCount
     *            the number of bytes to skip.
     * @return the number of bytes actually skipped.
     * @throws IOException
     *             if an I/O error occurs.
     */
    @Override
    public final long skip(long byteCount) throws IOException {
        long skipped = 0;
        while (skipped < byteCount) {
            // Asks the wrapped stream for the remaining count, since one skip call may cover only
            // part of it.
            long result = super.in.skip(byteCount - skipped);
            // When skip makes no progress, a single read tells a stall from end of stream. -1 ends
            // the loop with a short count.
            if (result == 0) {
                if (read() < 0)
                    break;
                result = 1;
            }
            skipped += result;
        }
        // Equals byteCount unless the stream ended first, for example 10 when 100 were asked but
        // only 10 remained.
        return skipped;
    }

}
