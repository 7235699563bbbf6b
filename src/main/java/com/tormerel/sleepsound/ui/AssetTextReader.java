/*
 * Reads a whole asset file into a String decoded as UTF-8, copying it in 4096-byte chunks.
 * Try-with-resources closes the stream, and a missing asset throws IOException to the caller.
 */
package com.tormerel.sleepsound.ui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextReader {

    public static String readText(String fileName, Context context) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
