/*
 * Callback that RNNativeBridge registers under a page name and runs with the requested native page
 * model.
 */
package com.cybemex.bubbleshoot.bridge;

import cybemex.project.common.union.UnifiedBridgeModel;

public interface RNPageAction {
    void action(UnifiedBridgeModel.RNShowNativePage page);
}
