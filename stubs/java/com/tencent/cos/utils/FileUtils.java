// Stand-in for Tencent COS v4's FileUtils: the file name part of a path.
package com.tencent.cos.utils;

public class FileUtils {

    public static String getFileName(String path) {
        if (path == null) return null;
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
