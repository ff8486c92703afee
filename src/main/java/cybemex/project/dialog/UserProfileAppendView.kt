/*
 * Bottom section of a user-profile dialog. The constructor inflates dialog_user_bottom into this
 * view and caches its children, and initData then fills the medal row, family row, couple block
 * and photo grid from a UserInfoResult. Each section is first decided by a show flag computed from
 * the info, then filled, and each separator line is made visible only when the sections on both
 * sides of it are shown. The dialog is passed in so that tapping the family row can dismiss it
 * after opening the family page.
 */
package cybemex.project.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.nornedex.GlobalUserState
import com.cybemex.lib_tools.view.LConstraintLayout
import com.mirezo.ToolKit

import cybemex.project.common.effect.medal.MedalPatch
import cybemex.project.common.family.FamilyMemo
import cybemex.project.common.family.FamilyTools
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.service.CoupleServiceHelper
import cybemex.project.common.service.FamilyServiceHelper
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.view.FlowLayout

class UserProfileAppendView : LConstraintLayout {
    private val llFamily: View
    private val rvPhotos: RecyclerView
    private val roleLayout: FlowLayout
    private val tvCPName: TextView
    private val tvCPDes: TextView
    /**
     * Nullable, and initData only ever sets these to VISIBLE; it never hides them.
     */
    private var lineRole: View? = null
    private var lineFamily: View? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.dialog_user_bottom, this, true)
        llFamily = findViewById<View>(R.id.ll_family)
        rvPhotos = findViewById<RecyclerView>(R.id.rv_photos)
        roleLayout = findViewById<FlowLayout>(R.id.flow_layout)
        roleLayout.setMaxHeight(170)
        tvCPName = findViewById<TextView>(R.id.id_couple_text)
        tvCPDes = findViewById<TextView>(R.id.id_couple_days)
        lineRole = findViewById<View>(R.id.line_flow)
        lineFamily = findViewById<View>(R.id.line_family)
    }

    fun initData(info: UserInfoResult, dialog: Dialog) {
        var showTitle = false
        var showFamily = false
        var showCp = false
        var showPhoto = false
        val role = info.role
        // Non-empty customs or non-empty titles each turn the medal row on; titles are only
        // checked when customs is empty.
        if (!ToolKit.isEmpty(role?.customs)) {
            showTitle = true
        } else if (!ToolKit.isEmpty(role?.titles)) {
            showTitle = true
        }
        if (info.group != null) {
            showFamily = true
        }
        // Both a couple object and hasCouple() are required; a non-null couple alone is not
        // enough.
        if (info.couple != null && info.hasCouple()) {
            showCp = true
        }
        if (info.photos != null && info.photos.size > 0) {
            showPhoto = true
        }
        if (showTitle) {
            // Only the medal contents are set here; initData doesn't change roleLayout's own
            // visibility.
            MedalPatch.handleMedal(info.role, info.vipInfo, roleLayout, null, "#2d1c4c", 13, true, 1.25f)
        }
        val group = info.group
        if (showFamily) {
            llFamily.visibility = VISIBLE
            val ivFmIcon = findViewById<ImageView>(R.id.iv_fm_icon)
            val tvFmName = findViewById<TextView>(R.id.tv_fm_name)
            val tvFmJob = findViewById<TextView>(R.id.tv_fm_job)
            // info.group is copied into group and re-checked so the block can use it as non-null,
            // including inside the click listener.
            if (group != null) {
                FamilyTools.FillFamilyBadge(context, group, ivFmIcon)
                // The pf_dis name is preferred and short_name is the fallback, both put into the
                // same format string.
                if (!TextUtils.isEmpty(group.pf_dis)) {
                    tvFmName.text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, group.pf_dis)
                } else {
                    tvFmName.text = MessageUtils.getString(R.string.string_family_detail_dialog_shortname, group.short_name)
                }
                llFamily.setOnClickListener { v ->
                    FamilyServiceHelper.launchFamilyInfo(context, group.group_id)
                    dialog.dismiss()
                }
                // Owners get a fixed red; everyone else gets the color that FamilyTools maps from
                // their title.
                if (group.is_owner) {
                    tvFmJob.setTextColor(Color.parseColor("#BE2E2E"))
                } else {
                    tvFmJob.setTextColor(FamilyTools.GetFamilyMemberColor(group.title))
                }
                if (!TextUtils.isEmpty(group.title_name)) {
                    tvFmJob.text = group.title_name
                } else {
                    tvFmJob.text = FamilyTools.GetFamilyMemberTitle(group.title)
                }
                // The memo is only updated when the profile shown matches the user id held by
                // GlobalUserState.
                if (TextUtils.equals(info.id, GlobalUserState.getGlobalState().getUserId())) {
                    FamilyMemo.UpdateMemo(group)
                }
            }
        } else {
            llFamily.visibility = GONE
        }
        // Unlike the family and photo sections, the couple block's visibility isn't set here; it
        // is only filled.
        if (showCp) {
            CoupleServiceHelper.handleCoupleInfoForDialog(findViewById<View>(R.id.id_couple_container), info)
            tvCPName.text = info.couple.name
            tvCPDes.text = MessageUtils.getString(R.string.str_cp_days2, info.couple.pass_days)
        }
        if (showPhoto) {
            rvPhotos.visibility = VISIBLE
            // Four columns with both scroll directions turned off, so the photo grid never scrolls
            // by itself.
            val layoutManager: WrapContentGridLayoutManager = object : WrapContentGridLayoutManager(context, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            rvPhotos.layoutManager = layoutManager
            rvPhotos.adapter = UserProfilePhotoAdapter(info.photos)
        } else {
            rvPhotos.visibility = GONE
        }
        // E.g. medals and couple without family show lineRole but not lineFamily; family and
        // couple together show lineFamily.
        if (showTitle && (showFamily || showCp)) {
            lineRole?.visibility = VISIBLE
        }
        if (showFamily && showCp) {
            lineFamily?.visibility = VISIBLE
        }
    }
}
