/*
 * An ImageView that loads its picture through ImageLoader from a url, resource id, file or Uri.
 * Each setImage variant goes through setSource, which replaces all four source fields together and
 * triggers a load. applyAndLoad then copies the view's options onto the request built by
 * getImageBuilder, passes the layout width and height read from XML as the requested size, and
 * targets this view. A custom scale type switches the view to a matrix that setFrame recomputes on
 * every layout.
 */
package com.norvarel.cydarex.ui.imageloader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.norvarel.open.qu.upload.R;
import com.norvarel.cydarex.ui.imageloader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.core.ImageLoadListener;
import com.norvarel.cydarex.ui.imageloader.core.ImageRequest;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 自定义支持封装各种图片加载，自动适配ImageView宽高
 */
public class NetworkImageView extends ImageView {

    /**
     * 控制图片适配控件宽度
     */
    private static final String SCALE_TYPE_TOP_CROP = "scale_type_top_crop";

    /**
     * Marker stored for a blank url so loadIfSourceSet still sees a source; getImageBuilder turns
     * it back into an empty string before loading.
     */
    private static final String URL_EMPTY = "empty";

    /**
     * 自定义参数
     **/
    private boolean showDefaultImage = true;
    private boolean crossFade; //渐入效果
    private boolean asGif;

    private boolean centerCrop;
    private boolean asBitmap;
    private BitmapTransformation transformation;

    private String customScaleType;
    private String imageUrl;
    private int imageResId;
    private File imageFile;
    private Uri imageUri;
    private int placeholderResId;
    private int errorResId;
    private int cornerRadius;
    private RoundCornersTransformation.CornerType cornerType;
    private boolean isCircle = false;
    private int borderWidth;
    /**
     * -1 means unset; any value from 0 up is passed to the request.
     */
    private int quality = -1;
    /**
     * WRAP_CONTENT holds only when the view is built without attributes; with attributes a missing
     * dimension reads as -1.
     */
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 means unset; only positive values are applied.
     */
    private int padding = -1;

    /**
     * Colour resource ids used as placeholder and error images when showDefaultImage is on and no
     * image id was given.
     */
    private final int placeholderColor = R.color.color_image_loading;
    private final int errorColor       = R.color.color_image_load_error;

    private Context context;
    private ImageLoadListener listener;
    private Fragment fragment;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            // Indices 2 and 3 of this array are layout_width and layout_height; getLayoutDimension
            // yields MATCH_PARENT or WRAP_CONTENT as their negative constants, or a size in
            // pixels.
            TypedArray ta = context.obtainStyledAttributes(
                    attrs,
                    new int[]{android.R.attr.id, android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height});
            layoutWidth = ta.getLayoutDimension(2, -1);
            layoutHeight = ta.getLayoutDimension(3, -1);
            ta.recycle();
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        imageResId = typedArray.getResourceId(R.styleable.NetworkImageView_imageResourceId, 0);
        placeholderResId = typedArray.getResourceId(R.styleable.NetworkImageView_placeHolderResourceId, 0);
        errorResId = typedArray.getResourceId(R.styleable.NetworkImageView_errorResourceId, 0);
        crossFade = typedArray.getBoolean(R.styleable.NetworkImageView_isCrossFade, false);
        asGif = typedArray.getBoolean(R.styleable.NetworkImageView_isGif, false);
        showDefaultImage = typedArray.getBoolean(R.styleable.NetworkImageView_showDefaultImage, showDefaultImage);

        isCircle = typedArray.getBoolean(R.styleable.NetworkImageView_isCircle, false);
        typedArray.recycle();

        // An image set in XML is loaded straight away from the constructor.
        if (imageResId != 0) {
            setSource("", imageResId, null, null);
        }
    }

    private void loadIfSourceSet() {
        // Loads only when at least one source is present; a blank url set through setImage counts,
        // because it is stored as the marker.
        if (!TextUtils.isEmpty(imageUrl) || imageResId != 0 || imageFile != null || imageUri != null) {
            applyAndLoad();
        }
    }

    private void applyAndLoad() {
        ImageRequest.Builder builder = this.getImageBuilder();

        // asGif takes precedence when both flags are set.
        if (asGif) {
            builder.asGif();
        } else if (asBitmap) {
            builder.asBitmap();
        }

        if (listener != null) {
            builder.listener(listener);
        }

        if (showDefaultImage) {
            // The fallbacks are written back into the fields, so turning showDefaultImage off
            // later does not clear them.
            if (placeholderResId == 0) {
                placeholderResId = placeholderColor;
            }
            if (errorResId == 0) {
                errorResId = errorColor;
            }
        }

        if (cornerRadius > 0) {
            builder.cornerRadius(cornerRadius);
        }

        if (cornerType != null) {
            builder.cornerType(cornerType);
        }

        if (isCircle) {
            builder.circle();
        }

        if (borderWidth != 0) {
            builder.borderWidth(borderWidth);
        }

        // Zero is a valid quality here; only the -1 default is skipped.
        if (quality > -1) {
            builder.quality(quality);
        }

        if (centerCrop) {
            builder.centerCrop();
        }

        if (padding > 0) {
            builder.padding(padding);
        }

        // Always sent, even when both are WRAP_CONTENT.
        builder.size(layoutWidth, layoutHeight);

        if (transformation != null) {
            builder.transform(transformation);
        }

        builder.placeholder(placeholderResId)
                .error(errorResId)
                .crossFade(crossFade)
                .into(this);
    }

    public ImageRequest.Builder getImageBuilder() {
        ImageRequest.Builder builder;

        // A fragment, when set, is preferred over the context.
        if(fragment != null){
            builder = ImageLoader.with(fragment);
        }else{
            builder = ImageLoader.with(context);
        }

        // Sources are tried in order url, resource, file, Uri; a file is used only if it exists,
        // otherwise the Uri is checked, and with none the builder is returned without a source.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (TextUtils.equals(imageUrl, URL_EMPTY)) {
                imageUrl = "";
            }
            builder = builder.load(imageUrl);
        } else if (imageResId != 0) {
            builder = builder.load(imageResId);
        } else if (imageFile != null && imageFile.exists()) {
            builder = builder.load(imageFile);
        } else if (imageUri != null) {
            builder = builder.load(imageUri);
        }


        return builder;
    }

    /**
     * Null, empty and whitespace-only urls become the marker; others are trimmed.
     */
    public void setImage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
            url = URL_EMPTY;
        }
        setSource(url.trim(), 0, null, null);
    }

    public void setImage(@DrawableRes int resId) {
        setSource("", resId, null, null);
    }

    public void setImageFilePath(String imageFilePath) {
        setSource("", 0, new File(imageFilePath), null);
    }

    public void setImage(File file) {
        setSource("", 0, file, null);
    }

    public void setImage(Uri uri) {
        setSource("", 0, null, uri);
    }

    private void setSource(String uri, int resId, File imageFile, Uri uri1) {
        this.imageUrl = uri;
        this.imageResId = resId;
        this.imageFile = imageFile;
        this.imageUri = uri1;
        loadIfSourceSet();
    }

    /**
     * Takes effect on the next load; setting it does not reload.
     */
    public NetworkImageView setLoadListener(ImageLoadListener listener) {
        this.listener = listener;
        return this;
    }

    private GifDrawable getGifDrawable() {
        Drawable drawable = getDrawable();
        // Returns null when no drawable is set or it is not a GifDrawable.
        return (drawable instanceof GifDrawable) ? (GifDrawable) drawable : null;
    }

    public void setCustomScaleType(String customScaleType) {
        this.customScaleType = customScaleType;

        // Only a non-empty type switches to MATRIX, which the matrix from setFrame needs to take
        // effect; an empty value leaves the scale type as it was.
        if (!TextUtils.isEmpty(this.customScaleType)) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (TextUtils.equals(customScaleType, SCALE_TYPE_TOP_CROP)) {
            Drawable d = getDrawable();
            if (d == null) {
                return super.setFrame(l, t, r, b);
            }
            Matrix m = getImageMatrix();
            // Content size of the new frame minus padding.
            int dwidth = (r - l) - getPaddingLeft() - getPaddingRight();
            int dheight = (b - t) - getPaddingTop() - getPaddingBottom();
            float scale;
            float dy = 0;
            // Scales to fill the width, then shifts by the leftover height so the bottom edges
            // line up: a 100x100 drawable in a 200x100 content area gets scale 2 and dy = 100 -
            // 200 = -100, hiding its top half.
            scale = (float)dwidth / (float) d.getIntrinsicWidth();
            dy = (float) dheight - (float) d.getIntrinsicHeight() * scale;
            m.setScale(scale, scale, 0, 0);
            m.postTranslate(0, dy);
            setImageMatrix(m);

            invalidate();
        }


        // The matrix above is built from the new frame passed in, before super.setFrame stores
        // it.
        return super.setFrame(l, t, r, b);
    }


    /**
     * Limits annotated strings to SCALE_TYPE_TOP_CROP; source retention keeps it out of the
     * compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {SCALE_TYPE_TOP_CROP})
    private @interface CustomScaleType {
    }
}
