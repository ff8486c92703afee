/*
 * Shows a single-field edit form whose title, subtitle and hint depend on the type passed in, and
 * fills it with the current content. It does not save anything; the host activity reads the field
 * through getEditText. Its lifecycle hooks other than onCreate do nothing.
 */
package com.cybemex.family

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cybemex.project.common.family.FamilyConstant
import cybemex.project.common.utils.MessageUtils
import cybemex.project.view.NativeDecorView

class FamilyInfoEditView(activity: Activity, type: Int, content: String?) : NativeDecorView(activity) {

    val TAG = "RoomTitleView"

    private var mActivity = activity

    private var mType: String = ""

    private var type = type

    private var content = content

    private lateinit var mBack: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSubTitle: TextView
    private lateinit var mEditText: EditText

    override fun onCreate() {
        setContentView(R.layout.family_edit_info_view)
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
    }

    private fun init() {
        mTitle = findViewById(R.id.title)
        mBack = findViewById(R.id.iv_back)
        mSubTitle = findViewById(R.id.sub_title)
        mEditText = findViewById(R.id.family_topic_content)
        // 1: family name, 2: short name, 3: family notice
        when (type) {
            FamilyConstant.TYPE_FAMILY_NAME -> {
                mType = MessageUtils.getString(R.string.str_family_name)
                mEditText.setHint(R.string.string_family_name_hint)
            }
            FamilyConstant.TYPE_FAMILY_SHORT_NAME -> {
                mType = MessageUtils.getString(R.string.str_family_simple_name)
                mEditText.setHint(R.string.string_family_short_name_hint)
            }
            FamilyConstant.TYPE_FAMILY_INTRODUCE -> {
                mType = MessageUtils.getString(R.string.string_family_info_notice_text)
                mEditText.setHint(R.string.string_family_desc_filter_hint)
            }
        }
        mTitle.text = MessageUtils.getString(R.string.str_family_edit, mType)
        mSubTitle.text = mType
        mEditText.setText(content)
        // The back arrow and system back both just close the activity, without asking about
        // unsaved edits.
        mBack.setOnClickListener { mActivity.onBackPressed() }
    }


    override fun onBackPressed() {
        mActivity.onBackPressed()
    }

    /**
     * Call this only after onCreate. mEditText is lateinit, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun getEditText(): EditText {
        return mEditText
    }
}
