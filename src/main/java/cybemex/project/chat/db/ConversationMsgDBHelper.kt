/*
 * Stores and reads chat messages in a local database through the ConversationMsgDBEntityDao,
 * running each query and write on a GlobalScope coroutine. Rows are grouped by a conversation id
 * built by ConversationHelper from a conversation type and two user ids. Each row carries a
 * message id taken from the message's server id, client id, local id or creation time, in that
 * order. insert adds a row or refreshes the time and state of an existing one, replaceInsert only
 * rewrites existing rows, and the query methods hand wrapped messages to an Action callback on the
 * coroutine's thread. A shared instance is fetched from the application's helper map under DBKEY
 * through invoke.
 */
package cybemex.project.chat.db

import android.text.TextUtils
import com.garteria.DateToolKit
import com.garteria.PLog
import com.mirezo.ToolKit
import com.mirezo.action.Action
import com.mirezo.action.Destroyable
import java.util.LinkedList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import cybemex.project.MainApplication
import cybemex.project.chat.ConversationHelper
import cybemex.project.chat.bean.ConversationMsg
import cybemex.project.chat.bean.ConversationMsgListRequest
import cybemex.project.chat.bean.ConversationMsgReceive
import cybemex.project.chat.bean.ConversationMsgWrapper
import cybemex.project.common.db.gen.ConversationMsgDBEntityDao
import cybemex.project.common.tool.GsonTurnToolKit

/**
 * The DAO may be null; every method checks it first and then either does nothing or reports an
 * empty list. No state other than the DAO is kept, so calls from several coroutines touch only the
 * database.
 */
class ConversationMsgDBHelper(private val mEntityDao: ConversationMsgDBEntityDao?) : Destroyable {

    /**
     * Pages backward through one conversation: it takes up to limit rows older than the anchor,
     * newest first, then reverses them so result receives them oldest first. For example, with
     * limit 20 and an anchor at time T, the 20 rows with the largest msgTime below T come back in
     * ascending order.
     */
    fun queryList(fid: String?, tid: String?, conversationType: Int, request: ConversationMsgListRequest?, limit: Int, result: Action<List<ConversationMsgWrapper>>?) {
        // The try inside the coroutine catches every Exception, so this handler only logs
        // Throwables that are not Exceptions, such as Errors.
        val errorHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                PLog.d("ConversationMsgDBHelper queryList", exception.toString())
            }
        }

        GlobalScope.launch(errorHandler) {
            // Guards against a second callback: if result.func itself throws an Exception, the
            // catch must not also send an empty list after the real one.
            var delivered = false
            try {
                if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid)) {
                    // The id must be built the same way insert builds it, or the stored rows won't
                    // match; the non-null assertions hold because both ids were just checked as
                    // non-empty.
                    val conversationId: String = ConversationHelper.createConversationId(conversationType, fid!!, tid!!)

                    val entityList: MutableList<ConversationMsgDBEntity>?

                    val dbResultList = LinkedList<ConversationMsgWrapper>()

                    if (mEntityDao != null) {
                        // Only messages older than the request's anchor message, or older than now
                        val msgTime = if (TextUtils.isEmpty(request?.`from`)) {
                            System.currentTimeMillis()
                        } else {
                            // The anchor is looked up by message id alone, across all
                            // conversations; when no row has that id, paging starts from the
                            // current time.
                            getMsgDBEntity(request?.`from`)?.let {
                                if (it.isNotEmpty()) it[0].msgTime else System.currentTimeMillis()
                            } ?: System.currentTimeMillis()
                        }
                        // The time bound is strict, so the anchor message itself is never part of
                        // the page.
                        entityList = mEntityDao.queryBuilder()
                                .orderDesc(ConversationMsgDBEntityDao.Properties.MsgTime)
                                .where(ConversationMsgDBEntityDao.Properties.ConversationId.eq(conversationId),
                                        ConversationMsgDBEntityDao.Properties.MsgTime.lt(msgTime))
                                .limit(limit)
                                .list()
                        if (!ToolKit.isEmpty(entityList)) {
                            entityList!!.reverse()
                            for (entity in entityList) {
                                val warpper = ConversationHelper.wrapperConversationMsgDBEntity(entity)
                                dbResultList.add(warpper)
                            }
                        }
                    }
                    // Set before the callback runs, so an Exception thrown inside result is not
                    // answered with an empty list.
                    delivered = true
                    result?.func(dbResultList)
                } else {
                    // With an empty fid or tid, result is never invoked. When an Exception is
                    // caught below, result gets an empty list unless it was already invoked.
                    return@launch
                }
            } catch (e: Exception) {
                PLog.d("ConversationMsgDBHelper queryList", e.toString())
                if (!delivered) {
                    result?.func(LinkedList<ConversationMsgWrapper>())
                }
            }
        }
    }

    /**
     * Removes every row in the conversation whose message id equals msgId. There is no callback
     * and no try here, so an exception ends the coroutine unhandled.
     */
    fun delete(fid: String?, tid: String?, conversationType: Int, msgId: String?) {
        GlobalScope.launch {
            if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid)) {
                if (mEntityDao != null) {
                    val conversationId: String = ConversationHelper.createConversationId(conversationType, fid!!, tid!!)
                    val entityList = mEntityDao.queryBuilder()
                            .where(ConversationMsgDBEntityDao.Properties.ConversationId.eq(conversationId),
                                    ConversationMsgDBEntityDao.Properties.MsgId.eq(msgId)).list()
                    entityList?.let {
                        for (entity in it) {
                            mEntityDao.delete(entity)
                        }
                    }
                }
            }
        }
    }

    /**
     * A group message is filed under sender and group id, any other under sender and receiver, and
     * both with state 32. The try only covers starting the write, because the database work runs
     * later in a coroutine.
     */
    fun insert(conversationMsgReceive: ConversationMsgReceive) {
        try {
            if (conversationMsgReceive.isGroup()) {
                insert(
                        conversationMsgReceive.from_id, conversationMsgReceive.gid, conversationMsgReceive,
                        32);
            } else {
                insert(
                        conversationMsgReceive.from_id, conversationMsgReceive.to_id, conversationMsgReceive,
                        32);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works as an upsert keyed by message id alone. A new row gets all fields from the message and
     * a conversation id built from the message's own cType rather than a passed-in type. An
     * existing row only gets a new msgTime and msgState; its content, ids and conversation stay as
     * stored.
     */
    fun insert(fid: String?, tid: String?, conversationMsg: ConversationMsg, msgState: Int) {
        GlobalScope.launch {
            try {
                if (mEntityDao != null) {
                    var tempState = msgState

                    // Use the first non-empty of server id, client id, local id and creation time;
                    // a server id always stores the message with state 32
                    val msgId: String? = if (!TextUtils.isEmpty(conversationMsg.serverId)) {
                        tempState = 32
                        conversationMsg.serverId
                    } else if (!TextUtils.isEmpty(conversationMsg.clientId)) {
                        conversationMsg.clientId
                    } else if (!TextUtils.isEmpty(conversationMsg.localId)) {
                        conversationMsg.localId
                    } else {
                        conversationMsg.created_at
                    }

                    // Reached only when the server id, client id, local id and creation time are
                    // all empty.
                    if (TextUtils.isEmpty(msgId)) {
                        PLog.i(TAG, "insert msg failed :$conversationMsg")
                        return@launch
                    }

                    // A row with the same message id in any conversation counts as existing, so
                    // this branch updates it instead of inserting.
                    val msgDbEntityList = getMsgDBEntity(msgId)
                    if (msgDbEntityList == null || msgDbEntityList.isEmpty()) {
                        if (TextUtils.isEmpty(fid) || TextUtils.isEmpty(tid)) {
                            return@launch
                        }

                        val cType = conversationMsg.cType
                        val conversationId: String = ConversationHelper.createConversationId(cType, fid!!, tid!!)
                        val entity = ConversationMsgDBEntity()
                        entity.conversationId = conversationId
                        entity.msgId = msgId
                        entity.msgFromId = conversationMsg.from_id
                        entity.msgToId = conversationMsg.to_id
                        entity.localFilePath = conversationMsg.localFilePath
                        entity.content = GsonTurnToolKit.turnToString(conversationMsg)
                        entity.msgState = tempState
                        // The parsed creation time is the value queryList sorts and pages on.
                        entity.msgTime = DateToolKit.getDateFromUTCTime(conversationMsg.created_at).time

                        mEntityDao?.insert(entity)
                    } else {
                        // When several rows share the id, only the first one returned is updated.
                        val dbEntity = msgDbEntityList[0]
                        dbEntity.msgTime = DateToolKit.getDateFromUTCTime(conversationMsg.created_at).time
                        dbEntity.msgState = tempState
                        mEntityDao.update(dbEntity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Runs the query synchronously on the caller's thread. It returns all rows with that message
     * id from every conversation, or null when there is no DAO.
     */
    fun getMsgDBEntity(cMsgId: String?): List<ConversationMsgDBEntity>? {
        mEntityDao?.let {
            return it.queryBuilder()?.where(ConversationMsgDBEntityDao.Properties.MsgId.eq(cMsgId))?.list()
        }
        return null;
    }

    /**
     * Collects unsent or failed messages that fid sent in one conversation, oldest first, wrapped
     * by wrapperFailedConversationMsgDBEntity. With empty ids, result is never called. With no DAO
     * it gets an empty list. If the query or wrapping throws, it gets whatever was wrapped before
     * the failure.
     */
    fun queryNotSuccessList(fid: String?, tid: String?, conversationType: Int, result: Action<List<ConversationMsgWrapper>>) {
        GlobalScope.launch {
            if (!TextUtils.isEmpty(fid) && !TextUtils.isEmpty(tid)) {
                val conversationId: String = ConversationHelper.createConversationId(conversationType, fid!!, tid!!)
                val dbResultList = LinkedList<ConversationMsgWrapper>()

                if (mEntityDao != null) {
                    try {
                        // Messages sent by fid whose state is none of 32, 8 and 1
                        val entityList = mEntityDao.queryBuilder()
                                .orderAsc(ConversationMsgDBEntityDao.Properties.MsgTime)
                                .where(ConversationMsgDBEntityDao.Properties.ConversationId.eq(conversationId),
                                        ConversationMsgDBEntityDao.Properties.MsgState.notEq(32),
                                        ConversationMsgDBEntityDao.Properties.MsgState.notEq(8),
                                        ConversationMsgDBEntityDao.Properties.MsgState.notEq(1),
                                        ConversationMsgDBEntityDao.Properties.MsgFromId.eq(fid))
                                .list()
                        if (!ToolKit.isEmpty(entityList)) {
                            for (entity in entityList!!) {
                                val warpper = ConversationHelper.wrapperFailedConversationMsgDBEntity(entity)
                                dbResultList.add(warpper)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                result.func(dbResultList)
            }
        }
    }

    /**
     * Logs every row of the whole table through printlnEntity, with no conversation filter.
     */
    fun testPrint() {
        GlobalScope.launch {
            if (mEntityDao != null) {
                val entityList = mEntityDao.queryBuilder().build().list()
                for (entity in entityList) {
                    printlnEntity(entity)
                }
            }
        }
    }


    /**
     * Unlike insert, it rewrites the stored JSON content as well as the state, leaves msgTime
     * alone and never creates a row. A message whose id is not stored is ignored.
     */
    fun replaceInsert(conversationMsg: ConversationMsg, msgState: Int) {
        GlobalScope.launch {
            try {
                if (mEntityDao != null) {
                    var tempState = msgState

                    // Same id lookup as insert; only an existing entry is updated
                    val msgId: String? = if (!TextUtils.isEmpty(conversationMsg.serverId)) {
                        tempState = 32
                        conversationMsg.serverId
                    } else if (!TextUtils.isEmpty(conversationMsg.clientId)) {
                        conversationMsg.clientId
                    } else if (!TextUtils.isEmpty(conversationMsg.localId)) {
                        conversationMsg.localId
                    } else {
                        conversationMsg.created_at
                    }

                    if (TextUtils.isEmpty(msgId)) {
                        PLog.i(TAG, "insert msg failed :$conversationMsg")
                        return@launch
                    }

                    val msgDbEntityList = getMsgDBEntity(msgId)
                    if (msgDbEntityList != null && msgDbEntityList.isNotEmpty()) {
                        val dbEntity = msgDbEntityList[0]
                        dbEntity.content = GsonTurnToolKit.turnToString(conversationMsg)
                        dbEntity.msgState = tempState
                        mEntityDao.update(dbEntity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing, so the instance stays usable after destroy is called.
     */
    override fun destroy() {
    }

    private fun printlnEntity( entity: ConversationMsgDBEntity) {
        PLog.i(TAG, "----------------------------------------------------------------------------------------------------------------")
        PLog.i(TAG, "\n")
        PLog.i(TAG, "conversationId:" + entity.conversationId)
        PLog.i(TAG, "msgId:" + entity.msgId)
        PLog.i(TAG, "content:" + entity.content)
        PLog.i(TAG, "success:" + entity.success)
        PLog.i(TAG, "msgTime:" + entity.msgTime)
        PLog.i(TAG, "\n")
        PLog.i(TAG, "----------------------------------------------------------------------------------------------------------------")
    }

    companion object {
        /**
         * Key under which the shared helper is registered in the application's helper map.
         */
        const val DBKEY = "ConversationMsgDBHelper"
        private const val TAG = "ConversationMsgDBHelper"
        @JvmStatic
        fun invoke(invoke: Action<ConversationMsgDBHelper>?) {
            // Throws if the application instance is null or if the map holds some other type under
            // DBKEY. When no helper is registered, invoke is silently skipped; otherwise it runs
            // synchronously on the caller's thread.
            val helper = MainApplication.getInstance()!!.getDBHelperMap().get(DBKEY) as ConversationMsgDBHelper?
            helper?.let {
                invoke?.func(it)
            }
        }
    }
}
