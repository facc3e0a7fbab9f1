/*
 * A RelativeLayout that always measures itself square by reusing the width spec as the height
 * spec.
 */
package org.opencv.scan.Core.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度等于宽度,进行正方形显示
 */

public class ScanSquareLayout extends RelativeLayout {

    public ScanSquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSquareLayout(Context context) {
        super(context);
    }

    /**
     * The height gets the width's constraint, so an exact 600px width yields 600x600 whatever
     * height the parent offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //noinspection SuspiciousNameCombination 保持宽高相等
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
