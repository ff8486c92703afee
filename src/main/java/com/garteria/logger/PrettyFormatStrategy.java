/*
 * Each call emits lines in a fixed order, all through the same LogStrategy and tag. First comes an
 * optional thread line, then up to methodCount stack frames from outside the logging classes. Last
 * comes the message, cut into pieces of at most CHUNK_SIZE characters.
 */
package com.garteria.logger;

/**
 * Writes the message under one tag, optionally preceded by the thread name and the calling
 * methods. Long messages are cut into chunks that logcat accepts.
 */
public class PrettyFormatStrategy implements FormatStrategy {
    private static final int CHUNK_SIZE = 4000;

    private final boolean showThreadInfo;
    private final int methodCount;
    private final String tag;
    private final LogStrategy logStrategy;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        tag = builder.tag;
        // When the builder supplies no strategy, lines go to a LogcatLogStrategy.
        logStrategy = builder.logStrategy == null ? new LogcatLogStrategy() : builder.logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        // A one-time tag is joined to the base tag. For example, base "PRETTY_LOGGER" with "net"
        // gives "PRETTY_LOGGER-net". A null tag, or one equal to the base, keeps the base tag
        // alone.
        String logTag = onceOnlyTag == null || onceOnlyTag.equals(tag) ? tag : tag + "-" + onceOnlyTag;
        if (showThreadInfo) {
            logStrategy.log(priority, logTag, "Thread: " + Thread.currentThread().getName());
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int shown = 0;
            for (StackTraceElement element : trace) {
                String cls = element.getClassName();
                // Frames from the logger package, from java and dalvik, and from the named wrapper
                // classes are skipped, so the printed frames come from the code that logged.
                if (cls.startsWith("com.garteria.logger.") || cls.startsWith("java.") || cls.startsWith("dalvik.")
                        || cls.equals("com.garteria.PLog") || cls.startsWith("com.garteria.ThreadToolKit")) {
                    continue;
                }
                logStrategy.log(priority, logTag, element.toString());
                // Stops after methodCount printed frames. Fewer are printed if the stack runs out
                // first.
                if (++shown >= methodCount) {
                    break;
                }
            }
        }
        // A 9,000-character message gives three calls of 4000, 4000 and 1000 characters. An empty
        // message prints no message line at all.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            logStrategy.log(priority, logTag, message.substring(i, Math.min(message.length(), i + CHUNK_SIZE)));
        }
    }

    public static class Builder {
        boolean showThreadInfo = true;
        int methodCount = 2;
        String tag = "PRETTY_LOGGER";
        LogStrategy logStrategy;

        private Builder() {
        }

        public Builder showThreadInfo(boolean value) {
            showThreadInfo = value;
            return this;
        }

        public Builder methodCount(int value) {
            methodCount = value;
            return this;
        }

        public Builder tag(String value) {
            tag = value;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
