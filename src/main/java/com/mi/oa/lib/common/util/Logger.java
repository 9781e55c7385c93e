/*
 * Wraps android.util.Log behind one shared instance and prefixes each message with the calling
 * site and the thread. getLogger creates the instance lazily and writes the tag into static state,
 * so the tag from the most recent getLogger call applies to every holder of the instance. Each
 * level method first compares the static threshold with its Log priority. If the message passes,
 * it is built under a lock through getInputString, createMessage and getFunctionName, then
 * written.
 */
package com.mi.oa.lib.common.util;

import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {

    /**
     * The single instance handed out by both getLogger overloads; its creation is guarded by those
     * class-level synchronized methods.
     */
    private static Logger inst = null;
    private Lock lock = new ReentrantLock();

    private Logger() {

    }

    private static String tagName = LogTag.IMLogger;
    /**
     * Threshold compared against android.util.Log priorities, which run from VERBOSE 2 up to ERROR
     * 6. It starts at ERROR, so only e and error write until setLevel lowers it. For example,
     * setLevel(Log.INFO) enables i, w and e but not d or v.
     */
    private static int logLevel=Log.ERROR;



    public static synchronized Logger getLogger(String tagName) {
        if (inst == null) {
            inst = new Logger();
        }
        Logger.tagName = tagName;
        return inst;
    }

    public static synchronized Logger getLogger() {
        if (inst == null) {
            inst = new Logger();
        }
        Logger.tagName = LogTag.IMLogger;
        return inst;
    }

    /**
     * Walks the current stack and skips frames that are native, in Thread (the getStackTrace call
     * itself) or in Logger. The first frame left is the code that called the logging method,
     * returned like "[Foo.java:42]". It returns null if every frame is skipped.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            return "[" + st.getFileName() + ":" + st.getLineNumber() + "]";
        }
        return null;
    }

    /**
     * Produces "[Foo.java:42] - 7 - text", where 7 is the thread id, or the bare text when no
     * caller frame was found.
     */
    private String createMessage(String msg) {
        String functionName = this.getFunctionName();
        long threadID = Thread.currentThread().getId();
        String message = null;
        if (functionName != null) {
            message = functionName + " - " + threadID + " - " + msg;
        } else {
            message = msg;
        }
        return message;
    }

    public void i(String format, Object... a) {

        if (logLevel <= Log.INFO) {
            // The lock serializes formatting and output across threads that share this instance. A
            // format error thrown by String.format still releases it through finally.
            this.lock.lock();
            try {
                String message =createMessage(getInputString(format, a));

                Log.i(tagName, message);

            } finally {
                this.lock.unlock();
            }
        }
    }
    


    public void v(String format, Object... a) {
        if (logLevel <= Log.VERBOSE) {
            this.lock.lock();
            try {
                String message = createMessage(getInputString(format, a));
                Log.v(tagName, message);
            } finally {
                this.lock.unlock();
            }
        }
    }

    public void d(String format, Object... a) {
        if (logLevel <=Log.DEBUG) {
            this.lock.lock();
            try {
                String message =  createMessage(getInputString(format, a));
                Log.d(tagName, message);
            } finally {
                this.lock.unlock();
            }
        }
    }

    public void e(String format, Object... a) {
        if (logLevel <= Log.ERROR) {
            this.lock.lock();
            try {
                String message =  createMessage(getInputString(format, a));
                Log.e(tagName, message);
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * A null format yields a fixed placeholder instead of failing. Otherwise String.format applies
     * the arguments and throws on a mismatched pattern.
     */
    private String getInputString(String format, Object... a) {
        if (format == null) {
            return "null log format";
        }
        return String.format(format, a);
    }

    /**
     * 通过异常信息来跟踪调试BUG
     * @param e
     */
    public void error(Exception e) {
        if(logLevel <= Log.ERROR){
            StringBuffer sb = new StringBuffer();
            this.lock.lock();
            try {
                String functionName = this.getFunctionName();
                StackTraceElement errorStackTrace[] = e.getStackTrace();

                if (functionName != null) {
                    sb.append(functionName + " - " + e + "\r\n");
                } else {
                    sb.append(e + "\r\n");
                }

                // The first line holds the caller site, when found, and the exception's toString.
                // Each stack frame then follows on its own line as "[ File.java:line ]".
                if (errorStackTrace != null && errorStackTrace.length > 0) {
                    for (StackTraceElement stackTrace : errorStackTrace) {
                        if (stackTrace == null) {
                            continue;
                        }
                        sb.append("[ " + stackTrace.getFileName() + ":"
                                + stackTrace.getLineNumber() + " ]\r\n");
                    }
                }
                Log.e(tagName, sb.toString());
            } finally {
                this.lock.unlock();
            }
        }
    }

    public void w(String format, Object... a) {
        if (logLevel <= Log.WARN) {
            this.lock.lock();
            try {
                String message =  createMessage(getInputString(format, a));
                Log.w(tagName, message);
            } finally {
                this.lock.unlock();
            }
        }
    }

    public void setLevel(int level) {
        this.lock.lock();
        try {
            // Writes the static threshold, so the new level applies at once to everyone who
            // obtained the logger.
            Logger.logLevel = level;
        } finally {
            this.lock.unlock();
        }
    }

    public interface LogTag{
        String IMLogger = "IMLogger";
        String AppLogger ="FamilyApp";
        String pluginLogger="CardApplication";
    }

}
