/*
 * Reads and writes one boolean preference, under a key shared by both methods, recording whether
 * the privacy dialog was shown.
 */
package com.selbevia.evan.biz;

import com.selbevia.midunovel.common.utils.PrefsManager;

public class PrivacyPrefs {


    public static void  setPrivacyDialogShown(boolean shown){
        PrefsManager.getInstance().putBoolean("isShowPrivacyDialog",shown);
    }

    public static boolean isPrivacyDialogShown(){
        // Returns false on first launch, until setPrivacyDialogShown has stored a value.
        return PrefsManager.getInstance().getBoolean("isShowPrivacyDialog",false);
    }
}
