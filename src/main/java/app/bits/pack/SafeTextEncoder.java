package app.bits.pack;

import java.nio.ByteBuffer;

/**
 * String encoding builder that falls back to an empty string when encoding fails.
 */
public final class SafeTextEncoder extends FlatBufferBuilder {
    public SafeTextEncoder(ByteBuffer buf) {
        super(buf);
    }

    /**
     * On any failure, the error is reported and an empty string is written instead, so the caller
     * still gets an offset. If that second write throws, the exception propagates.
     */
    @Override
    public final int createString(CharSequence str) {
        try {
            return super.createString(str);
        } catch (Throwable e) {
            ErrorReporter.report(e);
            return super.createString("");
        }
    }
}
