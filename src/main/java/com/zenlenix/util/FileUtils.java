package com.zenlenix.util;

public class FileUtils {

    /** The part of the path after its last '/'. */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
