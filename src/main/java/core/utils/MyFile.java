/*
 * Reads an asset fully into memory in 4096-byte chunks and decodes the whole buffer as UTF-8 in
 * one step, so a multi-byte character split across two chunks still decodes correctly.
 */
package core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files shipped in the assets.
 */
public class MyFile {

    /**
     * Returns the whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String getJSONFromAsset(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset or a failed read gives null, so callers must check before parsing.
            return null;
        }
    }
}
