/*
 * Callback carrying a success flag and a message string.
 */
package com.telvalix.xzmonelock.AD;

public interface OnBasicListener {
    void result(boolean isSuccess,String massage);
}
