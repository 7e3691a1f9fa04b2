/*
 * Static helpers to copy a file, append a line to one, read all its bytes, and build names from
 * paths. Failures come back as return values (false or null) or as a log line rather than as
 * exceptions. getFileExt and getFileObjectName both build on getFileName.
 */
package com.zenlenix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src to dst, making dst's folder when missing.
     *
     * @return true when the whole file was copied
     */
    public static boolean CopyFile(String src, String dst) {
        File target = new File(dst);
        // Missing parent folders are created; mkdirs' result is not checked, so a failure shows up
        // as an IOException from the output stream and a false result.
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams on every path, and an existing dst is
        // overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Appends a line to the file when enabled; a failed write is dropped.
     */
    public static void WriteAppend(boolean enabled, String path, String text) {
        if (!enabled) {
            return;
        }
        // The true flag opens the file for appending and creates it when missing.
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            Logger.logError("FileUtils", e.getMessage());
        }
    }

    /**
     * @return the file's bytes, or null when it cannot be read
     */
    public static byte[] getFileBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from the file's length when it is opened; the loop keeps reading
            // because one read may return fewer bytes than asked for.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * @return the extension without the dot, or "" when the name has none
     */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        // Only the last path segment is searched, so a dot in a folder name does not count:
        // "/a.b/c" gives "" and "x.tar.gz" gives "gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * @return the last segment of a path or URL
     */
    public static String getFileName(String path) {
        // With no slash, lastIndexOf returns -1 and the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A name unique per person and time that keeps the source's extension, e.g. 12_1546300800000.jpg.
     */
    public static String getFileObjectName(int personId, long timeMillis, String srcPath) {
        return personId + "_" + timeMillis + "." + getFileExt(srcPath);
    }
}
