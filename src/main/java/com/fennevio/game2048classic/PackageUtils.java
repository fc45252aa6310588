package com.fennevio.game2048classic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Utilities for working with a package name
 */
public class PackageUtils
{
	/**
	 * Null until the first isDebuggable call. After that it is shared by all callers, so the first
	 * Context decides.
	 */
	private static Boolean debuggable = null;

	/**
	 * Returns the name of the package (e.g., "com.fennevio.game2048classic")
	 * @return package name
	 */
	public static String getPackageName()
	{
		Context c = MainApp.getAppContext();

		return c.getPackageName();
	}

	/**
	 * Returns the debug status of this package
	 * @param c Context to use to resolve this package
	 * @return true if this package is compiled as debuggable
	 */
	public static boolean isDebuggable(Context c)
	{
		// cached after the first lookup
		if(debuggable != null)
			return debuggable;

		PackageManager pm = c.getPackageManager();
		try
		{
			ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), 0);
			// A package that cannot be resolved counts as not debuggable, and that answer is
			// cached as well.
			debuggable = (0 != ( ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			debuggable = false;
		}

		return debuggable;
	}

	/**
	 * Returns the version code of this package as indicated in the manifest
	 * @param c Context to use to resolve this package
	 * @return the version code as an integer
	 */
	public static int getVersionCode(Context c)
	{
		// Stays 0 if the package cannot be found.
		int versionCode = 0;
		try {
			versionCode = c.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {}

		return versionCode;
	}

	/**
	 * Returns the package name with every dot replaced by an underscore.
	 * @return sanitized package name
	 */
	public static String getSanitizedPackageName() {
		String packageName = getPackageName();

		// replaceAll takes a regex, so the dot is escaped: "a.b.c" becomes "a_b_c".
		return packageName.replaceAll("\\.","_");
	}
}
