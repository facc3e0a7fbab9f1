/*
 * Reports whether the running app's ApplicationInfo has the debuggable flag set, and treats any
 * exception as not debuggable.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtli {

    public static boolean isDebugVersion(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
