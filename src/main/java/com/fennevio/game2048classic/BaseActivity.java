package com.fennevio.game2048classic;

/**
 * The activity type the app's screens share; ThemeManager needs an android.support.v7.app.c.
 */
public class BaseActivity extends android.support.v7.app.c {

    /**
     * Called by MainActivity at the end of onResume, once the game is restored. Does nothing
     * here.
     */
    protected void afterResume() {
    }
}
