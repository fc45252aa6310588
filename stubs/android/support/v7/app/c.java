/*
 * Stand-in for the support library's activity class, which no package registry serves under this
 * name. It is a plain platform Activity; g() gives the action bar that ThemeManager colours.
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class c extends Activity {

    public ActionBarStandIn g() {
        return new ActionBarStandIn(getActionBar());
    }

    /**
     * Stand-in for the support library's action bar: hands on to the platform ActionBar.
     */
    public static class ActionBarStandIn {
        private final android.app.ActionBar actionBar;

        ActionBarStandIn(android.app.ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        public void a(Drawable background) {
            actionBar.setBackgroundDrawable(background);
        }
    }
}
