/*
 * Static logging helper over android.util.Log, controlled by shared static flags: debug turns all
 * output on, and writable also appends each line to an hourly file under logPath through
 * SDKDebugFileUtil. Call setLogPath before enabling writable so that saveLog has a directory to
 * write to.
 */
package com.baidu.naviapi.okhttp.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 */
public class BNLogUtil {


    private static final String TAG = "BNLogUtil";


    /**
     * When false, every public logging method returns at once, whatever writable is.
     */
    private static boolean debug = false;
    /**
     * Only takes effect while debug is also true.
     */
    private static boolean writable = false;
    private static String logPath;

    public static void setLogable(boolean logable) {
        debug = logable;
    }

    /**
     * 输出当前线程的调用栈
     *
     * @param str
     */
    public static void printStack(String str) {
        // Both flags must be set; otherwise the stack trace is not even collected.
        if (writable && debug) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StringBuilder content = new StringBuilder();
            content.append(str);
            // Frames are joined with no separator, so the result is one long line.
            for (StackTraceElement ele : elements) {
                content.append(ele);
            }
            logE(TAG, content.toString());
        }
    }


    /**
     * 输出info级别的日志
     *
     * @param content
     */
    public static void logI(String content) {
        if (!debug) {
            return;
        }
        Log.i(TAG, content);
        if (writable) {
            // The file tag carries a level letter prefix, "i" here and "e" for errors.
            saveLog("i " + TAG, content);
        }
    }


    /**
     * 输出info级别的日志
     *
     * @param content
     */
    public static void logI(String tag, String content) {
        if (!debug) {
            return;
        }
        Log.i(tag, content);
        if (writable) {
            saveLog("i " + tag, content);
        }
    }


    /**
     * 输出error级别的日志
     *
     * @param content
     */
    public static void logE(String content, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.e(TAG, content, tr);
        if (writable) {
            if (tr != null) {
                saveLog("e " + TAG, content + tr);
            } else {
                saveLog("e " + TAG, content);
            }
        }
    }


    /**
     * 输出error级别的日志
     *
     * @param content
     */
    public static void logE(String content, String tr) {
        if (!debug) {
            return;
        }
        // Only content reaches logcat; the extra text in tr is kept only in the file line.
        Log.e(TAG, content);
        if (writable) {
            if (tr != null) {
                saveLog("e " + TAG, content + " " + tr);
            } else {
                saveLog("e " + TAG, content);
            }
        }
    }


    /**
     * 输出error级别的日志
     *
     * @param content
     */
    public static void logE(String tag, String content, Throwable tr) {
        if (!debug) {
            return;
        }

        Log.e(tag, content, tr);
        if (writable) {
            if (tr != null) {
                saveLog("e " + tag, content + tr);
            } else {
                saveLog("e " + tag, content);
            }
        }
    }

    public static void setLogPath(String outDir) {
        // String concatenation turns a null outDir into "null/bnalog".
        logPath = outDir + "/bnalog";
    }

    public static void setWritable(boolean writable) {
        BNLogUtil.writable = writable;
    }

    /**
     * 将日志异步写入按小时划分的日志文件
     *
     * @param content
     */
    private static void saveLog(String tag, String content) {
        final StringBuilder buffer = new StringBuilder();
        long threadId = Thread.currentThread().getId();
        // The line is built as millisecond timestamp, thread id, tag and content, each separated
        // by one space.
        buffer.append(getDateStr("yyyy-MM-dd HH:mm:ss.SSS")).append(" ").append(threadId)
                .append(" ").append(tag).append(" ").append(content);

        // The file name is the current hour stamp, so lines from one hour share a file and a new
        // file starts each hour.
        SDKDebugFileUtil.get(logPath, getDateStr("yyyy-MM-dd-HH"), false, false).asyncAdd(buffer.toString());
    }

    @SuppressLint("SimpleDateFormat")
    private static String getDateStr(String format) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, between logging threads.
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis()));
    }

    public static boolean isWritable() {
        return writable;
    }
}
