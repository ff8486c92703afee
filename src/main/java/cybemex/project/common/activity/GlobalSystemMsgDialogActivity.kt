/*
 * Dialog-style screen that shows a title and message from its launch intent. When left_time is
 * above zero, a self-rescheduling runnable counts down, adds the remaining count to the title and
 * closes the screen at zero. Either button also just closes it.
 */
package cybemex.project.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.R

class GlobalSystemMsgDialogActivity : SafeActivity() {

    private var mMessage: TextView? = null
    private var mTitle: TextView? = null
    private var mYes: View? = null
    private var mNo: View? = null

    private var mTitleText: String = ""
    private var mCountDown: Int = 0

    companion object {
        fun Launch(context: Context, title: String, message: String, leftTime: Int) {
            val intent = Intent(context, GlobalSystemMsgDialogActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("message", message)
            intent.putExtra("left_time", leftTime)
            context.startActivity(intent)
        }
    }

    /**
     * With left_time 3 the title first shows "(3)". Runs then lower the count to 2 and 1, one
     * second apart, and the run that reaches 0 finishes the screen.
     */
    private val mCountDownRunnable = object : Runnable {
        override fun run() {
            mCountDown--
            if (mCountDown <= 0) {
                finish()
            } else {
                updateData(mCountDown)
                runOnUiThreadSafely(this, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must come before initData, because initData writes into the views that initView
        // looks up.
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.activity_countdown)
        mTitle = findViewById(R.id.title)
        mMessage = findViewById(R.id.message)
        mYes = findViewById(R.id.btn_yes)
        mNo = findViewById(R.id.btn_no)
    }

    private fun initData() {
        // A missing extra gives 0, which shows the bare title and starts no countdown.
        mCountDown = intent.getIntExtra("left_time", 0)
        mTitleText = intent.getStringExtra("title") ?: ""
        mMessage?.text = intent.getStringExtra("message")
        updateData(mCountDown)
        if (mCountDown > 0) {
            runOnUiThreadSafely(mCountDownRunnable)
        }
    }

    private fun initListener() {
        mYes?.setOnClickListener {
            finish()
        }
        mNo?.setOnClickListener {
            finish()
        }
    }

    private fun updateData(countDown: Int) {
        if (countDown > 0) {
            // For example, title "Notice" with 5 left shows "Notice(5)".
            mTitle?.text = mTitleText + "(%d)".format(countDown)
        } else {
            mTitle?.text = mTitleText
        }
    }

    override fun onActivityWindowInitFinish() {

    }

}
