/*
 * Stand-in for the video compressor (com.videoencode), which no registry serves here. It does not
 * re-encode: convertVideo copies the video into <name>_compressed.mp4 in the temporary folder
 * (the app's cache folder on a device) and points cachedFile at that copy.
 */
package com.videoencode;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class MediaController {

    /** The output of the last successful convertVideo. */
    public static File cachedFile;

    private static final MediaController INSTANCE = new MediaController();

    private MediaController() {
    }

    public static MediaController getInstance() {
        return INSTANCE;
    }

    /** Writes the output file; false when the input is missing or the copy fails. */
    public boolean convertVideo(String path) {
        File in = new File(path);
        if (!in.isFile()) {
            return false;
        }
        String name = in.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        File out = new File(System.getProperty("java.io.tmpdir"), name + "_compressed.mp4");
        try {
            FileUtils.copyFile(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        cachedFile = out;
        return true;
    }
}
