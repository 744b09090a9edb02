package com.brivivio.yasai;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class raw {
        public static final int bread_step1=0x7f030000;
        public static final int bread_step2=0x7f030001;
        public static final int bread_step3=0x7f030002;
        public static final int bread_step4=0x7f030003;
        public static final int button=0x7f030004;
        public static final int dictionary_complete=0x7f030005;
        public static final int medicine_no=0x7f030006;
        public static final int medicine_select=0x7f030007;
        public static final int medicine_yes=0x7f030008;
        public static final int new_bread=0x7f030009;
        public static final int tabbar_select=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040001;
        public static final int AppTheme=0x7f040000;
    }
}
