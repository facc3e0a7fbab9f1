/*
 * Passes every activity that extends it to MyApp.addActivity during onCreate, after the superclass
 * setup.
 */
package com.telvalix.xzmonelock.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvalix.xzmonelock.AD.MyApp;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }
}
