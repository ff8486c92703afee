/*
 * Fetches the friend list through UnifiedBridge, keeps it in an in-memory cache and hands it to
 * callers through Action callbacks. getFriendList answers from the cache when it holds entries;
 * otherwise it queues the callback, and only the first queued caller registers the bridge handler
 * and sends the request. When the response arrives, the handler sorts the list, refills the cache
 * and calls every queued callback. It also schedules a message on the main-looper handler that,
 * one minute later, empties the cache and unregisters the bridge handler, so the next call fetches
 * again.
 */
package cybemex.project.common.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import cn.sytarex.support.GsonHelper

import com.mirezo.ToolKit
import com.mirezo.action.Action

import cybemex.project.common.model.FriendItem
import cybemex.project.common.model.FriendsResult
import cybemex.project.common.union.UnifiedBridge

object FriendListManager {
    /**
     * Message code for the delayed cache clear; handleMessage matches it only against msg.what.
     */
    private const val CLEAR_CACHE = 666
    private val cacheFriendList: ArrayList<FriendItem> by lazy {
        ArrayList<FriendItem>()
    }
    private const val TAG = "FriendListManager"
    /**
     * Callbacks waiting on the request in flight; a size above zero means a request is already
     * outstanding.
     */
    private val pendingCallbacks = ArrayList<Action<ArrayList<FriendItem>>>()

    /**
     * Runs on the main looper, so the cache clear and the unregister happen on the main thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                CLEAR_CACHE -> {
                    cacheFriendList.clear()
                    UnifiedBridge.UnRegisterHandler(TAG)
                }
            }
        }
    }

    fun getFriendList(callback: Action<ArrayList<FriendItem>>) {
        if (cacheFriendList.isNotEmpty()) {
            Log.e(TAG, "getFriendList: by cache in ${cacheFriendList.size}")
            callback.func(cacheFriendList)
            return
        }
        // Later callers only queue their callback here and return; the first caller's bridge
        // handler answers them all.
        pendingCallbacks.add(callback)
        if (pendingCallbacks.size > 1) {
            return
        }
        // Cancels any pending clear so a stale message can't unregister the handler that is about
        // to be registered.
        handler.removeMessages(CLEAR_CACHE)
        UnifiedBridge.RegisterHandler(TAG, "ACTION_REQUEST_FRIENDS_LIST") {
            // Each response restarts the one-minute expiry.
            sendClearMsg()
            // Copies the queue before clearing it, so a callback that calls getFriendList again
            // starts a new queue instead of changing the list being iterated.
            val callbacks = ArrayList(pendingCallbacks)
            pendingCallbacks.clear()
            val text = it.model.params.toString()
            val friendsResult = GsonHelper.getGson().fromJson(text, FriendsResult::class.java)
            friendsResult.filterSelf()
            friendsResult.apply {
                // An empty or missing list leaves the cache empty, so the next call sends a new
                // request.
                if (list == null || list.isEmpty()) {
                    callbacks.forEach { c -> c.func(ArrayList()) }
                } else {
                    // Sorts in place; the return value is not used.
                    sortByRoom(list)
                    cacheFriendList.clear()
                    cacheFriendList.addAll(list)
                    callbacks.forEach { c -> c.func(list) }
                    Log.e(TAG, "getFriendList: by RN in ${cacheFriendList.size}")
                }

            }
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_REQUEST_FRIENDS_LIST", true)
    }

    private fun sendClearMsg() {
        val msg = Message()
        msg.what = CLEAR_CACHE
        // 60 * 1000 ms is one minute.
        handler.sendMessageDelayed(msg, 60 * 1000)
    }

    private fun sortByRoom(list: ArrayList<FriendItem>?): ArrayList<FriendItem> {
        if (!ToolKit.isEmpty(list)) {
            // friends in rooms that can show the pet come first
            list!!.sortWith(Comparator { t1, t2 ->
                return@Comparator canShowPet(t2).compareTo(canShowPet(t1))
            })
            return list
        } else {
            return ArrayList()
        }
    }

    /**
     * "scene" wins over the other markers: a status containing both "audio" and "scene" gives
     * false.
     */
    fun canShowPet(item: FriendItem): Boolean {
        if (item.status.contains("scene")) {
            return false
        }
        return item.status.contains("audio") || item.status.contains("fm")
    }

    fun release() {
        // Queued callbacks are dropped without being called; the cache stays until the clear
        // message fires.
        UnifiedBridge.UnRegisterHandler(this)
        pendingCallbacks.clear()
    }

}
