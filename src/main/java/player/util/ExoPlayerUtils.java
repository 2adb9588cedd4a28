/*
 * Static helper that returns holder.b() as it is.
 */
package player.util;

import com.anythink.basead.exoplayer.j.h;
import com.anythink.basead.exoplayer.j.s;

public final class ExoPlayerUtils {

    public static h unwrap(s.b_2 holder) {
        return holder.b();
    }

}
