/*
 * Installs itself as the process-wide uncaught exception handler and turns each crash into a
 * report. It can show a warning toast, gathers the app version and Build fields into a shared map,
 * sends the combined text to the server through the client log manager, and writes it to a
 * timestamped file under the log directory. init must run before any crash is handled, since it
 * stores the context, wires the REST error handler and remembers the previous default handler.
 * After handling, the uncaught path waits two seconds, finishes all activities and exits the
 * application.
 */
package com.prinomex.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.manager.ActivityManager;
import com.prinomex.manager.ClientLogManager_;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.widget.ToastMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	@RestService
	UserMethod userMethod;

	@Bean
	CCXRestErrorHandler restErrorHandler;

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	// 用来存储设备信息
	private Map<String, String> deviceInfo = new HashMap<String, String>();

	// 用于格式化日期,作为日志文件名的一部分
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
			Locale.CHINA);

	/**
	 * Call once, before crashes are expected; the earlier default handler is kept so
	 * uncaughtException can fall back to it.
	 */
	public void init(Context ctx) {
		userMethod.setRestErrorHandler(restErrorHandler);
		context = ctx;
		// 获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Exceptions whose message contains "pushservice" in any letter case are dropped entirely:
		// no report, no fallback handler and no exit.
		if (ex.getMessage() != null && ex.getMessage().toLowerCase().contains("pushservice")) {
			return;
		}
		// handleException returns false only for a null throwable, so for any real exception the
		// else branch runs and the fallback handler is not called.
		if (!handleException(ex, true) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread started by handleException time to display
				// before activities are finished and the process exits; an interrupt only cuts the
				// wait short.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			ActivityManager.getSXActivityManager().finishAllActivity();
			// 退出程序
			CCXApplication.getInstance().exit();
		}
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true表示已经处理异常, false:没有处理, 交给系统默认的异常处理器
	 */
	public boolean handleException(final Throwable ex, boolean alert) {
        return handleExceptionWithDebug(ex, alert, "");
	}

	public boolean handleExceptionWithDebug(final Throwable ex, boolean alert, String debug) {
		if (ex == null) {
			return false;
		}
		if (alert) {
			// A toast needs a Looper on the thread that shows it, so this thread prepares one and
			// then loops to process the toast's messages; Looper.loop does not return unless the
			// looper is quit.
			new Thread() {
				@Override
				public void run() {
					try {
						Looper.prepare();
						ex.printStackTrace();
						ToastMaster
								.makeText(context,
										"哎呀，程序出错了，今晚程序员加班！", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
						Looper.loop();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		// 收集设备参数信息
		collectDeviceInfo(context);
		saveCrashLog(ex, debug);
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param context
	 */
	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);

			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";

				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler",
					"an error occured when collect package info", e);
		}
		// Each static field of Build is read by reflection. A field that is null or unreadable
		// throws inside the loop and is only logged, so the rest are still recorded; values stay
		// in deviceInfo between crashes and are overwritten by key.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler",
						"an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 上报错误信息并保存到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Throwable ex, String debug) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Entries are joined as key=value with a <br> after each, e.g. versionCode=12<br>,
			// ahead of the stack trace text.
			sb.append(key + "=" + value + "<br>");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());

        if (!TextUtils.isEmpty(debug)) {
            sb.append("<br>debug=" + debug);
        }

		// The report is sent with level "E" before any file is written.
		ClientLogManager_.getInstance_(context).addLogToServer(sb, context, "E", false);

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name has the form crash-<yyyy-MM-dd-HH-mm-ss>-<milliseconds>.log; the
            // millisecond suffix keeps two crashes in the same second apart.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = Constants.StoragePaths.logDir + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            // The name is returned whether or not external storage was mounted; null comes back
            // only when creating or writing the file throws.
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
	}
}
