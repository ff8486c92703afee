/*
 * Wraps OkHttp's HttpLoggingInterceptor so that each logged line goes to PLog under the tag
 * "HttpLog". This class's own Level maps to OkHttp's level by constant name, and intercept hands
 * every call straight to the wrapped interceptor.
 */
package cybemex.project.network;

import com.garteria.PLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs Retrofit's requests and replies into the app's log, at the level set.
 */
public class HttpLogInterceptor implements Interceptor {

    public enum Level {NONE, BASIC, HEADERS, BODY}

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(message -> PLog.d("HttpLog", message));

    public void setLevel(Level level) {
        // The mapping uses valueOf on the name, so each constant here must keep the same name as
        // one in HttpLoggingInterceptor.Level, or valueOf throws.
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
