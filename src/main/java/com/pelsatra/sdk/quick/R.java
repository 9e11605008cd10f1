package com.pelsatra.sdk.quick;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int cd_float_action_button_bg = 0x7f010000;
        public static final int cd_float_button_logo = 0x7f010001;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int cd_super_ver = 0x7f040000;

        private raw() {
        }
    }
}
