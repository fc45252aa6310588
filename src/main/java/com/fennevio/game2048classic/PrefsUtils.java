/*
 * Reads and writes long values in the default SharedPreferences. Every method resolves them
 * through MainApp.getAppContext().
 */
package com.fennevio.game2048classic;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * PrefsUtils
 * Provides a slightly simpler interface for SharedPreferences.
 */
public class PrefsUtils
{

	public static SharedPreferences getDefaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(MainApp.getAppContext());
	}

	/**
	 * Returns the default when the key is absent; a null default unboxes to long and throws
	 * NullPointerException.
	 */
	public static Long getLongPref(String prefName, Long defaultValue) {
		return getDefaultPrefs().getLong(prefName, defaultValue);
	}

	/**
	 * apply() updates the in-memory values at once and writes them to disk in the background.
	 */
	public static void putLongPref(String prefName, long value) {
		SharedPreferences.Editor prefsEditor = getEditor();
		prefsEditor.putLong(prefName, value);
		prefsEditor.apply();
	}

	public static SharedPreferences.Editor getEditor() {
		return PreferenceManager.getDefaultSharedPreferences(MainApp.getAppContext()).edit();
	}
}
