/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * The view that shows the focus area (the stand-in camera has a fixed focus).
 */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws nothing here, where Fotoapparat's FocusView shows focus feedback on tap.
 */
public class FocusView extends FrameLayout {
    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
