/*
 * Drives one numbered seat of a whisper room: the constructor finds that seat's head, name, sex,
 * animation and grade views by building their id names from the position, then the public calls
 * switch the seat between empty, waiting and occupied states. When occupied, the context's
 * identity mode decides whether the real name and avatar are shown or a placeholder name and a
 * blurred avatar. The member's grade is fetched once per user and stored on the user item so later
 * redraws reuse it. restore() compares the cached user with the context's member for this position
 * and redraws, clears or reports a departure.
 */
package cybemex.project.whisperroom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.R
import com.garteria.GarteRia
import com.garteria.safe.GlideApp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.mirezo.action.Destroyable

import java.security.MessageDigest

import cybemex.project.getDefaultUserHead
import cybemex.project.common.activity.PersonalInfoActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.view.GradeView
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView

/**
 * mPosition both picks this seat's views in the layout and is the index passed to getRoomMember in
 * restore.
 */
class WhisperRoomMember(var mContext: IWhisperRoomContext, contentView: View, var mPosition: Int) : Destroyable {
    private lateinit var mHead: HeadDecorView
    private lateinit var mName: VipNameView
    private lateinit var mSex: View
    private lateinit var mAnimView: ImageView
    private lateinit var mMatchAnim: AnimationDrawable
    private lateinit var mStar: GradeView
    /**
     * Null while the seat is empty or waiting; the click handler and the grade callback read it at
     * the moment they run, not when they were set up.
     */
    private var mUser: EnterRoomResult.EnterRoomUserItem? = null

    /**
     * Set while a grade request is pending so repeated turnIntoMember calls do not start another;
     * cleared by turnIntoEmpty or by a failed request.
     */
    private var mRequest = false

    init {
        try {
            // View ids are resolved by name from the member position
            val headId = R.id::class.java.getField("member_${mPosition}_head").getInt(null)
            val nameId = R.id::class.java.getField("member_${mPosition}_name").getInt(null)
            val sexId = R.id::class.java.getField("member_${mPosition}_sex").getInt(null)
            val animId = R.id::class.java.getField("member_${mPosition}_anim").getInt(null)
            val starId = R.id::class.java.getField("member_${mPosition}_grade").getInt(null)
            mHead = contentView.findViewById(headId)
            mName = contentView.findViewById(nameId)
            mSex = contentView.findViewById(sexId)
            mAnimView = contentView.findViewById(animId)
            // One AnimationDrawable per seat, reused by every showAnim and hideAnim call.
            mMatchAnim = ContextCompat.getDrawable(contentView.context, R.drawable.drawable_whisper_anim_matching) as AnimationDrawable
            mStar = contentView.findViewById(starId)
            // The profile opens only when identity is open and a user is bound at click time.
            mHead.setOnClickListener {
                if (mContext.isOpenIdentity()) {
                    if (mUser != null) {
                        PersonalInfoActivity.Launch(contentView.context, mUser?.id)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Drops the VIP name effect and forces white text so nothing from a previous open-identity
     * render remains.
     */
    private fun hideName() {
        this.mName.setText(R.string.string_whisper_not_open_identity_name)
        this.mName.clearNameEffect()
        this.mName.setTextColor(Color.parseColor("#ffffff"))
    }

    private fun showName() {
        this.mName.setText(this.mUser?.name ?: "")
        this.mName.handleVipInfo(mUser?.vipInfo)
        this.mName.setNameEffect(mUser?.name_effect)
    }

    private fun hideAnim() {
        this.mAnimView.visibility = View.GONE
        if (this.mMatchAnim.isRunning) {
            this.mMatchAnim.stop()
        }
    }

    private fun showAnim() {
        this.mAnimView.visibility = View.VISIBLE
        this.mAnimView.setImageDrawable(this.mMatchAnim)
        if (!this.mMatchAnim.isRunning) {
            this.mMatchAnim.start()
        }
    }

    private fun hideStar() {
        // Passes -1, the same value turnIntoMember treats as a grade not yet known.
        this.mStar.setGrade(-1f, false, false)
    }

    private fun showStar(grade: Float) {
        this.mStar.setGrade(grade, false, false)
    }

    /**
     * Both identity switches just redraw the current user; turnIntoMember reads
     * mContext.isOpenIdentity(), so the context mode must change before these are called, and with
     * no user they do nothing.
     */
    fun turnIntoHideIdentity() {
        turnIntoMember(this.mUser)
    }

    fun turnIntoOpenIdentity() {
        turnIntoMember(this.mUser)
    }

    fun turnIntoEmpty() {
        this.mUser = null
        this.mName.setText("")
        this.mHead.clearHeadDecorate()
        this.mHead.getRealHeadImage().setImageResource(R.mipmap.ico_voice_add)
        this.mSex.visibility = View.GONE
        hideStar()
        // Clearing the flag lets the next bound user start its own grade request.
        this.mRequest = false
    }

    fun turnIntoWaiting() {
        // Blanking first means the waiting text and animation replace any earlier user's head, sex
        // and grade.
        turnIntoEmpty()
        this.mName.setText(R.string.string_whisper_member_waiting)
        this.mName.clearNameEffect()
        this.mName.setTextColor(Color.parseColor("#ffffff"))
        showAnim()
    }

    fun turnIntoMember(user: EnterRoomResult.EnterRoomUserItem?) {
        // A null user is ignored, so the seat keeps whatever it showed before.
        if (user == null) return
        mUser = user
        hideAnim()
        if (mContext.isOpenIdentity()) {
            showMemberInOpenIdentity()
        } else {
            showMemberInHideIdentity()
        }

        val userId = mUser?.id

        // A value of -1 means the grade is unknown. Example: a fresh user with -1 starts one
        // request; a second call before the reply sees mRequest true, takes the else branch and
        // shows -1 until the result arrives.
        if ((mUser?.userStartClient ?: -1f) == -1f && !mRequest) {
            mRequest = true
            WhisperRoomApiManager.getStar(userId) { star, e ->
                mContext.post {
                    if (TextUtils.equals(userId, mUser?.id)) {
                        if (e == null) {
                            mUser?.userStartClient = star?.toFloat()!!
                            showStar(mUser?.userStartClient ?: 0f)
                        } else {
                            // Resetting to -1 and clearing the flag makes the next turnIntoMember
                            // try the request again.
                            mUser?.userStartClient = -1f
                            mRequest = false
                        }
                    }
                }
            }
        } else {
            showStar(mUser?.userStartClient ?: 0f)
        }
    }

    private fun showSex(sex: Int) {
        ContextHelper.decorateUserSex(this.mSex, sex)
    }

    private fun showMemberInHideIdentity() {
        mUser?.let {
            hideName()
            showSex(it.sex)
            // Hidden mode decorates the head from privacy_box.type rather than avatar_box.
            this.mHead.setHeadDecorate(it.privacy_box?.type)
            if (!it.avatar.isNullOrBlank()) {
                GlideApp.with(this.mHead.getRealHeadImage().getContext())
                        .load(mUser!!.avatar)
                        .transform(object : Transformation<Bitmap> {
                            override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                                // A fixed key string lets the loader tell cached blurred results
                                // apart from plain ones; it names the same 30 that is passed to
                                // the blur call.
                                messageDigest.update("WhisperRoomMember blur 30".toByteArray())
                            }

                            // Blurs the avatar while the identity is hidden
                            override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
                                var bitmap: Bitmap? = null
                                var result: Resource<Bitmap>? = null
                                try {
                                    bitmap = GarteRia.BlurBitmapStackWay(resource.get(), 30, false)
                                    result = BitmapResource(bitmap!!, Glide.get(context).getBitmapPool())
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }

                                // On success the blurred one is returned, and the loader recycles
                                // the source; if blurring failed, the unblurred source is returned.
                                if (bitmap != null || result != null) {
                                    return result!!
                                }
                                return resource
                            }

                        }).into(this.mHead.getRealHeadImage())
            } else {
                // Without an avatar the sex-based default head is used for both the image and the
                // placeholder, with no blur.
                GlideApp.with(this.mHead.getRealHeadImage().getContext())
                        .load(getDefaultUserHead(it.sex))
                        .placeholder(getDefaultUserHead(it.sex))
                        .into(this.mHead.getRealHeadImage())
            }
        }
    }

    private fun showMemberInOpenIdentity() {
        mUser?.let {
            showName()
            showSex(it.sex)
            this.mHead.setHeadDecorate(it.avatar_box)
            if (!it.avatar.isNullOrBlank()) {
                GlideApp.with(this.mHead.getRealHeadImage().getContext())
                        .load(mUser!!.avatar)
                        .placeholder(getDefaultUserHead(it.sex))
                        .into(this.mHead.getRealHeadImage())
            } else {
                GlideApp.with(this.mHead.getRealHeadImage().getContext())
                        .load(getDefaultUserHead(it.sex))
                        .placeholder(getDefaultUserHead(it.sex))
                        .into(this.mHead.getRealHeadImage())
            }
        }
    }

    /**
     * Returns the top-left corner of the head view in screen pixels, read from getLocationOnScreen
     * at call time.
     */
    fun getLocation(): PointF {
        val location = IntArray(2)
        mHead.getLocationOnScreen(location)
        return PointF(location[0].toFloat(), location[1].toFloat())
    }

    fun restore() {
        // Four cases: neither side has a user, so nothing happens; only the context has one, so it
        // is bound; both have one, so it is redrawn only if the ids differ; only the cache has
        // one, so the seat goes to waiting and the opponent's leave is reported. Example: cached
        // id A, real id B gives empty then member B.
        val realMember = mContext.getRoomMember(mPosition)
        val cacheMember = mUser
        if (cacheMember == null && realMember == null) {
            return
        }

        if (cacheMember == null && realMember != null) {
            turnIntoMember(realMember)
            return
        }

        if (cacheMember != null && realMember != null) {
            if (TextUtils.equals(cacheMember.id, realMember.id)) {
                // Matching ids return early, so changed fields on the same user are not redrawn
                // here.
                return
            }

            turnIntoEmpty()
            turnIntoMember(realMember)
        }

        if (cacheMember != null && realMember == null) {
            turnIntoWaiting()
            mContext.reportOpponentLeave()
        }
    }

    fun getWidth() = mHead.width

    fun getHeight() = mHead.height

    /**
     * Only the matching animation needs stopping; the other views are left as they are.
     */
    override fun destroy() {
        hideAnim()
    }
}
