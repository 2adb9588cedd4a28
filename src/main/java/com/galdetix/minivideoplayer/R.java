package com.galdetix.minivideoplayer;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int name = 2131233404;
        public static final int table = 2131234506;
        public static final int value = 2131235240;
    }

    public static final class layout {
        private layout() {
        }

        public static final int table_media_info = 2131362869;
        public static final int table_media_info_row1 = 2131362870;
        public static final int table_media_info_row2 = 2131362871;
        public static final int table_media_info_section = 2131362872;
    }

    public static final class string {
        private string() {
        }

        public static final int VideoView_ar_16_9_fit_parent = 2131623936;
        public static final int VideoView_ar_4_3_fit_parent = 2131623937;
        public static final int VideoView_ar_aspect_fill_parent = 2131623938;
        public static final int VideoView_ar_aspect_fit_parent = 2131623939;
        public static final int VideoView_ar_aspect_wrap_content = 2131623940;
        public static final int VideoView_ar_match_parent = 2131623941;
        public static final int app_name = 2131624385;
        public static final int ijk_N_A = 2131624776;
        public static final int ijk_a_cache = 2131624777;
        public static final int ijk_app_name = 2131624778;
        public static final int ijk_bit_rate = 2131624779;
        public static final int ijk_fps = 2131624780;
        public static final int ijk_load_cost = 2131624781;
        public static final int ijk_seek_cost = 2131624782;
        public static final int ijk_seek_load_cost = 2131624783;
        public static final int ijk_tcp_speed = 2131624784;
        public static final int ijk_v_cache = 2131624785;
        public static final int ijk_vdec = 2131624786;
    }
}
