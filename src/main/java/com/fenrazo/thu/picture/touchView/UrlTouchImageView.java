/*
 * Wraps a TouchImageView in a centered RelativeLayout and fills it with a bitmap loaded from a
 * URL, a local path or a drawable resource. The inner view stays GONE from init until a load
 * callback makes it VISIBLE. Remote and local loads switch it to MATRIX scaling. When a load
 * fails, the code falls back to the default drawable with CENTER scaling. Click listeners are
 * forwarded to the inner view.
 */
package com.fenrazo.thu.picture.touchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

/**
 * 网络图片 触屏控件
 */
public class UrlTouchImageView extends RelativeLayout {
    protected Context mContext;
    protected TouchImageView mImageView;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Forwards to the inner image, which fills the layout, so taps on the picture reach the
        // listener.
        mImageView.setOnClickListener(l);
    }

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        this.mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        mImageView = new TouchImageView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(lp);
        ViewSetting.setViewSize(mImageView, 1000, 0);
        addView(mImageView);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        // Hidden until one of the load callbacks succeeds, so nothing is shown while the bitmap is
        // still loading.
        mImageView.setVisibility(GONE);
    }

    public void setUrl(String imageUrl) {
        LogUtils.e("imageUrl:"+imageUrl);
        // The raw URL goes through getLoadUrl with 1000 and 1000 before loading, and the URL is
        // logged first.
        FenraZoApp.loadPhotoToBitmap(mContext, FenraZoApp.getLoadUrl(imageUrl, 1000, 1000), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(resource);
                mImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure it calls the resource overload with the default drawable rather than
                // retrying the URL.
                setUrl(R.drawable.default_image);
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }
    public void setLocalUrl(String localUrl) {
        FenraZoApp.loadPhotoToBitmap(mContext, localUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(resource);
                mImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed local load uses the same default-drawable fallback as a failed remote
                // load.
                setUrl(R.drawable.default_image);
                super.onLoadFailed(e, errorDrawable);
            }
        });


    }

    /**
     * The resource overload does not override onLoadFailed, so if this load also fails the inner
     * view stays GONE. CENTER scaling shows the bitmap at its own size instead of on the zoom
     * matrix.
     */
    public void setUrl(int rid) {
        Glide.with(mContext)
                .load(rid)
                .asBitmap()
                .error(R.drawable.default_image)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mImageView.setScaleType(ImageView.ScaleType.CENTER);
                        mImageView.setImageBitmap(resource);
                        mImageView.setVisibility(VISIBLE);
                    }

                });
    }

    /**
     * Applies only until the next successful load, which sets MATRIX or CENTER again.
     */
    public void setScaleType(final ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }
}
