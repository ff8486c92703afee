/*
 * Price type for a werewolf scene that reuses the gift manifest item's price fields without adding
 * anything.
 */
package cybemex.project.common.effect.constant;

import com.mirezo.action.Keepable;

import cybemex.project.common.exhibition.gift.model.GiftManifestItem;

public class WereWolfScenePrice extends GiftManifestItem.GiftManifestItemPrice implements Keepable {
}
