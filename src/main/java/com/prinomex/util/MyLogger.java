package com.prinomex.util;

import android.text.TextUtils;
import android.util.Log;

import com.prinomex.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * 系统日志记录工具类
 */
public class MyLogger {

    /**
     * Starts false, so every method returns without output until it is set.
     */
    private static boolean enabled;
    /**
     * One logger per tag, reused by getLogger.
     */
    private static Hashtable<String, MyLogger> loggers = new Hashtable<>();
    private String tag;
    private static boolean fileLogging;
    /**
     * Log.VERBOSE, so every level passes. A level prints when logLevel is at or below it.
     */
    public static int logLevel = Log.VERBOSE;

    public static MyLogger getLogger(String tag) {
        MyLogger logger;

        // A null or empty tag is filed under "MyLogger".
        if (TextUtils.isEmpty(tag)) {
            tag = "MyLogger";
        }


        logger = MyLogger.loggers.get(tag);

        if (logger == null) {
            logger = new MyLogger(tag);
            MyLogger.loggers.put(tag, logger);
        }

        return logger;
    }

    /**
     * All logcat output uses this fixed tag. The instance tag only keys the cache.
     */
    private static final String TAG = "[PRINOMEX]";

    private MyLogger(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the first stack frame outside native code, Thread and this class, formatted like "[
     * main: Foo.java:42 ]". Returns null when no frame is left.
     */
    private String getCallerLocation() {

        StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();

        if (stackTrace == null) {
            return null;
        }

        for (StackTraceElement e : stackTrace) {

            if (e.isNativeMethod()) { // native方法，跳过
                continue;
            }

            if (e.getClassName().equals(Thread.class.getName())) { // 线程方法，跳过
                continue;
            }

            if (e.getClassName().equals(this.getClass().getName())) {// 本类方法，跳过
                continue;
            }

            return "[ " + Thread.currentThread().getName() + ": "
                    + e.getFileName() + ":" + e.getLineNumber() + " ]";
        }

        return null;

    }

    public void info(Object o) {
        if (!MyLogger.enabled) {
            return;

        }

        if (MyLogger.fileLogging) {
            this.appendToFile(o);
        }

        if (MyLogger.logLevel <= Log.INFO) {
            String callerLocation = this.getCallerLocation();

            if (callerLocation != null) {
                Log.i(TAG, callerLocation + " - " + o);
            } else {
                Log.i(TAG, o.toString());
            }
        }
    }

    /**
     * The one-letter forms also append to the file when fileLogging is set (i through info), then
     * delegate to the long form.
     */
    public void i(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        this.info(o);
    }

    public void verbose(Object o) {

        if (!MyLogger.enabled) {
            return;

        }

        if (MyLogger.logLevel <= Log.VERBOSE) {

            String callerLocation = this.getCallerLocation();

            if (callerLocation != null) {
                Log.v(TAG, callerLocation + " - " + o);
            } else {
                Log.v(TAG, o.toString());
            }
        }


    }

    public void v(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.fileLogging) {
            this.appendToFile(o);
        }

        this.verbose(o);
    }

    public void warn(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.logLevel <= Log.WARN) {

            String callerLocation = this.getCallerLocation();

            if (callerLocation != null) {
                Log.w(TAG, callerLocation + " - " + o);
            } else {
                Log.w(TAG, o.toString());
            }
        }

    }

    public void w(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.fileLogging) {
            this.appendToFile(o);
        }

        this.warn(o);
    }

    public void error(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.logLevel <= Log.ERROR) {
            String callerLocation = this.getCallerLocation();

            if (callerLocation != null) {
                Log.e(TAG, callerLocation + " - " + o);
            } else {
                Log.e(TAG, o.toString());
            }
        }

    }

    /**
     * Logs the stack trace with the message "error" and no caller location.
     */
    public void error(Exception e) {

        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.logLevel <= Log.ERROR) {
            Log.e(TAG, "error", e);
        }
    }

    public void e(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.fileLogging) {
            this.appendToFile(o);
        }

        this.error(o);
    }

    public void e(Exception e) {

        if (!MyLogger.enabled) {
            return;
        }

        if (fileLogging == true) {
            this.appendToFile(e);
        }

        this.error(e);

    }

    public void e(String s, Throwable e) {

        if (!MyLogger.enabled) {
            return;
        }

        this.getCallerLocation();

    }

    public void debug(Object o) {
        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.logLevel <= Log.DEBUG) {
            String callerLocation = this.getCallerLocation();

            if (callerLocation != null) {
                Log.d(TAG, callerLocation + " - " + o);
            } else {
                Log.d(TAG, o.toString());
            }
        }

    }

    public void d(Object o) {


        if (!MyLogger.enabled) {
            return;
        }

        if (MyLogger.fileLogging) {
            this.appendToFile(o);
        }

        this.debug(o);
    }

    private PrintWriter fileWriter = null;


    /**
     * One file per day under logDir, named "log" plus the yyyy-MM-dd date, a dash and
     * "internal.txt". Each call opens it in append mode.
     */
    private void appendToFile(Object o) {

        File file = new File(
                Constants.StoragePaths.logDir
                        + File.separator
                        + "log"
                        + CCXUtil.getFormatDate("yyyy-MM-dd")
                        + "—"
                        + "internal.txt"
        );

        // Failures to create or open the file are ignored. Nothing is written unless a writer
        // exists.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {

            }
        }

        if (fileWriter != null) {
            fileWriter.close();
            fileWriter = null;
        }

        try {
            fileWriter = new PrintWriter(new FileOutputStream(
                    file, true));
        } catch (Exception e) {

        }

        if (fileWriter != null) {
            // Each line is the HH:mm:ss time followed directly by the message and CRLF.
            fileWriter.print(CCXUtil.getFormatDate("HH:mm:ss")
                    + o + "\r\n");
            fileWriter.flush();
        }

    }
}
