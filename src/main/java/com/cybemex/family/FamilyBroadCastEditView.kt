/*
 * Edits the family broadcast text and saves it to the server. The original content is kept for two
 * checks. Back closes at once only when the text is unchanged, and otherwise shows a
 * FamilyBroadCastBackDialog. Save refuses unchanged text. A save can start from the Save button or
 * from a FamilyBroadCastEvent sent over EventBus, so the view registers in onCreate and
 * unregisters in onDestroy. On success the stored content is updated, the bridge and RxToolKit are
 * notified, and the activity is closed.
 */
package com.cybemex.family

import android.app.Activity
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.cybemex.family.dialog.FamilyBroadCastBackDialog
import com.cybemex.family.event.FamilyEvent
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.union.UnifiedBridgeHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.view.NativeDecorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyBroadCastEditView(activity: Activity,content:String?) : NativeDecorView(activity) {

    val TAG = "FamilyBroadCastEditView"

    private var mActivity = activity

    private var content:String? = content

    /**
     * Sent to the server as 1 when true and 0 when false. It starts true and then follows every
     * change of the checkbox.
     */
    private var mToSquare = true

    private lateinit var mBack: ImageView
    private lateinit var mSave: TextView
    private lateinit var mEditText: EditText
    private lateinit var mSquare: CheckBox

    override fun onCreate() {
        setContentView(R.layout.family_broadcast_edit_info_view)
        EventBus.getDefault().register(this)
        init()
    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        mBack = findViewById(R.id.iv_back)
        mSave = findViewById(R.id.save)
        mEditText = findViewById(R.id.family_topic_content)
        mSquare = findViewById(R.id.checkbox)

        mEditText.setText(content)

        mSquare.setOnCheckedChangeListener { _, b -> mToSquare = b }
        mBack.setOnClickListener {
            if (TextUtils.equals(mEditText.text.toString(),content)) {
                mActivity.onBackPressed()
            } else {
                val dialog = FamilyBroadCastBackDialog(mActivity)
                dialog.show()
            }
        }
        mSave.setOnClickListener {
            handleSave()
        }
    }

    private fun handleSave() {
        val text = mEditText.text.toString()
        // When FamilyBroadCastFilter returns false, the save ends here and no request is made.
        if (!FamilyTools.FamilyBroadCastFilter(text)) {
            return
        }
        if (TextUtils.equals(text,content)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_broadcast_no_change))
            return
        }
        ApiManager.saveFamilyBroadCast(text,if (mToSquare) 1 else 0) { _, exception ->
            mSafeHandler.post {
                if (exception == null) {
                    // Updating content makes a later Back compare against the saved text, so no
                    // discard dialog appears for it.
                    this.content = text
                    ToastToolKit.showShort(MessageUtils.getString(R.string.string_action_success))
                    UnifiedBridgeHelper.sendSaveFamilyInfoToRn()
                    RxToolKit.Emit(FamilyEvent.RefreshFamilyInfoEvent())
                    mActivity.onBackPressed()
                } else {
                    ToastToolKit.showShort(exception.message)
                }
            }
        }
    }

    override fun onBackPressed() {
        mActivity.onBackPressed()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FamilyEvent.FamilyBroadCastEvent) {
        handleSave()
    }
}
