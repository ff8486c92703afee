/*
 * Hook run by UnifiedBridge on each incoming message; returning true stops dispatch to handlers.
 */
package cybemex.project.common.union;

import com.mirezo.action.Destroyable;

import org.json.JSONObject;

public interface UnifiedBridgeFilter extends Destroyable {
   public boolean filterAction(String action, JSONObject jsonObject, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge iUnifiedBridge);
}
