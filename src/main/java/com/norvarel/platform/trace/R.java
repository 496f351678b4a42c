package com.norvarel.platform.trace;

public final class R {
    public static final class string {
        public static final int app_name = 2131623976;
        public static final int trace_app_name = 2131624042;
    }
}
