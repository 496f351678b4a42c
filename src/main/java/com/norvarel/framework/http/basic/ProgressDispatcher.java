package com.norvarel.framework.http.basic;

import com.norvarel.framework.http.model.ProgressInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands overall progress to its subscribers on the default EventBus.
 */
public class ProgressDispatcher {

    public static void dispatch(ProgressInfo progressInfo) {
        EventBus.getDefault().post(progressInfo);
    }
}
