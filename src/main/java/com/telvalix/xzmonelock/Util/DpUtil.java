/*
 * Converts dp to pixels and adds 0.5 so the int cast rounds. For example, 10dp at density 2.75 is
 * 27.5, which becomes 28.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;

public class DpUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
