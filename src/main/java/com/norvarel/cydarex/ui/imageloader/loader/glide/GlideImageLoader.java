/*
 * Turns an ImageOptions into a Glide request and starts it on the options' target view. load first
 * handles a plain resource id without Glide, then picks the request kind. buildRequest takes the
 * builder from createRequestBuilder and adds placeholder and error drawables, a transformation
 * list, a size override, a transition and a RequestListener. resolveRequestManager ties the
 * request to a live fragment or context, and yields null when the owning activity isn't alive, in
 * which case nothing loads. The listener reports to the options' callback and updates the
 * CacheStore entry keyed by the image path, where registerImageListener has placed the options'
 * listener.
 */
package com.norvarel.cydarex.ui.imageloader.loader.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.cydarex.ui.imageloader.model.CacheEntry;
import com.norvarel.cydarex.ui.imageloader.model.ColorUtils;
import com.norvarel.cydarex.ui.imageloader.model.ImageListener;
import com.norvarel.cydarex.ui.imageloader.model.ImageOptions;
import com.norvarel.cydarex.ui.imageloader.loader.ImageLoader;
import com.norvarel.cydarex.ui.imageloader.loader.glide.monitor.cache.CacheStore;
import com.norvarel.cydarex.ui.imageloader.transform.BlurTransformation;
import com.norvarel.cydarex.ui.imageloader.transform.CircleCrop;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation;
import com.norvarel.cydarex.ui.round.RoundCornersTransformation.CornerType;

import java.util.ArrayList;
import java.util.List;

public class GlideImageLoader implements ImageLoader {
    public static boolean debugMode = false;

    /**
     * The resource-id shortcut runs before any Glide work and returns early; if it throws, for
     * example Resources.NotFoundException for a bad id or a NullPointerException for a missing
     * target, the trace is printed and the Glide path below is tried instead.
     */
    @Override
    public void load(ImageOptions options) {
        try {
            // Only an uncached resource id takes this path, so placeholders, transforms, callbacks
            // and the cache listener are all skipped for it; setCacheable sends resource ids
            // through Glide.
            if (options.getResId() != 0 && !options.isCacheable()) {
                Drawable res = options.getContext().getResources().getDrawable(options.getResId());
                if (options.getTarget() instanceof ImageView) {
                    ((ImageView) options.getTarget()).setImageDrawable(res);
                } else {
                    options.getTarget().setBackgroundDrawable(res);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBuilder requestBuilder = null;

        // Cacheable loads use FILE (a drawable with source data kept in the disk cache),
        // centre-crop loads use ASDRAWABLE, and all others ASBITMAP; the kind also decides which
        // crossfade class buildRequest picks.
        if (options.isCacheable()) {
            requestBuilder = buildRequest(options, Type.FILE);
        } else {
            if (options.isCenterCrop()) {
                requestBuilder = buildRequest(options, Type.ASDRAWABLE);
            } else {
                requestBuilder = buildRequest(options, Type.ASBITMAP);
            }
        }

        // buildRequest returns null when no RequestManager could be resolved, such as when the
        // activity is no longer alive, and then nothing is started.
        if (requestBuilder != null && options.getTarget() != null) {
            final View target = options.getTarget();
            if (target instanceof ImageView) {
                requestBuilder.into(((ImageView) options.getTarget()));
            } else {
                // The no-argument SimpleTarget asks Glide for the original image size, so for
                // non-ImageView targets only setSize limits the decoded dimensions.
                requestBuilder.into(new SimpleTarget<Object>() {
                    @Override
                    public void onResourceReady(Object resource, Transition<? super Object> transition) {
                        // ASBITMAP requests deliver a Bitmap, wrapped here with the view's
                        // resources; the drawable kinds already deliver a Drawable.
                        target.setBackgroundDrawable(resource instanceof Bitmap
                                ? new BitmapDrawable(target.getResources(), (Bitmap) resource) : (Drawable) resource);
                    }
                });
            }
        }
    }

    /**
     * Order of work: placeholder and error, transformation list, size override, transition and
     * listener; a non-null corner type then replaces the placeholder, error and transformations
     * with corner-shaped ones.
     */
    private RequestBuilder buildRequest(ImageOptions options, int type) {
        RequestBuilder requestBuilder = createRequestBuilder(options, type);
        if (requestBuilder == null) {
            return null;
        }
        RequestOptions requestOptions = new RequestOptions();
        View target = options.getTarget();
        ViewGroup.LayoutParams layoutParams = null;
        if (target != null) {
            layoutParams = target.getLayoutParams();
        }
        // Placeholder and error are set only when the target has layout params. With fixed or
        // MATCH_PARENT width and height they are always applied; if either side is WRAP_CONTENT
        // they are skipped when ColorUtils reports the placeholder as a colour resource, and such
        // a view gets neither drawable.
        if (target != null && layoutParams != null) {
            if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                requestOptions = applyOptions(requestOptions, options);
            } else {
                boolean colorRes =  ColorUtils.isColorResource(target.getContext(), options.getPlaceholderRes());
                if (!colorRes) {
                    requestOptions = applyOptions(requestOptions, options);
                }
            }
        }

        List<Transformation> transformations = new ArrayList<>();
        // Calling transform replaces the scale-type transformation that Glide's into(ImageView)
        // would otherwise add, so the matching crop is put first and the corners are rounded on
        // the already cropped or fitted bitmap; other scale types and non-ImageView targets get
        // rounding alone.
        if (options.getRadius() > 0) {
            if (options.getTarget() instanceof ImageView) {
                ImageView imageView = ((ImageView) options.getTarget());
                if (imageView.getScaleType() == ScaleType.CENTER
                        || imageView.getScaleType() == ScaleType.CENTER_CROP) {
                    transformations.add(new CenterCrop());
                    transformations.add(new RoundedCorners(options.getRadius()));
                } else if (imageView.getScaleType() == ScaleType.FIT_CENTER
                        || imageView.getScaleType() == ScaleType.CENTER_INSIDE) {
                    transformations.add(new FitCenter());
                    transformations.add(new RoundedCorners(options.getRadius()));
                } else {
                    transformations.add(new RoundedCorners(options.getRadius()));
                }
            } else {
                transformations.add(new RoundedCorners(options.getRadius()));
            }
        }

        // List order is application order: scale and rounding, then the caller's transformation,
        // then circle crop, then blur. For a CENTER_CROP ImageView with radius 8, circle and blur,
        // the chain is CenterCrop, RoundedCorners(8), CircleCrop, BlurTransformation.
        if (options.getTransformation() != null) {
            transformations.add(options.getTransformation());
        }

        // Without a border the plain circle crop is used; otherwise CircleCrop gets the border
        // colour and width.
        if (options.isCircle()) {
            if (options.getBorderWidth() == 0) {
                transformations.add(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            } else {
                transformations.add(new CircleCrop(options.getBorderColor(), options.getBorderWidth()));
            }
        }

        // Both sizes must be positive; setSize(200, 0) leaves the size to Glide, which for an
        // ImageView takes it from the view.
        if (options.getTargetWidth() > 0 && options.getTargetHeight() > 0) {
            requestOptions = requestOptions.override(options.getTargetWidth(), options.getTargetHeight());
        }

        if (options.isBlur()) {
            transformations.add(new BlurTransformation(10, 10));
        }

        // A single transformation is applied directly and several are combined with transforms in
        // list order; an empty list leaves Glide's default scale-type handling in place for
        // ImageView targets.
        if (transformations.size() == 1) {
            requestOptions = requestOptions.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            requestOptions = requestOptions.transforms(transformations.toArray(new Transformation[0]));
        }

        TransitionOptions transitions;

        // The crossfade class has to match the resource class: bitmap transitions for ASBITMAP
        // builders, drawable transitions for the FILE and ASDRAWABLE builders, which both produce
        // drawables.
        if (options.isAnimate()) {
            transitions = type == Type.ASBITMAP
                    ? BitmapTransitionOptions.withCrossFade() : DrawableTransitionOptions.withCrossFade();
        } else {
            transitions = new DrawableTransitionOptions().dontTransition();
        }

        // The ImageListener is registered with CacheStore before the request starts, so it is
        // already keyed by path when the RequestListener below finishes the load.
        registerImageListener(options);
        RequestListener listener = createRequestListener(options);

        CornerType cornerType = options.getCornerType();

        // With no corner type, the options built so far are used as they are.
        if (cornerType == null) {
            requestBuilder = requestBuilder.apply(requestOptions).transition(transitions).listener(listener);
        } else {
            // Corner-type path: the radius defaults to 10 when no radius above 0 was set.
            int radius = 10;
            if (options.getRadius() > 0) {
                radius = options.getRadius();
            }

            // The second argument is the margin, here 0.
            RoundCornersTransformation transformation = new RoundCornersTransformation(radius, 0, cornerType);

            int palceholderRes = options.getPlaceholderRes();
            int errorRes = options.getErrorRes();
            RequestOptions finOptions;
            // Colour placeholders and errors become GradientDrawables rounded on the same corners
            // as the image, and other resource ids pass through unchanged; these calls override
            // any placeholder and error set by applyOptions.
            if (ColorUtils.isColorResource(App.get(), palceholderRes)) {
                finOptions = requestOptions.placeholder(createRoundDrawable(palceholderRes, radius, cornerType));
            } else {
                finOptions = requestOptions.placeholder(palceholderRes);
            }

            if (ColorUtils.isColorResource(App.get(), errorRes)) {
                finOptions = finOptions.error(createRoundDrawable(errorRes, radius, cornerType));
            } else {
                finOptions = finOptions.error(errorRes);
            }

            // Scale types apply to ImageView targets; any other view gets the single transform.
            ImageView imageView = options.getTarget() instanceof ImageView ? (ImageView) options.getTarget() : null;
            // The transform and transforms calls here replace the transformation list applied
            // above, so with a corner type the radius, circle, custom and blur transforms don't
            // reach the image; the scale crop is again put first so the corners fall on the
            // visible edges.
            if (imageView != null && (imageView.getScaleType() == ScaleType.CENTER
                    || imageView.getScaleType() == ScaleType.CENTER_CROP)) {
                finOptions = finOptions.transforms(new CenterCrop(), transformation);
            } else if (imageView != null && (imageView.getScaleType() == ScaleType.FIT_CENTER
                    || imageView.getScaleType() == ScaleType.CENTER_INSIDE)) {
                finOptions = finOptions.transforms(new FitCenter(), transformation);
            } else {
                // dontAnimate makes Glide decode a static image even when the source is animated.
                finOptions = finOptions.dontAnimate().transform(transformation);
            }

            // Placeholder (as thumbnail) and error are also loaded as separate requests through the
            // same corner transformation.
            requestBuilder = requestBuilder.apply(finOptions).transition(transitions)
                    .thumbnail(buildDrawableRequest(options.getContext(), transformation, palceholderRes, radius))
                    .error(buildDrawableRequest(options.getContext(), transformation, errorRes, radius))
                    .listener(listener);
        }
        return requestBuilder;
    }

    /**
     * Loads a resource id as a drawable through the same corner transformation with animation off;
     * it serves as the thumbnail and error request on the corner-type path.
     */
    private RequestBuilder<Drawable> buildDrawableRequest(Context context, RoundCornersTransformation transformation,
                                             @DrawableRes int resId, int radius) {
        return Glide.with(context).asDrawable().load(Integer.valueOf(resId))
                .apply(new RequestOptions().dontAnimate().transform(transformation));
    }

    /**
     * Builds a solid colour drawable from a colour resource with only the corners named by
     * cornerType rounded; any other corner type leaves all four square.
     */
    private Drawable createRoundDrawable(int resId, int radius, CornerType cornerType) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(App.get(), resId));

        int topR = 0;
        int topL = 0;
        int bottomL = 0;
        int bottomR = 0;

        if (cornerType == CornerType.ALL) {
            topR = radius;
            topL = radius;
            bottomL = radius;
            bottomR = radius;
        } else if (cornerType == CornerType.LEFT) {
            topL = radius;
            bottomL = radius;
        } else if (cornerType == CornerType.RIGHT) {
            topR = radius;
            bottomR = radius;
        } else if (cornerType == CornerType.TOP_LEFT) {
            topL = radius;
        } else if (cornerType == CornerType.BOTTOM_LEFT) {
            bottomL = radius;
        } else if (cornerType == CornerType.TOP_RIGHT) {
            topR = radius;
        } else if (cornerType == CornerType.BOTTOM_RIGHT) {
            bottomR = radius;
        }

        // GradientDrawable takes x and y radii for top-left, top-right, bottom-right and
        // bottom-left in that order; CornerType.LEFT with radius 12 gives {12, 12, 0, 0, 0, 0, 12,
        // 12}.
        drawable.setCornerRadii(new float[]{topL, topL, topR, topR, bottomR, bottomR, bottomL, bottomL});
        return drawable;
    }

    /**
     * Circle and rounded loads get placeholder and error drawables shaped like the final image
     * from createPlaceholder; other loads pass the resource ids to Glide directly.
     */
    private RequestOptions applyOptions(RequestOptions requestOptions, ImageOptions options) {
        if (options.isCircle() || options.getRadius() > 0) {
            Resources resources = options.getContext().getResources();
            requestOptions = requestOptions.placeholder(createPlaceholder(resources, options.getPlaceholderRes(), options))
                    .error(createPlaceholder(resources, options.getErrorRes(), options));
        } else {
            requestOptions = requestOptions.placeholder(options.getPlaceholderRes()).error(options.getErrorRes());
        }
        return requestOptions;
    }

    /**
     * A colour resource becomes a GradientDrawable; any other resource is decoded and wrapped in a
     * RoundedBitmapDrawable.
     */
    private Drawable createPlaceholder(Resources resources, int resId, ImageOptions options) {
        final boolean colorResource = ColorUtils.isColorResource(options.getContext(), resId);
        Drawable placeholder;
        if (colorResource) {
            GradientDrawable color = new GradientDrawable();
            color.setColor(resources.getColor(resId));

            // An explicit radius wins; a circle otherwise uses half the smaller requested side, so
            // setSize(120, 80) gives 40, and without setSize the circular colour placeholder keeps
            // square corners.
            int radius = 0;
            if (options.getRadius() > 0) {
                radius = options.getRadius();
            } else if (options.isCircle()) {
                radius = Math.min(options.getTargetWidth(), options.getTargetHeight()) / 2;
            }
            color.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});

            placeholder = color;
        } else {
            // The bitmap comes from the half-size decode in decodeSampledBitmap; setCircular
            // rounds it on its shorter side.
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(resources, decodeSampledBitmap(resources, resId));

            if (options.getRadius() > 0) {
                circularBitmapDrawable.setCornerRadius(options.getRadius());
            }

            if (options.isCircle()) {
                circularBitmapDrawable.setCircular(true);
            }

            placeholder = circularBitmapDrawable;
        }

        return placeholder;
    }

    /**
     * Decodes a resource at half width and half height in RGB_565, two bytes per pixel with no
     * alpha, so a 200x100 source becomes 100x50, a quarter of the pixels. The first pass with
     * inJustDecodeBounds only reads the size and allocates no bitmap.
     */
    private Bitmap decodeSampledBitmap(Resources res, int resId) {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, decodeOptions);
        decodeOptions.inSampleSize = 2;
        decodeOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, decodeOptions);
    }

    /**
     * Creates the typed builder from the resolved RequestManager and attaches one source; it
     * returns null when no manager is available.
     */
    private RequestBuilder createRequestBuilder(ImageOptions options, int type) {
        Context context = null;
        if (options.getContext() != null) {
            context = options.getContext();
        }

        if (context == null && options.getFragment() != null) {
            context = options.getFragment().getContext();
        }

        RequestManager requestManager = resolveRequestManager(options);
        if (requestManager == null) {
            return null;
        }

        RequestBuilder requestBuilder;

        // An unknown type falls back to asBitmap; ASGIF yields a GifDrawable that the listener can
        // give a loop count.
        if (type == Type.ASBITMAP) {
            requestBuilder = requestManager.asBitmap();
        } else if (type == Type.ASGIF) {
            requestBuilder = requestManager.asGif();
        } else if (type == Type.ASDRAWABLE) {
            requestBuilder = requestManager.asDrawable();
        } else if (type == Type.FILE) {
            // The source file is kept in the disk cache; the result is a drawable, since a File
            // result can go neither into an ImageView nor into the drawable target.
            requestBuilder = requestManager.asDrawable().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
        } else {
            requestBuilder = requestManager.asBitmap();
        }

        // Source priority is a non-empty path, then a resource id, then an existing file, then a
        // uri. The Builder setters clear the other sources, so normally only one is set; a file
        // that doesn't exist falls through to the uri or the empty-string load.
        if (!TextUtils.isEmpty(options.getPath())) {
            requestBuilder = requestBuilder.load(options.getPath());
        } else if (options.getResId() != 0) {
            requestBuilder = requestBuilder.load(Integer.valueOf(options.getResId()));
        } else if (options.getFile() != null && options.getFile().exists()) {
            requestBuilder = requestBuilder.load(options.getFile());
        } else if (options.getUri() != null) {
            requestBuilder = requestBuilder.load(options.getUri());
        } else {
            requestBuilder = requestBuilder.load("");
        }
        return requestBuilder;
    }

    /**
     * A fragment whose activity ActivityUtil.isAlive accepts ties the request to that fragment's
     * lifecycle; otherwise the options' context is used, and a null context means no load.
     */
    private RequestManager resolveRequestManager(ImageOptions options) {
        RequestManager requestManager;
        Fragment fragment = options.getFragment();
        if (fragment != null && ActivityUtil.isAlive(fragment.getActivity())) {
            requestManager = Glide.with(fragment);
        } else {
            Context context = options.getContext();
            if (context == null) {
                requestManager = null;
            } else {
                requestManager = resolveGlideForContext(context);
            }
        }
        return requestManager;
    }

    /**
     * Returns null for an activity, or for a ContextWrapper whose base context is an activity,
     * when ActivityUtil.isAlive rejects it, because Glide.with throws for a destroyed activity; a
     * null context also gives null.
     */
    private RequestManager resolveGlideForContext(Context context) {
        if (context != null) {
            if ((context instanceof FragmentActivity || context instanceof Activity)
                    && !ActivityUtil.isAlive((Activity) context)) {
                return null;
            }

            if (context instanceof  ContextWrapper) {
                Context baseContext = ((ContextWrapper)context).getBaseContext();
                if (baseContext instanceof Activity && !ActivityUtil.isAlive((Activity)baseContext)) {
                    return null;
                }
            }

            return Glide.with(context);
        }
        return null;
    }

    /**
     * Only loads by a non-empty path register, because the path is the CacheStore key the request
     * listener later finishes.
     */
    private void registerImageListener(ImageOptions options) {
        String imageKey = options.getPath();
        ImageListener listener = options.getListener();
        if (listener != null && !TextUtils.isEmpty(imageKey)) {
            CacheStore.register(imageKey, listener);
        }
    }

    /**
     * Both callbacks return false, so Glide still puts the result or error drawable on the target
     * after them. Each one notifies the options' callback first, then surrounds its CacheStore
     * update with startLoad (only for a non-empty url) and finishLoad.
     */
    private RequestListener createRequestListener(final ImageOptions options) {
        final String url = options.getPath();
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                             Target target, boolean isFirstResource) {
                e.printStackTrace();

                if (options.getCallback() != null) {
                    options.getCallback().onFailed(e.getMessage());
                }

                if (!TextUtils.isEmpty(url)) {
                    CacheStore.startLoad(url);
                }

                // On failure the entry records lastModified "0" and the error message; when no
                // entry is stored, a new one with size 0 and etag "0" is filled instead.
                CacheEntry entry = CacheStore.getEntry(url);
                if (entry == null) {
                    entry = new CacheEntry().setUrl(url).setSize(0L).setEtag("0");
                }
                entry.setLastModified("0");
                entry.setMessage(e.getMessage());

                CacheStore.finishLoad(url);

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                             DataSource dataSource, boolean isFirstResource) {
                // A positive rotation value is used as the GIF loop count; 0 or less keeps the
                // GIF's own setting.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable =
                            (GifDrawable) resource;
                    if (options.getRotation() > 0) {
                        gifDrawable.setLoopCount(options.getRotation());
                    }
                }

                if (options.getCallback() != null) {
                    options.getCallback().onSuccess();
                }

                if (!TextUtils.isEmpty(url)) {
                    CacheStore.startLoad(url);
                }

                // Width and height are recorded only for Bitmap and BitmapDrawable results, the
                // drawable's taken from its minimum size; lastModified "1" marks a successful
                // load.
                CacheEntry entry = CacheStore.getEntry(url);
                if (entry != null) {
                    if (resource instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) resource;
                        if (bitmap != null) {
                            entry.setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight());
                        }
                    } else if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        entry.setWidth(bitmapDrawable.getMinimumWidth())
                                .setHeight(bitmapDrawable.getMinimumHeight());
                    }
                    entry.setLastModified("1");
                }

                CacheStore.finishLoad(url);

                return false;
            }
        };

        return listener;
    }

    /**
     * Int codes for the request kind, passed from load to buildRequest and createRequestBuilder.
     */
    private class Type {
        final static int ASDRAWABLE = 0;
        final static int ASGIF = 1;
        final static int ASBITMAP = 2;
        final static int FILE = 3;
    }
}
