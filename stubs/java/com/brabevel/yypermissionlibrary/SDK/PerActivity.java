/*
 * Stand-in for the maker's permission library (com.brabevel.yypermissionlibrary, not served by any registry).
 * The small request screen behind YYPerUtils: shows the reason, requests the permissions, answers the listener.
 */
package com.brabevel.yypermissionlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PerActivity extends Activity {
    static OnPerListener mOnPerListener;

    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permissions");
        String reason = getIntent().getStringExtra("reason");
        if (reason == null) {
            requestPermissions(mPermissions, 1);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(reason)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(mPermissions, 1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer(granted);
    }

    private void answer(boolean granted) {
        OnPerListener listener = mOnPerListener;
        mOnPerListener = null;
        finish();
        if (listener != null) {
            listener.result(granted, mPermissions[0]);
        }
    }
}
