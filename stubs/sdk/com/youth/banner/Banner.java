// Stand-in for Banner 1.4.x Banner: shows its images one at a time, each loaded through the app's
// ImageLoader, and moves to the next one every delayTime ms after start() until stopAutoPlay().
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private View mPage;
    private int mDelayTime = 2000;
    private int mCurrent = -1;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() < 2) return;
            show((mCurrent + 1) % mImages.size());
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) mImages.addAll(images);
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /** Shows the first image and pages on while there is more than one. */
    public Banner start() {
        stopAutoPlay();
        if (mImages.isEmpty() || mImageLoader == null) return this;
        if (mPage == null) {
            mPage = mImageLoader.createImageView(getContext());
            addView(mPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        if (mImages.size() > 1) mHandler.postDelayed(mNextPage, mDelayTime);
        return this;
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mNextPage);
    }

    /** Index of the image on show, -1 before start(). */
    public int getCurrentItem() {
        return mCurrent;
    }

    @SuppressWarnings("unchecked")
    private void show(int index) {
        mCurrent = index;
        mImageLoader.displayImage(getContext(), mImages.get(index), mPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
