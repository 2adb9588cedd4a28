/*
 * Deprecated subclass of ks whose constructors pass a kx request, with optional start, end and
 * flag, to super.
 */
package app.bits.pack;

import com.amap.api.col._3sl.ks;
import com.amap.api.col._3sl.kx;

@Deprecated
public final class LegacyRequest extends ks {
    public LegacyRequest(kx request) {
        super(request);
    }
    public LegacyRequest(kx request, long start, long end, boolean enabled) {
        super(request, start, end, enabled);
    }
}
