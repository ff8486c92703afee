package cybemex.project.common.union;

import org.json.JSONObject;

/**
 * Outgoing side of the bridge; UnifiedBridge posts RN messages on EventBus and JS messages through
 * RxToolKit.
 */
public interface IUnifiedBridge {
   /**
    * 将消息发送给JS
    *
    * @param action
    */
   public void SendCommendIntoJS(String action);

   /**
    * 将消息发送给JS
    *
    * @param action
    * @param needCallback
    */
   public void SendCommendIntoJS(String action, boolean needCallback);

   /**
    * 将消息发送给JS
    *
    * @param action
    * @param params
    */
   public void SendCommendIntoJS(String action, JSONObject params);


   /**
    * Full form behind the shorter SendCommendIntoJS overloads, which pass sync true, needCallback
    * false unless given, and timeout 0.
    */
   public void SendCommendIntoJS(String action, JSONObject params, boolean sync, boolean needCallback, long timeout);

   /**
    * 将消息发送给RN
    *
    * @param action
    */
   public void SendCommendIntoRN(String action);

   /**
    * 将消息发送给RN,直接发送json字符串，由RN进行解析
    *
    * @param json
    */
   public void SendCommendIntoRNDirectly(String json);

   /**
    * 将消息发送给RN
    *
    * @param action
    * @param needCallback 需要标记消息对应的JS函数callback
    */
   public void SendCommendIntoRN(String action, boolean needCallback);

   /**
    * 将消息发送给RN
    *
    * @param action
    * @param params
    */
   public void SendCommendIntoRN(String action, JSONObject params);

   /**
    * @param action
    * @param params
    * @param sync      发送信息方式，true 为JSBridge 默认的同步方式
    *                  false 为AsyncStorage 异步方式，建议传递大对象时使用
    * @param needBack  是否需要标记消息对应的JS函数callback
    * @param timeOffse 此消息在 timeOffse 毫秒内有效
    */
   public void SendCommendIntoRN(String action, JSONObject params, boolean sync, boolean needBack, long timeOffse);

   /**
    * 判断是否需要屏蔽eventName, params in RN
    *
    * @return true filter false do not filter
    */
   public boolean filterByReactNative(String eventName, JSONObject params);
}
