package com.garteria.logger;

/**
 * Static logging entry. Each message goes to every added LogAdapter that accepts it.
 * With arguments, a message holding '%' is a format; otherwise the arguments are appended, so
 * d(TAG, "text") logs "TAG text".
 */
public final class LogUtil {

    private static final Printer printer = new LoggerPrinter();

    private LogUtil() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        printer.addAdapter(Utils.checkNotNull(adapter));
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        printer.log(priority, tag, message, throwable);
    }

    public static void v(String message, Object... args) {
        printer.v(message, args);
    }

    public static void d(String message, Object... args) {
        printer.d(message, args);
    }

    public static void d(Object object) {
        printer.d(object);
    }

    public static void w(String message, Object... args) {
        printer.w(message, args);
    }

    public static void e(String message, Object... args) {
        printer.e((Throwable) null, message, args);
    }
}
