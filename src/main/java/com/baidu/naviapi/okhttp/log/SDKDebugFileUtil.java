package com.baidu.naviapi.okhttp.log;

import android.util.Log;

import com.baidu.naviapi.okhttp.TaskExecutor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志文件写入: one writer per file, lines appended on TaskExecutor's single thread.
 */
public class SDKDebugFileUtil {

    private static final ConcurrentHashMap<String, SDKDebugFileUtil> FILES = new ConcurrentHashMap<>();

    private final File file;

    private SDKDebugFileUtil(File file) {
        this.file = file;
        file.getParentFile().mkdirs();
    }

    /**
     * The two flags are accepted as the caller passes them (false, false) and change nothing.
     */
    public static SDKDebugFileUtil get(String dir, String fileName, boolean reserved1, boolean reserved2) {
        File file = new File(dir, fileName);
        return FILES.computeIfAbsent(file.getAbsolutePath(), path -> new SDKDebugFileUtil(file));
    }

    public void asyncAdd(final String line) {
        TaskExecutor.single(() -> {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line + "\n");
            } catch (IOException e) {
                // Not through BNLogUtil, which would write here again.
                Log.e("SDKDebugFileUtil", "asyncAdd", e);
            }
        });
    }
}
