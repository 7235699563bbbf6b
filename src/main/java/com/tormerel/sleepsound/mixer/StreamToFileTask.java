/*
 * Background task that copies a list of input streams into files in the soundRelax/Temp folder and
 * returns their paths, which a subclass such as the one in SoundMixer uses in onPostExecute. The
 * file name, volumes and handler are only stored here for that subclass.
 */
package com.tormerel.sleepsound.mixer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StreamToFileTask extends AsyncTask {

    String fileName;
    List<Float> volumes;
    MixResultHandler listener;

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs off the main thread; params carries a single List of streams as its first element.
        return writeToTempFiles((List[]) params);
    }

    public StreamToFileTask(String fileName, List<Float> volumes, MixResultHandler listener) {
        this.fileName = fileName;
        this.volumes = volumes;
        this.listener = listener;
    }

    // Copies each input stream into a wav file in the temp folder and returns the file paths.
    protected List<String> writeToTempFiles(List<InputStream>... streams) {
        List<String> listPath = new ArrayList<>();
        try {
            File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/soundRelax/Temp");
            if (!path.exists()) {
                path.mkdirs();
            } else {
                // Deletes files left from an earlier run before the new copies are written.
                clearDirectory(path);
            }
            for (int index = 0; index < streams[0].size(); index++) {
                InputStream inputStream = streams[0].get(index);
                BufferedInputStream bi = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[2046];

                // The index keeps names distinct when several files are written in the same
                // millisecond.
                String destinationPath = path + "/" + System.currentTimeMillis() + "_" + index + "_sound.wav";
                OutputStream os = new FileOutputStream(new File(destinationPath));
                int len = 0;
                while ((len = bi.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                bi.close();
                os.close();
                listPath.add(destinationPath);
            }

        } catch (IOException e) {
            // An IOException ends the loop, so only the paths copied before the failure are
            // returned.
            ThrowableExtension.printStackTrace(e);
        }
        return listPath;
    }

    private void clearDirectory(File dir) {
        try {
            // Deletes only direct children; File.delete fails for a subfolder that still has
            // contents.
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
