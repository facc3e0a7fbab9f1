/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry):
 * its RoundedImageView hands on to the served com.makeramen:roundedimageview.
 */
package com.brabevel.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
