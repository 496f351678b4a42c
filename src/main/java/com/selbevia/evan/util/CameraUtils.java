package com.selbevia.evan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Takes a photo with the system camera.
 */
public class CameraUtils {

    /**
     * A new shared-storage image entry for the camera to write into (see ImageUtils).
     */
    public static Uri createImageUri(Context context, String displayName) {
        return ImageUtils.createImageUri(context, displayName);
    }

    /**
     * Opens the camera, which writes the photo into output; the result comes back with
     * requestCode.
     */
    public static void startCamera(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }
}
