/*
 * Keeps a static application context and, at process start, makes a copy of the default
 * preferences file for the current version code. onCreate stores the context before calling
 * backupPreferences, so getAppContext returns null only before that. The backup lives in the files
 * directory as versionCode_bkp_<package>_preferences.xml.
 */
package com.fennevio.game2048classic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainApp extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        try {
            backupPreferences();
        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream; the nested finally blocks
     * close the output and then the input even when a write fails.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    private void backupPreferences() {

        try {
            String preferenceFileName = getPackageName() + "_preferences.xml";

            int versionCode = PackageUtils.getVersionCode(this);
            String backupFileName = versionCode + "_bkp_" + preferenceFileName;
            File backupFile = new File(getFilesDir(), backupFileName);

            // An existing backup, whether a real copy or the marker, means this version code was
            // already handled, so later launches skip the copy.
            if (backupFile.exists()) {
                Log.i("2048GAME", "Backup file already exists: " + backupFile);
                return;
            }

            File prefFileSrc = new File(getApplicationInfo().dataDir +
                    "/shared_prefs/" + preferenceFileName);

            // Marker written when there are no preferences to back up
            String data = "NOTHING";

            // With no preferences file yet, the marker text is written instead, so the check above
            // still finds a file on the next start.
            if (prefFileSrc.exists() == true) {
                copyFile(prefFileSrc, backupFile);
                Log.i("2048GAME", "Data copied to backup file: " + backupFile);

            } else {
                FileOutputStream out = new FileOutputStream(backupFile);
                try {
                    out.write(data.getBytes());
                    out.flush();
                } finally {
                    out.close();
                }
            }

        } catch (Exception e) {
            Log.e("2048GAME", "Error", e);
        }
    }
}
