package pack.cydarex.jifen.com.patch;

public final class R {
    public static final class string {
        public static final int app_name = 2131623976;
    }

    public static final class id {
        public static final int afi_text = 2131230759;
    }

    public static final class layout {
        public static final int activity_install_startup_patch = 2131427367;
    }
}
