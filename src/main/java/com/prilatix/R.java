package com.prilatix;

public final class R {
    private R() {}

    public static final class layout {
        public static int launch_screen = 2131558492;

        private layout() {}
    }

    public static final class style {
        public static int SplashScreen_SplashAnimation = 2132017606;
        public static int SplashScreen_SplashTheme = 2132017607;
        public static int SplashViewTheme = 2132017608;

        private style() {}
    }
}
