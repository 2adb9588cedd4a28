// Stand-in for class h of the ExoPlayer bundled in the AnyThink (Taku) ad SDK (not served): a plain value type; callers use no members of it.
package com.anythink.basead.exoplayer.j;

public class h {
}
