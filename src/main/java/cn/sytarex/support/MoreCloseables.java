/*
 * Releases IO streams, cursors, asset descriptors, HTTP requests and HTTP entities without letting
 * failures reach the caller. Each overload returns at once on null, and on failure it writes a
 * warning under the given tag only when that tag is non-empty. No state is shared between the
 * methods.
 */
package cn.sytarex.support;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

public class MoreCloseables {

    /**
     * 主要关闭通用的IO相关的资源
     * 
     * @param logTag
     * @param closable
     */
    public static void closeQuietly(String logTag, Closeable closable) {
        if (null == closable) {
            return;
        }
        try {
            // Only IOException is caught here, so a runtime exception thrown by close still
            // reaches the caller.
            closable.close();
        } catch (IOException e) {
            // TextUtils.isEmpty is true for both null and "", so either value turns logging off.
            if (!TextUtils.isEmpty(logTag)) {
                Log.w(logTag, "Error on close.", e);
            }
        }
    }

    /**
     * 
     * 关闭{@link Cursor}
     * 
     * @param logTag
     * @param cursor
     */
    public static void closeQuietly(String logTag, Cursor cursor) {
        if (null == cursor) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(logTag)) {
                Log.w(logTag, "Error on close.", e);
            }
        }
    }

    /**
     * 关闭{@link AssetFileDescriptor }
     * 
     * @param logTag
     * @param descriptor
     */
    public static void closeQuietly(String logTag, AssetFileDescriptor descriptor) {
        if (null == descriptor) {
            return;
        }
        try {
            descriptor.close();
        } catch (IOException e) {
            if (!TextUtils.isEmpty(logTag)) {
                Log.w(logTag, "Error on close.", e);
            }
        }
    }

    /**
     * 
     * 终止{@link HttpRequestBase}
     * 
     * @param logTag
     * @param request
     */
    public static void closeQuietly(String logTag, HttpRequestBase request) {
        if (null == request) {
            return;
        }
        try {
            // A request is aborted rather than closed, which stops it even while it is still in
            // progress.
            request.abort();
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(logTag)) {
                Log.w(logTag, "Error on abort.", e);
            }
        }
    }

    /**
     * 关闭{@link HttpEntity}
     * 
     * @param logTag
     * @param entity
     */
    public static void closeQuietly(String logTag, HttpEntity entity) {
        if (null == entity) {
            return;
        }
        try {
            // consumeContent reads out whatever content is left so the entity's resources can be
            // released.
            entity.consumeContent();
        } catch (SocketException e) {
            // Ignore
        } catch (Throwable e) {
            if (!TextUtils.isEmpty(logTag)) {
                Log.w(logTag, "Error on consumeContent.", e);
            }
        }
    }

}
