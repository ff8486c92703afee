/*
 * Passes every log call to a FormatStrategy, by default one from PrettyFormatStrategy's builder;
 * isLoggable accepts all priorities and tags, so this adapter filters nothing.
 */
package com.garteria.logger;

public class AndroidLogAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public AndroidLogAdapter() {
        this.formatStrategy = PrettyFormatStrategy.newBuilder().build();
    }
    public AndroidLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = Utils.checkNotNull(formatStrategy);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
