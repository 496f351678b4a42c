package cydarex.jifen.com.library;

public final class R {

    public static final class id {
        public static final int fl_container;

        static {
            fl_container = 2131230932;
        }
    }

    public static final class layout {
        public static final int fragment_wrapper;

        static {
            fragment_wrapper = 2131427474;
        }
    }

    public static final class string {
        public static final int app_name = 2131623976;
    }
}
