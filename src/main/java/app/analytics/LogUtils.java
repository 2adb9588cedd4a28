/*
 * Builds a log message, either from a LogMessageBuilder or from a title and description, and
 * forwards the built string to AliLogManager only when the app config reports the policy as
 * agreed. The secondary methods follow the same path, and a null builder is dropped.
 */
package app.analytics;

import app.core.config.context.AppContextHolder;

import com.melvinex.core.log.LogMessageBuilder;

public class LogUtils {

    public static void printBuilder(LogMessageBuilder logMessageBuilder) {
        if (logMessageBuilder != null) {
            saveLogIfAgreed(logMessageBuilder.build());
        }
    }

    public static void printLog(String title, String description) {
        printBuilder(LogMessageBuilder.create(title, description));
    }

    public static void printBuilderSecondary(LogMessageBuilder logMessageBuilder) {
        if (logMessageBuilder != null) {
            saveLogIfAgreed(logMessageBuilder.build());
        }
    }

    public static void printLogSecondary(String title, String description) {
        printBuilderSecondary(LogMessageBuilder.create(title, description));
    }

    /**
     * When the policy is not agreed the message is discarded outright, not stashed.
     */
    private static void saveLogIfAgreed(String log) {
        if (AppContextHolder.getInstance().getConfig().isAgreePolicy()) {
            AliLogManager.getInstance().addLog(log);
        }
    }
}
