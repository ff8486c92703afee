/*
 * Wraps one Engine.IO client socket that uses only the websocket transport. The constructor builds
 * the socket but does not connect; callers register listeners, call openSocket, send text with
 * sendMessage and finish with closeSocket. If construction fails, the socket stays null and the
 * other methods do nothing, apart from clearQueryField, which logs the error.
 */
package cn.sytarex.connector;

import android.text.TextUtils;
import android.util.Log;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.Socket;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.Set;

public class BaseSocketIO {

    private static final String TAG = "BaseSocketIO";
    private Socket socket =null;
    public BaseSocketIO(String connectHost, String path,String query, boolean closePing)
    {
        try {
            URI uri = URI.create(connectHost);
            Log.i(TAG,"BaseSocketIO: Url=" + connectHost.toString());
            Socket.Options options = new Socket.Options();

            // A null or empty path or query leaves the library defaults in place.
            if(!TextUtils.isEmpty(path)) {
                options.path = path;
            }

            if(!TextUtils.isEmpty(query)) {
                options.query = query;
            }

            // Only websocket is listed, so no polling transport is tried as a fallback.
            options.transports = new String[] {"websocket"};
            socket = new Socket(uri,options);
        }catch (Exception e)
        {
            Log.e(TAG, "BaseSocketIO: failed to create socket", e);
        }
    }

    public BaseSocketIO(String connectHost, String path,String query) {
        this(connectHost,path,query, false);
    }

    public BaseSocketIO(String connectHost, String path)
    {
        this(connectHost,path,"");
    }


    /**
     * Register listeners before openSocket so that events raised while connecting reach them.
     */
    public void registerListener(String type, Emitter.Listener listener) {
        if(socket != null) {
            socket.on(type, listener);
        }
    }
    public void openSocket(){
        if(socket != null) {
            socket.open();
        }
    }

    public void sendMessage(String msg)
    {
        if(socket != null) {
            socket.send(msg);
        }
    }

    public void closeSocket()
    {
        // Setting the socket to null makes later calls do nothing; reconnecting needs a new
        // instance.
        if(socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Uses reflection to reach the socket's private "query" map and removes the named key, so
     * later reads of that map no longer include it. Any failure, including a null socket or a
     * missing field, is logged and swallowed.
     */
    public void clearQueryField(String name) {
        try {
            Class clazz = socket.getClass();
            Field field = clazz.getDeclaredField("query");
            field.setAccessible(true);
            Map<String,String> query = (Map<String, String>) field.get(socket);
            query.remove(name);
            Log.d(TAG, "clear query key:" + name);

            for (String key : query.keySet()) {

                Log.e(TAG, key + "=" + query.get(key));
            }

        } catch (Exception ex) {
            Log.d(TAG, "error: "+  ex);
            ex.printStackTrace();
        }
    }
}
