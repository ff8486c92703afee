// Stand-in for Flutter's io.flutter.plugin.common.EventChannel (the home screen's Flutter host,
// which no registry serves): registers the program's stream handler with the messenger under the
// channel name.
package io.flutter.plugin.common;

public class EventChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * Where the program sends its events while the Dart side listens.
     */
    public interface EventSink {
        void success(Object event);
    }
}
