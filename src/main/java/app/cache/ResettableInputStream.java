/*
 * Buffered stream marked at its start, so reset rewinds within 4 MiB.
 */
package app.cache;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ResettableInputStream extends BufferedInputStream {
    public ResettableInputStream(InputStream in, String md5) {
        super(in);
        this.mark(4 * 1024 * 1024);
    }
}
