/*
 * Contract for a component that performs a share from one ShareBridgeData.
 */
package com.quavonor.share;

import cybemex.project.common.share.ShareBridgeData;

public interface IShareAction {
    void share(ShareBridgeData shareBridgeData);
}
