/*
 * Reads the platform's status_bar_height dimension and adds it to a view's top margin or top
 * padding, on top of whatever inset the view already has.
 */
package org.opencv.scan.Core.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Pushes a view below the status bar by the status bar's height. */
public class StateBarUtil {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is absent, so the height then falls back to 0
        // and nothing moves.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setMargin(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views without margin layout params are left unchanged; each call adds the height again,
        // so calling twice doubles the shift.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(activity);
            view.setLayoutParams(params);
        }
    }

    public static void setPadding(Activity activity, View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
