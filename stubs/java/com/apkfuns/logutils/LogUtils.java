/*
 * Stand-in for the LogUtils logger: writes onto android.util.Log under the configured tag, from
 * the configured level up (1 verbose to 5 error).
 */
package com.apkfuns.logutils;

import android.util.Log;

import java.util.Arrays;

public class LogUtils {
    private static final LogConfig config = new LogConfig();

    public static LogConfig getLogConfig() {
        return config;
    }

    public static void d(Object... objects) {
        log(Log.DEBUG, objects);
    }

    public static void i(Object... objects) {
        log(Log.INFO, objects);
    }

    public static void e(Object... objects) {
        log(Log.ERROR, objects);
    }

    private static void log(int priority, Object[] objects) {
        if (config.allowLog && priority >= config.level + 1) {
            StringBuilder message = new StringBuilder();
            for (Object object : objects) {
                message.append(object instanceof Object[] ? Arrays.deepToString((Object[]) object) : String.valueOf(object)).append(' ');
            }
            Log.println(priority, config.tagPrefix, message.toString().trim());
        }
    }

    public static class LogConfig {
        private boolean allowLog = true;
        private String tagPrefix = "LogUtils";
        private int level = 1;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public LogConfig configTagPrefix(String tagPrefix) {
            this.tagPrefix = tagPrefix;
            return this;
        }

        /**
         * Ignored: the tag is written as the bare prefix, where LogUtils formats it with this
         * pattern.
         */
        public LogConfig configFormatTag(String formatTag) {
            return this;
        }

        /**
         * Ignored: messages are never boxed in borders here.
         */
        public LogConfig configShowBorders(boolean showBorders) {
            return this;
        }

        public LogConfig configLevel(int level) {
            this.level = level;
            return this;
        }
    }
}
