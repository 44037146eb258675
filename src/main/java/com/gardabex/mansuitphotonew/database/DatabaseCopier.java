/*
 * Copies the bundled database stream into the app's database path in 8 KB chunks, creating the
 * databases directory first. HomeActivity.sqlStream must be open and MainApplication created
 * before copy runs. The try block closes the stream afterwards, so each copy needs a fresh one.
 */
package com.gardabex.mansuitphotonew.database;

import com.gardabex.mansuitphotonew.MainApplication;
import com.gardabex.mansuitphotonew.activities.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the bundled database, opened by HomeActivity into sqlStream, to the database file.
 */
public class DatabaseCopier {

    public static void copy() throws IOException {
        File file = MainApplication.getInstance().getDatabasePath(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        try (InputStream in = HomeActivity.sqlStream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
