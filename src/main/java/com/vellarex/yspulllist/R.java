package com.vellarex.yspulllist;

public final class R {
    public static final class drawable {
        public static final int bg_refresh = 0x7f02001a;
        public static final int default_ptr_flip = 0x7f02007c;
        public static final int ic_launcher = 0x7f02008c;
        public static final int icon_chenggong = 0x7f020092;
        public static final int icon_com = 0x7f020094;
        public static final int icon_shibai = 0x7f0200c0;
        public static final int loading = 0x7f0200e8;
        public static final int loading3_01 = 0x7f0200e9;
        public static final int loading3_02 = 0x7f0200ea;
        public static final int loading3_03 = 0x7f0200eb;
        public static final int loading3_04 = 0x7f0200ec;
        public static final int loading3_05 = 0x7f0200ed;
        public static final int loading3_06 = 0x7f0200ee;
        public static final int loading3_07 = 0x7f0200ef;
        public static final int loading3_08 = 0x7f0200f0;
        public static final int loading3_09 = 0x7f0200f1;
        public static final int loading3_10 = 0x7f0200f2;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class id {
        public static final int action_settings = 0x7f0a0172;
        public static final int foot_iv = 0x7f0a016d;
        public static final int foot_rl = 0x7f0a016c;
        public static final int foot_tv = 0x7f0a016e;
        public static final int head_iv = 0x7f0a0170;
        public static final int head_rl = 0x7f0a016f;
        public static final int head_tv = 0x7f0a0171;
        public static final int my_lit = 0x7f0a0173;
    }
    public static final class layout {
        public static final int main = 0x7f030033;
        public static final int ys_foot = 0x7f03005d;
        public static final int ys_head = 0x7f03005e;
    }
    public static final class menu {
        public static final int main = 0x7f0b0012;
    }
    public static final class string {
        public static final int action_settings = 0x7f070001;
        public static final int app_name = 0x7f070000;
        public static final int hello_world = 0x7f070002;
    }
    public static final class style {

        public static final int AppBaseTheme = 0x7f080000;

        public static final int AppTheme = 0x7f080001;
    }
}
