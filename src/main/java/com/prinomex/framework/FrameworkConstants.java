/*
 * Shared keys for the intent extras that the adapters write and that HostHelper and ServiceManager
 * read back. Writer and reader refer to these same constants, so a key is changed in one place.
 */
package com.prinomex.framework;

/**
 * 静态常态
 * 介绍框架的常量
 */
public class FrameworkConstants {
	public static final String META_MAIN_CLASS = "plugin_meta_main_class";

    public static final int CURRENT_FRAMEWORK_VERSION = 1;

    public static final String EXTR_TARGET_ACTIVITY = "framework_extr_target_activity";

    public static final String EXTR_TARGET_SERVICE = "framework_extr_target_service";

    public static final String EXTR_PACKAGE_INFO_NAME = "framwork_extr_package_info_name";

    public static final String EXTR_APK_PATH = "framework_extr_apk_path";
}
