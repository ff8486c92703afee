/*
 * Shows the result of a voice-room dating round as a dialog: either a failure view with a
 * breaking-heart animation, or one to four pair slots filled with matched users and a
 * crossing-heart animation. The constructor inflates the layout, wraps five slot containers in
 * DatingHeadName objects and sizes the window. Callers then choose MatchingFailure or
 * MatchingSuccess, and may call showTime to dismiss the dialog when a countdown ends. Slot 0 shows
 * a single pair, and slots 1 to 4 are filled in order for two to four pairs.
 */
package cybemex.project.voice.dating

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.R
import com.garteria.view.ScreenUtils

import cybemex.project.common.dialog.SafeDialog
import cybemex.project.common.effect.vap.VapViewGroup
import cybemex.project.common.utils.CountDownTaskManager
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class DatingResultDialog(private val mContext: Context) : SafeDialog(mContext) {
    private var clVoiceDating0: ViewGroup? = null
    private var clVoiceDating1: ViewGroup? = null
    private var clVoiceDating2: ViewGroup? = null
    private var clVoiceDating3: ViewGroup? = null
    private var clVoiceDating4: ViewGroup? = null

    private var mVapViewGroup: VapViewGroup? = null
    var myVoiceDating0: DatingHeadName? = null
    var myVoiceDating1: DatingHeadName? = null
    var myVoiceDating2: DatingHeadName? = null
    var myVoiceDating3: DatingHeadName? = null
    var myVoiceDating4: DatingHeadName? = null

    private var livDating0Bg: ImageView? = null


    /**
     * Views are bound in the constructor, so every field is set before any public method can run.
     */
    init {
        initView()
        initWindow()
    }

    private fun initView() {
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_dating, null)
        // The root view must be focusable to receive the BACK key; returning true consumes the
        // key, so BACK only dismisses the dialog.
        dialogView.isFocusable = true
        dialogView.isFocusableInTouchMode = true
        dialogView.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this@DatingResultDialog.dismiss()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false

        }
        // findViewById can only find views once the content view is set, so this call must come
        // first; the !! calls below require the layout to contain all five slot ids.
        this.setContentView(dialogView)
        clVoiceDating0 = findViewById(R.id.cl_voice_dating_0)
        clVoiceDating1 = findViewById(R.id.cl_voice_dating_1)
        clVoiceDating2 = findViewById(R.id.cl_voice_dating_2)
        clVoiceDating3 = findViewById(R.id.cl_voice_dating_3)
        clVoiceDating4 = findViewById(R.id.cl_voice_dating_4)
        mVapViewGroup = findViewById(R.id.vap_anim_view)
        myVoiceDating0 = DatingHeadName(clVoiceDating0!!)
        myVoiceDating1 = DatingHeadName(clVoiceDating1!!)
        myVoiceDating2 = DatingHeadName(clVoiceDating2!!)
        myVoiceDating3 = DatingHeadName(clVoiceDating3!!)
        myVoiceDating4 = DatingHeadName(clVoiceDating4!!)
        livDating0Bg = clVoiceDating0?.findViewById(R.id.liv_dating_0_bg)
    }

    fun MatchingFailure(){   //匹配失败
        // The failure path makes slot 0 INVISIBLE rather than GONE, so it keeps its space in the
        // layout while the rupture animation plays.
        livDating0Bg?.setImageResource(R.drawable.ic_voic_heart_bg_lie)
        clVoiceDating0?.visibility=View.INVISIBLE
        clVoiceDating1?.visibility=View.GONE
        clVoiceDating2?.visibility=View.GONE
        clVoiceDating3?.visibility=View.GONE
        clVoiceDating4?.visibility=View.GONE
        playAnim("loving_heart_rupture", null)
    }

    /**
     * paired holds one list of two user ids per pair and needs at least randomSection entries;
     * each id is resolved through VoiceRoomDataSourceManager. Any other randomSection changes no
     * views and only plays the animation. Example: 2 with [[a,b],[c,d]] hides slot 0, shows slots
     * 1 and 2, seats a with b in slot 1 and c with d in slot 2.
     */
    fun MatchingSuccess(randomSection:Int,paired:List<List<String>>){  //类型：1是1对，2是2对，3是3对，4是4对
        when(randomSection){
            1 ->{ //1对
                // Only the single-pair case sets the intact-heart background, which
                // MatchingFailure replaces.
                livDating0Bg?.setImageResource(R.drawable.ic_voic_heart_bg)
                clVoiceDating0?.visibility=View.VISIBLE
                clVoiceDating1?.visibility=View.GONE
                clVoiceDating2?.visibility=View.GONE
                clVoiceDating3?.visibility=View.GONE
                clVoiceDating4?.visibility=View.GONE
                myVoiceDating0?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][1]))

            }
            2 ->{  //2对
                clVoiceDating0?.visibility=View.GONE
                clVoiceDating1?.visibility=View.VISIBLE
                clVoiceDating2?.visibility=View.VISIBLE
                clVoiceDating3?.visibility=View.GONE
                clVoiceDating4?.visibility=View.GONE
                myVoiceDating1?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][1]))
                myVoiceDating2?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][1]))
            }
            3 ->{  //3对
                clVoiceDating0?.visibility=View.GONE
                clVoiceDating1?.visibility=View.VISIBLE
                clVoiceDating2?.visibility=View.VISIBLE
                clVoiceDating3?.visibility=View.VISIBLE
                clVoiceDating4?.visibility=View.GONE
                myVoiceDating1?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][1]))
                myVoiceDating2?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][1]))
                myVoiceDating3?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[2][0]),
                        VoiceRoomDataSourceManager.getInstance().findUserById(paired[2][1]))
            }
            4 ->{ //4对
               clVoiceDating0?.visibility=View.GONE
               clVoiceDating1?.visibility=View.VISIBLE
               clVoiceDating2?.visibility=View.VISIBLE
               clVoiceDating3?.visibility=View.VISIBLE
               clVoiceDating4?.visibility=View.VISIBLE
               myVoiceDating1?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][0]),
                       VoiceRoomDataSourceManager.getInstance().findUserById(paired[0][1]))
               myVoiceDating2?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][0]),
                       VoiceRoomDataSourceManager.getInstance().findUserById(paired[1][1]))
               myVoiceDating3?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[2][0]),
                       VoiceRoomDataSourceManager.getInstance().findUserById(paired[2][1]))
               myVoiceDating4?.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(paired[3][0]),
                       VoiceRoomDataSourceManager.getInstance().findUserById(paired[3][1]))
            }
        }
        playAnim("loving_heart_across", null)

    }

    private fun initWindow() {
        // The window is 380dp wide unless that leaves no more than a quarter of the screen spare,
        // in which case it is 95% of the screen. Example: on a 1080px screen where 380dp is
        // 1140px, 1080 - 1140 is less than 270, so the width is 1026px.
        val dialogWidth = ScreenUtils.dip2px(380f)
        val windowDialog = window
        val layoutParams = windowDialog?.attributes
        val balanceWidth: Int = (ScreenUtils.getScreenWidth() * 0.25f).toInt()
        if ((ScreenUtils.getScreenWidth() - dialogWidth) > balanceWidth) {
            layoutParams?.width = dialogWidth
        } else {
            layoutParams?.width = (ScreenUtils.getScreenWidth() * 0.95f).toInt()
        }
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window!!.attributes = layoutParams
    }

    private fun playAnim(type: String, complete: Runnable?) {
        // Must not be called after release, which sets mVapViewGroup to null.
        mVapViewGroup!!.playAnim(type, complete)
    }

    override fun release() {
         // The null check lets release run only once; a second call does nothing.
         if(mVapViewGroup!=null){
             myVoiceDating0?.clear()
             myVoiceDating1?.clear()
             myVoiceDating2?.clear()
             myVoiceDating3?.clear()
             myVoiceDating4?.clear()
             mVapViewGroup!!.destroy()
             mVapViewGroup=null
        }
    }

    fun showTime(publishTiem:Int) {
        // Only onFinish acts: it dismisses the dialog when the countdown started from publishTiem
        // ends.
        val task :CountDownTaskManager.CountDownTask? =CountDownTaskManager.CountDownTask(publishTiem,object: CountDownTaskManager.CountDownTaskListener{
            override fun onFinish() {
                this@DatingResultDialog.dismiss()
            }

            override fun onStart(startSeconds: Int) {

            }

            override fun onTick(seconds: Int) {
            }
        })
        task?.startTask()
    }

}
