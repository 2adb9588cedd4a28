// Stand-in for class s of the ExoPlayer bundled in the AnyThink (Taku) ad SDK (not served): its nested b_2 really holds an h and hands it back.
package com.anythink.basead.exoplayer.j;

public class s {

    public static class b_2 {

        private final h value;

        public b_2(h value) {
            this.value = value;
        }

        public h b() {
            return value;
        }
    }
}
