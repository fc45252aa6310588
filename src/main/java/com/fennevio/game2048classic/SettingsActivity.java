/*
 * A settings screen built by the framework's PreferenceActivity from the XML resource; nothing in
 * this class reads the stored values.
 */
package com.fennevio.game2048classic;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows res/xml/preferences.xml, stored in the default SharedPreferences. MainActivity recreates
 * itself when the player comes back, so the grid size and theme take effect then.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
