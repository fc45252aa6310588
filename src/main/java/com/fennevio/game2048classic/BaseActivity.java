package com.fennevio.game2048classic;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity type the app's screens share; ThemeManager needs an AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Called by MainActivity at the end of onResume, once the game is restored. Does nothing
     * here.
     */
    protected void afterResume() {
    }
}
