/*
 * Stand-in for the maker's permission library (com.brabevel.yypermissionlibrary, not served by any registry).
 */
package com.brabevel.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isSuccess, String permission);
}
