/*
 * Shows one image full-screen with zoom and pan, routed at "/post/large_image", with the image
 * address in the "imgUrl" extra. Glide decodes the address into a bitmap, and the bitmap is
 * written as a JPEG into the app's files directory. The written file is then handed to a
 * SubsamplingScaleImageView whose scale limits come from the screen width. An empty address closes
 * the page at once.
 */
package com.selbevia.biz.home.ui.post;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.selbevia.biz.home.R;
import com.selbevia.midunovel.common.framework.savestate.InstanceState;
import com.selbevia.midunovel.common.ui.BaseActivity;
import com.norvarel.framework.core.utils.DisplayUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@Route(path = "/post/large_image")
public class LargeImageActivity extends BaseActivity {

    /**
     * Filled from the "imgUrl" intent extra; an empty or null value makes onCreate close the page
     * without loading anything.
     */
    @Autowired(name = "imgUrl")
    @InstanceState
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subsampling);

        if (TextUtils.isEmpty(imageUrl)) {
            finishActivity();
        } else {
            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.sampleImageView);
            // With the custom scale type, the view keeps to the minimum scale set later in the
            // Glide callback.
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);

            Glide.with(this)
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // The file name is the text from the last slash on, slash included, so
                            // "a/b/c.jpg" gives "/c.jpg" and the file lands directly under the
                            // files directory; an existing file with that name is overwritten
                            // below.
                            File file = new File(getFilesDir(), imageUrl.substring(imageUrl.lastIndexOf("/")));

                            if (!file.exists()){
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            FileOutputStream fileOutputStream = null;
                            try {
                                fileOutputStream = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                // The minimum scale makes the bitmap exactly fill the screen
                                // width, and the maximum allows two more: a 540-pixel-wide bitmap
                                // on a 1080-pixel screen gives 2.0 and 4.0.
                                float minScale = DisplayUtils.getScreenWidth(LargeImageActivity.this) * 1.0f / resource.getWidth();
                                final float maxScale = minScale + 2f;
                                imageView.setMinScale(minScale);
                                imageView.setMaxScale(maxScale);
                                // The view decodes from the saved file rather than from the
                                // bitmap, starting at the minimum scale with centre point (0,0)
                                // and orientation 0.
                                imageView.setImage(ImageSource.uri(file.getAbsolutePath()),new ImageViewState(minScale,new PointF(0,0),0));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }finally {
                                // The stream is closed whether or not writing succeeded; if the
                                // file can't be opened, the view gets no image.
                                if (fileOutputStream != null){
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public @Nullable String getPageName() {
        return "LargeImageActivity";
    }
}
