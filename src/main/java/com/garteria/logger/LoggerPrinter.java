/*
 * The public level methods each pick an Android priority and pass it to the private log. That
 * method takes and clears the thread's pending tag and builds the text from the format and
 * arguments. It then calls the synchronized log, which appends any stack trace and hands the
 * result to each adapter whose isLoggable accepts it. json and xml print through d, so their
 * output always appears at debug level.
 */
package com.garteria.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Printer behind LogUtil. A tag set with t() applies to the next message only.
 */
class LoggerPrinter implements Printer {

    /**
     * Per thread, so a tag set by t() on one thread is never consumed by another thread's message.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final List<LogAdapter> logAdapters = new ArrayList<>();

    @Override
    public Printer t(String tag) {
        // A null tag leaves any pending tag in place.
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        // This three-argument call reaches the private varargs log with no arguments, so the text
        // is used unchanged and a '%' in it is never treated as a format.
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        e((Throwable) null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        try {
            String text = json == null ? "" : json.trim();
            if (text.startsWith("{")) {
                // Pretty-printed with an indent of two spaces. A parse failure falls into the
                // catch below and logs an error instead.
                d(new JSONObject(text).toString(2));
            } else if (text.startsWith("[")) {
                d(new JSONArray(text).toString(2));
            } else {
                // Reached for text that starts with neither brace nor bracket, including a null or
                // empty string.
                e("Invalid Json: " + json);
            }
        } catch (Exception e) {
            e("Invalid Json: " + json);
        }
    }

    @Override
    public void xml(String xml) {
        d(xml);
    }

    /**
     * Synchronized, so messages reach the adapters one at a time.
     */
    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        String text = message == null ? "" : message;
        if (throwable != null) {
            // The throwable's stack trace follows the message after " : ".
            text += " : " + Log.getStackTraceString(throwable);
        }
        // Adapters are called in the order they were added.
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, text);
            }
        }
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        // Reading and then removing the tag makes it apply to exactly one message. For example,
        // t("net").d("a") followed by d("b") tags only "a".
        String tag = localTag.get();
        localTag.remove();
        log(priority, tag, createMessage(message, args), throwable);
    }

    private static String createMessage(String message, Object... args) {
        // With no arguments the message is returned unchanged, even when it is null.
        if (args == null || args.length == 0) {
            return message;
        }
        // For example, ("id=%d", 5) gives "id=5". A format that throws, such as one with a
        // mismatched type, falls through to plain appending.
        if (message != null && message.contains("%")) {
            try {
                return String.format(message, args);
            } catch (Exception ignored) {
            }
        }
        // Each argument is appended after a space, so ("user", "bob", 3) gives "user bob 3". An
        // argument that is itself an array prints its elements, and a null message starts the text
        // as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            sb.append(' ').append(arg instanceof Object[] ? Arrays.toString((Object[]) arg) : arg);
        }
        return sb.toString();
    }
}
