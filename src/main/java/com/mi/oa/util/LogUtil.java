/*
 * Wraps android.util.Log behind one on/off switch, and appends exception traces or messages to
 * hourly text files on external storage. Calls without an explicit tag get one built from the
 * caller's source file and line, found by walking the current stack. Both file writers are
 * synchronized on the class, so entries from concurrent calls do not interleave.
 */
package com.mi.oa.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging Util.
 */
public class LogUtil {

	/**
	 * Each log method writes only when this is true. As a static boolean it starts false.
	 */
	private static boolean logOn;

	/**
	 * Formats the timestamp of each entry. SimpleDateFormat is not thread-safe, and it is used
	 * only inside the two synchronized writers.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Resolved once, when the class initializes, as a folder directly under the external storage
	 * root.
	 */
	private static final String LOG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "MierLog";

	public static void e(String msg) {
		if (logOn)
			Log.e(getTag(), msg);
	}

	public static void e(String tag, String msg) {
		if (logOn)
			Log.e(tag, msg);
	}

	public static void e(Throwable e) {
		if (logOn)
			Log.e(getTag(), e.getMessage(), e);
	}

	public static void e(String msg, Throwable e) {
		if (logOn)
			Log.e(getTag(), msg, e);
	}

	public static void w(String msg) {
		if (logOn)
			Log.w(getTag(), msg);
	}

	public static void w(String tag, String msg) {
		if (logOn)
			Log.w(tag, msg);
	}

	public static void w(Throwable e) {
		if (logOn)
			Log.w(getTag(), e.getMessage(), e);
	}

	public static void i(String msg) {
		if (logOn)
			Log.i(getTag(), msg);
	}

	public static void i(String tag, String msg) {
		if (logOn)
			Log.i(tag, msg);
	}

	public static void i(Throwable e) {
		if (logOn)
			Log.i(getTag(), e.getMessage(), e);
	}

	public static void d(String msg) {
		if (logOn)
			Log.d(getTag(), msg);
	}

	public static void d(String tag, String msg) {
		if (logOn)
			Log.d(tag, msg);
	}

	public static void d(Throwable e) {
		if (logOn)
			Log.d(getTag(), e.getMessage(), e);
	}

	public static void v(String msg) {
		if (logOn)
			Log.v(getTag(), msg);
	}

	public static void v(String tag, String msg) {
		if (logOn)
			Log.v(tag, msg);
	}

	public static void v(Throwable e) {
		if (logOn)
			Log.v(getTag(), e.getMessage(), e);
	}

	public static synchronized void writeException2File(Throwable e) {
		Date now = new Date();
		File dir = new File(LOG_DIR_PATH);
		if (!dir.exists()) {
			// mkdir creates only this last level, because its parent is the storage root.
			dir.mkdir();
		}
		// The pattern ends at the hour, so everything written within the same hour goes into one
		// file. FileWriter's true flag opens it for appending.
		String fileName = new SimpleDateFormat("yyyyMMddHH").format(now) + ".txt";
		File file = new File(LOG_DIR_PATH + File.separator + fileName);

		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			pw.println();
			pw.println(getTag() + "  " + sdf.format(now));
			e.printStackTrace(pw);
			pw.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static synchronized void writeException2File(String msg) {
		Date now = new Date();
		File dir = new File(LOG_DIR_PATH);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String fileName = new SimpleDateFormat("yyyyMMddHH").format(now) + ".txt";
		File file = new File(LOG_DIR_PATH + File.separator + fileName);

		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
			pw.println();
			// Differs from the Throwable variant only in its "-->" separator and in printing the
			// message instead of a trace.
			pw.println(getTag() + "-->" + sdf.format(now));
			pw.println(msg);
			pw.close();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Builds a tag from the first stack frame that is not native, not in Thread (getStackTrace
	 * itself) and not in LogUtil, so it names the caller, e.g. "[MainActivity.java:42]".
	 */
	private static String getTag() {
		StackTraceElement[] stackT = Thread.currentThread().getStackTrace();
		if (stackT == null) {
			return "LogUtil";
		}
		for (StackTraceElement ste : stackT) {
			if (ste.isNativeMethod() || ste.getClassName().equals(Thread.class.getName())
					|| ste.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			// getFileName can be null for frames without debug info, which then shows as
			// "[null:…]".
			return "[" + ste.getFileName() + ":" + ste.getLineNumber() + "]";
		}
		return "LogUtil";
	}
}
