/*
 * Checks that ConversationMsgDBHelper.queryList, given an anchor message id and a page size,
 * returns the newest messages of one conversation that come before the anchor, ordered oldest
 * first. Rows go straight into a GreenDAO table, one row belongs to another conversation, and a
 * latch holds the test until the helper's callback hands back the page.
 */
package cybemex.project.chat.db

import android.app.Application
import cybemex.project.chat.ConversationHelper
import cybemex.project.chat.bean.ConversationMsgListRequest
import cybemex.project.chat.bean.ConversationMsgWrapper
import cybemex.project.common.db.gen.DaoMaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversationMsgDBHelperTest {

    @Test
    fun aHistoryPageIsTheNewestMessagesBeforeTheAnchorOldestFirst() {
        // A DevOpenHelper with a null database name opens an in-memory SQLite database, so each
        // run starts from an empty table.
        val dao = DaoMaster(DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null).writableDb)
                .newSession().conversationMsgDBEntityDao
        val conversationId = ConversationHelper.createConversationId(1, "me", "you")
        // Messages m1 to m10 get times 1000 to 10000, so ordering by time follows the numbers in
        // their ids.
        for (t in 1..10) {
            dao.insert(ConversationMsgDBEntity(null, conversationId, "m$t", "me", "you", null,
                    "{\"cov_data\":{\"mType\":-1}}", 32, t * 1000L, false))
        }
        dao.insert(ConversationMsgDBEntity(null, "other", "x", "me", "him", null, "{\"cov_data\":{}}", 32, 500L, false))

        val latch = CountDownLatch(1)
        var page: List<ConversationMsgWrapper>? = null
        val request = ConversationMsgListRequest().apply { from = "m8" }
        // With anchor m8 (time 8000) and page size 3, the three newest earlier rows are m7, m6 and
        // m5, expected back as m5, m6, m7.
        ConversationMsgDBHelper(dao).queryList("me", "you", 1, request, 3) {
            page = it
            latch.countDown()
        }

        assertTrue(latch.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("m5", "m6", "m7"), page!!.map { it.realMsg.localId })
    }
}
