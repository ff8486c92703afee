/*
 * Packs every argument of SpyRoomStageView.runGiftAnimation into one Runnable, so a gift animation
 * can be handed off and run later with exactly these values. startRef and endRef are mutable int
 * holders shared by reference, so changes the animation makes to them are visible to whoever else
 * holds them.
 */
package cybemex.project.spyroom.component

import android.graphics.PointF

import kotlin.jvm.internal.Ref

import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.spyroom.model.SpyRoomPlayer

/**
 * Runnable that hands its captured values to SpyRoomStageView.runGiftAnimation.
 */
class SpyRoomStageGiftRunnable(
    val stageView: SpyRoomStageView,
    val gift: ServerActionChat.ServerActionChatGift,
    val fromPoint: PointF,
    val toPoint: PointF,
    val startIndex: Int,
    val endIndex: Int,
    val startRef: Ref.IntRef,
    val endRef: Ref.IntRef,
    val columnIndex: Int,
    val rowIndex: Int,
    val fromPlayer: SpyRoomPlayer,
    val toPlayer: SpyRoomPlayer
) : Runnable {
    override fun run() {
        SpyRoomStageView.runGiftAnimation(
            stageView,
            gift,
            fromPoint,
            toPoint,
            startIndex,
            endIndex,
            startRef,
            endRef,
            columnIndex,
            rowIndex,
            fromPlayer,
            toPlayer
        )
    }
}
