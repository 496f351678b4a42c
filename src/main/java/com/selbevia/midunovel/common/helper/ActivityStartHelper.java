package com.selbevia.midunovel.common.helper;

import android.app.Activity;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Activity start constants; the starting and result dispatch itself is tools.ActivityResultDispatcher.
 */
public final class ActivityStartHelper {

    private ActivityStartHelper() {
    }

    public static final class Result {

        private Result() {
        }

        /**
         * An activity result code.
         */
        @IntDef({Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ResultCode {
        }
    }
}
