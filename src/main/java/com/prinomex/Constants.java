/*
 * Shared constants and process-wide flags: intent extra keys for launching plugins, the
 * shared-preferences name, debug and online/offline mode switches, and the folder layout under
 * PrinoMex_OLD. That layout sits on external storage, or on the data directory when external
 * storage is not mounted.
 */
package com.prinomex;

import android.os.Environment;

import java.io.File;

public final class Constants {

    /** Extra for the plugin apk path */
    public static final String EXTR_APK_PATH = "framework_extr_apk_path";
    /** Extra for the plugin target activity */
    public static final String EXTR_TARGET_ACTIVITY = "framework_extr_target_activity";
    /** Extra for the plugin target service */
    public static final String EXTR_TARGET_SERVICE = "framework_extr_target_service";
    /** Extra for the extra info */
    public static final String EXTR_EXT_INFO = "framwork_extr_ext_info";
    /** Extra for the package info */
    public static final String EXTR_PACKAGE_INFO = "framwork_extr_package_info";

    public static final String META_MAIN_CLASS = "plugin_meta_main_class";

    /**
     * Mutable static flags like this one hold per-process state that any class can read or change.
     */
    public static boolean isEmulator = false;

    public static boolean isHomeOut = false;

    public static String dianpingUrl = "http://lite.m.dianping.com/WBtKwBvTrI";

    public static boolean IsTr;

    /**共享参数名称*/
    public static final String SHARED_PREFERENCES_NAME = "prinomex";

    /**调试模式标识*/
    public static boolean isDebugModel = false;

    /**在线环境标识*/
    public static final int MODE_ONLINE = 1;

    /**离线环境标识*/
    public static final int MODE_OFFLINE = 2;

    /**当前环境标识*/
    public static int currentMode = MODE_ONLINE;

    public static boolean isComeInAppFromHWPush = false;

    /**
     * Decided on each call: the external storage root when it is mounted, otherwise the device
     * data directory.
     */
    public static String getRootDir() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }


    /**
     * Every path here is computed once, when the class is first loaded. The storage state at that
     * moment therefore fixes rootDir for the rest of the process.
     */
    public static final class StoragePaths {
        public static final String rootDir = Constants.getRootDir() + File.separator + "PrinoMex_OLD";
        /**
         * Folder paths end with a separator, so callers can append file names directly.
         */
        public static final String fileDir = rootDir + File.separator + "file" + File.separator;

        public static final String imageDir = rootDir + File.separator + "image" + File.separator;
        public static final String photoDir = rootDir + File.separator + "photo" + File.separator;
        /** The same directories under the names some screens read. */
        public static final String IMAGE_DIR = imageDir, PHOTO_DIR = photoDir;
        public static final String voiceDir = rootDir + File.separator + "voice" + File.separator;
        public static final String videoDir = rootDir + File.separator + "video" + File.separator;
        public static final String videoCopyDir = rootDir + File.separator + "video_copy" + File.separator;
        public static final String articleDir = rootDir + File.separator + "article" + File.separator;

        /**
         * Unlike the other folders, this path has no trailing separator.
         */
        public static final String logDir = rootDir + File.separator + "log";
    }
}
