/*
 * Appends timestamped lines to one log file on external storage and echoes messages through
 * DebugLog. A single instance built at class load checks once whether storage is mounted and
 * builds the file path under the storage root. logMessage adds a caller tag only to the echoed
 * text, while the file gets the raw message. readLog returns the file's text and then recreates
 * the file empty, so each read drains the log.
 */
package com.zaltedex.express.smc.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

    private static final String TAG = "Logger";

    private static String LOG_FILE_NAME = "smc.log";

    private static String logDirectory = "";

    /**
     * Set only if storage was mounted when the instance was built.
     */
    private static String logFilePath = "";

    private static boolean sdCardMounted = false;

    /**
     * Declared after the other static fields so their initializers run first; otherwise they would
     * overwrite the constructor's values.
     */
    private static FileLogger INSTANCE = new FileLogger();

    private FileLogger() {
        // The mount state is read once; later changes are not noticed.
        this.sdCardMounted = isSdCardMounted();
        if (sdCardMounted) {
            File sdCard = Environment.getExternalStorageDirectory();
            logDirectory = sdCard.getAbsolutePath() + '/';

            logFilePath = logDirectory + LOG_FILE_NAME;
        }
    }

    /**
     * 获得实例
     */
    public static FileLogger getInstance() {
        return INSTANCE;
    }

    public static void log(String message) {
        INSTANCE.logMessage(message);
    }

    /***
     * 向日志文件写内容
     */
    private void writeToFile(String content) {

        // Opens in append mode and writes one line prefixed with the local date and time; I/O
        // errors are printed and otherwise ignored.
        try {
            File target = new File(logFilePath);
            if (!target.exists()) {
                target.createNewFile();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            FileWriter fileWriter = new FileWriter(target, true);
            fileWriter.write(sdf.format(new Date()) + " " + content + '\n');
            fileWriter.flush(); // 刷新此输出流并强制将任何缓冲的字节写入流
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the file and creates it again empty.
     */
    public static void resetLogFile() {
        File file = new File(logFilePath);
        file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取调用方的日志标记
     *
     * @return 格式为: "[线程名(线程ID): 文件名:行号]"
     */
    private String callerTag() {
        // Skips native frames, Thread frames and FileLogger's own frames; the first remaining
        // frame is the caller, giving a tag such as "[main(1): Foo.java:42]".
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        if (elements == null) {
            return null;
        }

        for (StackTraceElement element : elements) {
            // 跳过本地方法
            if (element.isNativeMethod()) {
                continue;
            }
            // 跳过Thread中的
            if (element.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            // 跳过自身
            if (element.getClassName().equals(FileLogger.class.getName())) {
                continue;
            }

            String tag = "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): "
                    + element.getFileName() + ":" + element.getLineNumber() + "]";

            return tag;
        }

        return null;
    }

    /**
     * Reads the file as UTF-8 and returns whatever was read before an error. The finally block
     * resets the file even when reading failed, and its catch also absorbs a close on a reader
     * that never opened.
     */
    public String readLog() {
        File file = new File(logFilePath);
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
        } finally {
            try {
                reader.close();
            } catch (Exception ex) {
            }
            resetLogFile();
        }
        return builder.toString();
    }

    /**
     * The tagged text goes to DebugLog; the file receives the untagged message, and only when
     * storage was mounted.
     */
    public void logMessage(String msg) {
        String message = formatMessage(msg);
        DebugLog.debug(TAG, message);
        if (sdCardMounted) {
            INSTANCE.writeToFile(msg);
        }
    }

    /**
     * 打印一条记录后进行换行
     */
    public void appendLine(String content) {

        // Unlike writeToFile, this adds no timestamp and is not gated on sdCardMounted.
        try {
            File target = new File(logFilePath);
            if (!target.exists()) {
                target.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(target, true);
            fileWriter.write(content + '\n');
            fileWriter.flush(); // 刷新此输出流并强制将任何缓冲的字节写入流
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * sd卡是否可用
     */
    public boolean isSdCardMounted() {
        // Counts as mounted only when the state is exactly MEDIA_MOUNTED, so read-only media give
        // false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 格式化日志
     */
    private String formatMessage(String message) {

        // With no caller frame found, the message is returned unchanged.
        String tag = callerTag();

        if (tag != null) {
            message = tag + " - " + message;
        }

        return message;
    }
}
