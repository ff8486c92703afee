/*
 * Forwards messages from native code to Flutter over an EventChannel named "eventChannel".
 * Building an instance registers it on EventBus, sets it as the channel's stream handler and
 * stores it in Instance. onListen keeps the sink and runs onListening, and onCancel drops the sink
 * and unregisters. Every outgoing message is a map with type "NormalBridge" and a payload, and
 * while no sink is held it is silently dropped.
 */
package cybemex.project.flutter

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.garteria.PLog
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import cybemex.project.common.union.RNNativeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlutterMsgSender(messenger: BinaryMessenger) : EventChannel.StreamHandler {
    private val TAG = "FlutterMsgSender"
    private var channel = EventChannel(messenger, "eventChannel")

    private var events: EventChannel.EventSink? = null

    /**
     * The host's call once Flutter listens (the home screen posts the links it kept until then).
     */
    var onListening: Runnable? = null

    companion object {
        /**
         * Reading this before the first instance is built throws; each new instance replaces the
         * previous one.
         */
        lateinit var Instance: FlutterMsgSender
    }

    init {
        EventBus.getDefault().register(this)
        channel.setStreamHandler(this)
        Instance = this
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        Log.d(TAG, "onListen:!!!!!!!!!!!!! ")
        this.events = events
        // init already registered, so this only re-registers after onCancel; registering twice
        // would make EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        onListening?.run()
    }

    override fun onCancel(arguments: Any?) {
        Log.d(TAG, "onCancel:!!!!!!!!!!!!! ")
        events = null
        EventBus.getDefault().unregister(this)
    }


    //  向 flutter 端发送 JSON 消息
    fun sendMessageToFlutter(json: String) {
        // The JSON object becomes the payload, so {"a":1} is sent as {type=NormalBridge,
        // payload={a=1}}.
        val map = JSON.parseObject(json, Map::class.java)
        val map1 = mapOf("type" to "NormalBridge",
                "payload" to map)
        PLog.i(TAG, "sendMessageToFlutter" + map1 + "events: " + events)
        events?.success(map1)
    }


    //  原生 模块发送的消息
    fun sendEvent(type: String, map: WritableMap) {
        // For type "x" the payload is {params=map, action="x"}.
        val m = mapOf("params" to map,
                "action" to type)
        val map1 = mapOf(
                "type" to "NormalBridge",
                "payload" to m)
        PLog.i(TAG, "sendMessageToFlutter: " + map1 + "events: " + events)
        events?.success(map1)
    }

    /*  接收原生 发送过来的消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RNNativeEvent.SendEvent) {
        PLog.i("FlutterMsgSender", "receive " + event)
        // A non-empty json wins; otherwise type and map must both be non-null, or the !! throws.
        if (!TextUtils.isEmpty(event.json)) {
            sendMessageToFlutter(event.json!!)
        } else
            sendEvent(event.type!!, event.map!!)
    }

    fun destroy() {

    }
}
