/*
 * Copies one file to another through file channels, and takes the extension from a path.
 */
package com.zalnenia.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File copy and extension helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static void copyFile(String src, String dst) throws IOException {
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            FileChannel source = in.getChannel();
            FileChannel target = out.getChannel();
            long size = source.size();
            long done = 0;
            // transferTo may move fewer bytes than asked, so the loop resumes from the count
            // already done until the size, read once at the start, is reached.
            while (done < size) {
                done += source.transferTo(done, size - done, target);
            }
        }
    }

    /** The extension of the last path segment, without the dot; "" if it has none. */
    public static String getExtension(String path) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash: for "a.b/c" the dot at 1 lies before the slash
        // at 3, so the result is "".
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
