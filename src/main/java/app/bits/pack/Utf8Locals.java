/*
 * Base for the table writers, giving each thread its own UTF-8 decoder and Charset, created on the
 * first get in that thread.
 */
package app.bits.pack;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class Utf8Locals {
    private static final ThreadLocal<CharsetDecoder> utf8Decoder = new ThreadLocal<CharsetDecoder>() {
        @Override public final CharsetDecoder initialValue() { return Charset.forName("UTF-8").newDecoder(); }
    };
    public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
        @Override public final Charset initialValue() {
            return Charset.forName("UTF-8");
        }
    };
    /**
     * Has no initial value, so get returns null in a thread until it is set.
     */
    private static final ThreadLocal<CharBuffer> charBuffer = new ThreadLocal<CharBuffer>();
}
