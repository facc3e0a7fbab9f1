/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * Error, warning and success toasts, shown with the context YYSDK.init received.
 */
package com.brabevel.yyviewsdklibrary.Dialog.util;

import android.widget.Toast;

import com.brabevel.yyviewsdklibrary.YYSDK;

public class ToastUtil {
    public static void err(String msg) {
        show(msg);
    }

    public static void warning(String msg) {
        show(msg);
    }

    public static void success(String msg) {
        show(msg);
    }

    private static void show(String msg) {
        Toast.makeText(YYSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
