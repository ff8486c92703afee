// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (the home screen's Flutter host,
// which no registry serves): registers the program's handler with the messenger under the
// channel name.
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /**
     * The reply to one method call.
     */
    public interface Result {
        void success(Object result);
    }
}
