/*
 * Invisible trampoline screen that asks PowerAdmin to open power management, then closes itself
 * straight away.
 */
package com.telvalix.xzmonelock.Activity;

import android.os.Bundle;

import com.telvalix.xzmonelock.AD.PowerAdmin;

public class LockOpenPowerIntentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PowerAdmin.getInstance().openPower(LockOpenPowerIntentActivity.this);

        finish();
    }
}
