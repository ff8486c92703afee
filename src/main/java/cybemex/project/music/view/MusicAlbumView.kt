/*
 * Shows an album cover that can be dragged, tapped and animated. It inflates the album layout into
 * itself and keeps drag bounds, recomputed on every layout. A GestureDetector drives dragging by
 * scrolling the view's content and turns a tap into a song bottom dialog or a tip. Clicks on the
 * song info open a rename dialog. Start and stop each play a CD frame animation first, then begin
 * or end the rotation and note animations after a delay posted through the play context.
 * setMusicPlayContext must run before any tap, refresh, clear or animation call, since those read
 * the lateinit context.
 */
package cybemex.project.music.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.mirezo.action.Keepable

import cybemex.project.MainApplication
import cybemex.project.common.engine.context.IMusicPlayContext
import cybemex.project.fmroom.dialog.FMChangeSongNameDialog
import cybemex.project.music.dialog.MusicBottomDialog

/**
 * 唱片封面界面
 */
class MusicAlbumView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), Keepable {
    private val TAG:String = "FMAlbumView";
    private val contentView: View;

    //bg
    private val albumBg: ImageView;
    //修改歌名图标
    private val ivEditSongName: ImageView;
    //歌名
    private val tvSongName: TextView;
    //顺序
    private val tvSongOrder: TextView;
    //音符动画
    private val ivNoteAnim: ImageView
    //cd container
    private val rlCDContainer: View;

    //歌曲底部弹窗
    private var mBottomDialog: MusicBottomDialog? = null

    /**
     * A step scrolls only when it exceeds this in either axis, so moves of at most one pixel in
     * both axes are dropped.
     */
    private val moveSlop: Int = 1;
    /**
     * Limits for scrollX and scrollY. They start from screen-size guesses and are replaced in
     * onLayout by the content's edges minus this view's edges.
     */
    private var mLeft: Int = 0;
    private var mRight: Int = 0;
    private var mTop: Int = 0;
    private var mBottom: Int = 0;

    init {
        // Inflated without attaching so that the explicit addView below adds it exactly once.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_album_view, this, false)
        albumBg = contentView.findViewById(R.id.iv_fm_cd)
        ivEditSongName = contentView.findViewById(R.id.iv_edit_songname)
        tvSongName = contentView.findViewById(R.id.tv_song_name)
        tvSongOrder = contentView.findViewById(R.id.tv_song_order)
        ivNoteAnim = contentView.findViewById(R.id.iv_music_note_anim) as ImageView
        rlCDContainer = contentView.findViewById<View>(R.id.iv_fm_cd_container)

        // For example, on a 1080-pixel-wide screen mLeft starts at 920, until the first layout
        // overwrites it.
        mLeft = ScreenUtils.getScreenWidth() - 160;
        mRight = -20;
        mTop = ScreenUtils.getScreenHeight() - 900;
        mBottom = -300;
        addView(contentView);

        //手势
        val gestureDetector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
            // distanceX and distanceY are the last scroll position minus the current one, so
            // positive values push the content further. A step that would cross a bound is
            // discarded whole, not clamped. For example, with scrollX 900, mLeft 920 and distanceX
            // 30, 930 exceeds 920, so nothing moves. The method still returns true so the gesture
            // stays consumed.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                PLog.e(TAG, "onScroll,dx=" + distanceX + ",dy=" + distanceY + ",scrollX=" + scrollX + ",scrollY=" + scrollY);
                if (distanceX > 0 && scrollX + distanceX > mLeft) {
                    return true;
                }
                if (distanceX < 0 && scrollX + distanceX < mRight) {
                    return true;
                }
                if (distanceY > 0 && scrollY + distanceY > mTop) {
                    return true;
                }
                if (distanceY < 0 && scrollY + distanceY < mBottom) {
                    return true;
                }
                if (Math.abs(distanceX) > moveSlop || Math.abs(distanceY) > moveSlop) {
                    // The float distances are truncated by toInt, so fractional parts of each step
                    // are lost.
                    scrollBy(distanceX.toInt(), distanceY.toInt());
                }
                return true;
            }

            // A new MusicBottomDialog is built on every tap when ranking is allowed, and the field
            // keeps only the latest one for refreshSongInfo and clearSongInfo. Otherwise the tip
            // is shown if one exists.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                PLog.e(TAG, "onSingleTapUp");
                val playContext = mMusicPlayContext
                if (playContext.canRank()) {
                    mBottomDialog = MusicBottomDialog(albumBg.context, playContext);
                    mBottomDialog?.show();
                } else {
                    //toast tip
                    val tips = playContext.getTips()
                    if (tips != null) {
                        ToastToolKit.showShort(tips);
                    }
                }
                return true;
            }

            // Compares the touch's raw screen point with the content's visible rectangle in screen
            // coordinates. When the point is inside, the parent is told not to intercept, so a
            // drag is not taken by a scrolling parent. Returning false lets the DOWN go
            // unconsumed, so the rest of that gesture is not delivered here.
            override fun onDown(e: MotionEvent): Boolean {
                PLog.e(TAG, "onDown,x=" + e.x + ",y=" + e.y + ",rawX=" + e.rawX + ",rawY=" + e.rawY);
                val rect = Rect();
                contentView.getGlobalVisibleRect(rect);
                PLog.e(TAG, "rect:" + rect);
                val inside = rect.contains(e.rawX.toInt(), e.rawY.toInt());
                parent.requestDisallowInterceptTouchEvent(inside);
                return inside;
            }
        })
        // Returns the detector's result, which decides whether this view keeps receiving the
        // gesture.
        setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event);
        }

        // One listener is shared by four views, and each click opens a rename dialog for the
        // current play context.
        val roomChangeListener = OnClickListener { v ->
            FMChangeSongNameDialog(contentView.context, mMusicPlayContext).show();
        };
        ivEditSongName.setOnClickListener(roomChangeListener);
        tvSongName.setOnClickListener(roomChangeListener);
        tvSongOrder.setOnClickListener(roomChangeListener);
        ivNoteAnim.setOnClickListener(roomChangeListener)

    }


    /**
     * Reading this before setMusicPlayContext throws UninitializedPropertyAccessException.
     */
    private lateinit var mMusicPlayContext: IMusicPlayContext

    fun setMusicPlayContext(musicPlayContext: IMusicPlayContext) {
        mMusicPlayContext = musicPlayContext;
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        mTop = contentView.top - top;
        mBottom = contentView.bottom - bottom;
        mLeft = contentView.left - left;
        mRight = contentView.right - right;
    }


    fun show() {
        visibility = View.VISIBLE;
    }

    fun hide() {
        visibility = View.GONE;
    }

    fun showSongInfo() {
        tvSongName.visibility = View.VISIBLE;
        tvSongOrder.visibility = View.VISIBLE;
    }

    fun hideSongInfo() {
        // INVISIBLE keeps the text views' space, so the layout does not shift when the info is
        // hidden.
        tvSongName.visibility = View.INVISIBLE;
        tvSongOrder.visibility = View.INVISIBLE;
    }

    /**
     * The edit icon's clickability is never changed, but as INVISIBLE it gets no touches. The
     * other three views have clicks switched off when not editable.
     */
    fun editable(editable: Boolean) {
        if (editable) {
            ivEditSongName.visibility = View.VISIBLE;
            tvSongName.isClickable = true;
            tvSongOrder.isClickable = true;
            ivNoteAnim.isClickable = true;
        } else {
            ivEditSongName.visibility = View.INVISIBLE;
            //点击事件
            tvSongName.isClickable = false
            tvSongOrder.isClickable = false
            ivNoteAnim.isClickable = false
        }
    }


    fun refreshSongInfo(name: String, order: String, img: String) {
        tvSongName.text = name
        tvSongOrder.text = order
        PicassoUtils.loadImageByDefault(MainApplication.getInstance(), img, albumBg, R.mipmap.ico_fm_music_cd)
        // For users who cannot play songs, an open dialog refreshes its audience data. This does
        // nothing if no dialog was ever created.
        if (!mMusicPlayContext.canPlaySong()) {
            mBottomDialog?.updateAudienceData()
        }
    }

    fun clearSongInfo() {
        // Empty values clear both texts and load the album image with an empty path; the CD icon
        // is the default image for the load.
        refreshSongInfo("", "", "");

        //如果自己不是designated
        if (!mMusicPlayContext.canPlaySong()) {
            mBottomDialog?.dismiss()
        }
    }

    //开始播放动画
    fun startMusicAnim() {
        //先播放CD 动画，然后旋转CD
        var durationAll = 0;
        // The delay is the frame count times the duration of frame index 1, plus one more frame.
        // For example, 10 frames of 50 ms give 550 ms. If the cast fails or the frame is missing,
        // the exception is caught and the delay stays 0, so rotation starts at once.
        try {
            rlCDContainer.setBackgroundResource(R.drawable.drawable_fm_anim_cd_down)
            val drawable = rlCDContainer.background as AnimationDrawable
            val duration = drawable.getDuration(1)
            durationAll = drawable.numberOfFrames * duration;
            durationAll += duration;
            drawable.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // After the CD has dropped, albumBg starts turning at an even speed and the note jump
        // animation becomes visible.
        mMusicPlayContext.post(Runnable {
            val anim = AnimationUtils.loadAnimation(MainApplication.getInstance(), R.anim.rotate_ktv_sing)
            val lin = LinearInterpolator()//旋转的速度  匀速
            anim.setInterpolator(lin)
            albumBg.startAnimation(anim)

            ivNoteAnim.setImageResource(R.drawable.drawable_music_anim_note_jump)
            ivNoteAnim.visibility = View.VISIBLE
            try {
                (ivNoteAnim.getDrawable() as AnimationDrawable).start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, durationAll.toLong());
    }

    fun stopMusicAnim() {
        //停止动画
        //先播放CD 所回去的动画
        var durationAll = 0;
        try {
            // Uses the same delay formula as startMusicAnim, but with the CD lift animation.
            rlCDContainer.setBackgroundResource(R.drawable.drawable_fm_anim_cd_up)
            val drawable = rlCDContainer.background as AnimationDrawable
            val duration = drawable.getDuration(1)
            durationAll =  drawable.numberOfFrames * duration;
            durationAll += duration;
            drawable.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Once the lift finishes, the rotation is cleared and the note animation is stopped only
        // if it is an AnimationDrawable. The note then gets its static image and is hidden.
        mMusicPlayContext.post(Runnable {
            albumBg.clearAnimation();
            try {
                if (ivNoteAnim.getDrawable() is AnimationDrawable) {
                    (ivNoteAnim.getDrawable() as AnimationDrawable).stop()
                }
                ivNoteAnim.setImageResource(R.mipmap.ic_music_player_anim1)
                ivNoteAnim.visibility = View.INVISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, durationAll.toLong());
    }

    fun destroy() {

    }


}
