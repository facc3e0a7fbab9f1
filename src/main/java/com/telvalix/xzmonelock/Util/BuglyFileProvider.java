/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.telvalix.xzmonelock.Util;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
    public BuglyFileProvider() {
        super();
    }
}
