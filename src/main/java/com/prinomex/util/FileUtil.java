package com.prinomex.util;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copy, delete a folder or its contents, free space, usable storage.
 */
public class FileUtil {

    /**
     * Copies the file, creating the folder of the copy; false when it fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Deletes the folder with everything in it (or the file).
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        deleteDirChild(dir);
        dir.delete();
    }

    /**
     * Deletes everything in the folder and keeps the folder.
     */
    public static void deleteDirChild(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
        }
    }

    /**
     * Bytes free on the storage that holds path (0 when it cannot be read).
     */
    @SuppressWarnings("deprecation")
    public static long getDiskAvailableSize(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(file.getPath());
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Whether the storage at path exists and can be written.
     */
    public static boolean storageExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.canWrite();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
