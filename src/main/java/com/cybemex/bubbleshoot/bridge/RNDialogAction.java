/*
 * Callback that RNNativeBridge registers under a dialog name and runs with the incoming dialog
 * event.
 */
package com.cybemex.bubbleshoot.bridge;

import cybemex.project.common.union.RNNativeEvent;

public interface RNDialogAction {
    void action(RNNativeEvent.RNShowDialogEvent event);
}
