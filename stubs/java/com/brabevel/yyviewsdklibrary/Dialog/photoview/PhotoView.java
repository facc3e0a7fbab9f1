/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * PhotoView: an ImageView that shows its picture fitted and zoomed by a scale around its centre.
 */
package com.brabevel.yyviewsdklibrary.Dialog.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float mMinimumScale = 1f;
    private float mMediumScale = 1.75f;
    private float mScale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setMinimumScale(float minimumScale) {
        mMinimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        mMediumScale = mediumScale;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        mScale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
