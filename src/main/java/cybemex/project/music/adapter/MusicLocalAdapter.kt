/*
 * Lists local music files and uploads the one whose add button is tapped. A tap marks the item as
 * uploading and fetches an upload token. The file then gets an md5-based .mp3 name, is uploaded
 * with QiNiuManager, and the resulting URL is registered through ApiManager.uploadFMMusic. State
 * and progress live on each MusicInfo and are redrawn through updateMusicInfo and setMusicInfo on
 * mSafeHandler. A per-user SharedPreferences file holds the set of uploaded paths and any pending
 * rename per path; update() reads both to mark finished items and restore changed names.
 */
package cybemex.project.music.adapter

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.FileToolKit
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.qiniu.android.storage.UploadOptions
import com.mirezo.action.Destroyable

import java.io.File
import java.util.ArrayList
import java.util.HashSet

import cybemex.project.MainApplication
import cybemex.project.common.manager.ApiManager
import cybemex.project.common.utils.ReportEventUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.view.RoundProgressBar
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.musiccompany.concrete.MusicState
import cybemex.thirdparty.qiniu.QiNiuManager

/**
 * 本地音乐adapter
 */
class MusicLocalAdapter(val context: Context, musicList: ArrayList<MusicInfo>) : RecyclerView.Adapter<MusicLocalAdapter.LocalMusicHolder>(), Destroyable {

    /**
     * Upload callbacks post their UI work here, and destroy() releases it.
     */
    private val mSafeHandler = SafeHandler()

    inner class LocalMusicHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        var tvName: TextView = contentView.findViewById(R.id.tv_music_name)
        var tvSize: TextView = contentView.findViewById(R.id.tv_music_size)
        var tvDuration: TextView = contentView.findViewById(R.id.tv_music_duration)
        var tvSinger: TextView = contentView.findViewById(R.id.tv_music_singer)
        var tvAdd: ImageView = contentView.findViewById(R.id.btn_add)
        // The max is 100 so upload progress can be set directly as a percentage.
        var progressBar: RoundProgressBar = contentView.findViewById<RoundProgressBar>(R.id.progress).also {
            it.setMax(100)
        }
    }

    /**
     * update() replaces this list wholesale, and both binding and updateMusicInfo look items up in
     * whichever list is current.
     */
    private var mLocalMusicList: ArrayList<MusicInfo> = musicList

    /**
     * 上传过的音乐
     */
    private var mUploadMusics = HashSet<String>()

    /**
     * The file is named by the current user id, which keeps each user's uploaded set and pending
     * renames apart. The uploaded set is stored under the user id as its key, while pending
     * renames use each original localPath as the key.
     */
    private val mSharedPreference: SharedPreferences = MainApplication.getInstance()
        .getSharedPreferences(GlobalUserState.INSTANCE.getUserId(), Context.MODE_PRIVATE)

    private var TAG = "MUSIC_UPLOAD"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalMusicHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_local_music_add_item, parent, false)
        return LocalMusicHolder(view)
    }

    override fun getItemCount(): Int {
        return mLocalMusicList.size
    }

    /**
     * A new click listener is attached on every bind and captures this holder and item, so an
     * upload's callbacks keep a reference to the holder that started it.
     */
    override fun onBindViewHolder(holder: LocalMusicHolder, position: Int) {
        val musicInfo = mLocalMusicList[position]
        displayMusicInfo(musicInfo, holder)
        // Finished rows return before a listener is attached, since setMusicInfo has already
        // hidden their add button.
        if(musicInfo.state == MusicState.STATE_UPLOAD_FINISH){ return }
        holder.tvAdd.setOnClickListener {
            // Stops a second tap from starting a parallel upload of the same item while the first
            // is still running.
            if (musicInfo.state == MusicState.STATE_UPLOAD_ING) {
                //已经在上传了
                return@setOnClickListener
            }
            musicInfo.state = MusicState.STATE_UPLOAD_ING
            updateMusicInfo(musicInfo,0, holder)
            // The token callback moves onto mSafeHandler before it touches views or item state.
            ApiManager.refreshFMUpLoadToken("mp3") { result, e ->
                mSafeHandler.postSafely {
                    if (e == null) {
                        var key: String? = null
                        // An empty key from the server is passed to the upload as null.
                        if (!TextUtils.isEmpty(result.key)) {
                            key = result.key
                        }
                        var renameFile: File? = null
                        try {
                            // From Android Q the file comes from musicInfo.uri via uriToFileByQ,
                            // while earlier versions rename the file at localPath. Either way the
                            // target name is the md5 of localPath plus .mp3, so one path always
                            // yields the same name.
                            renameFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                FileToolKit.uriToFileByQ(context, musicInfo.uri, FileToolKit.md5(musicInfo.localPath) + ".mp3")
                            } else {
                                FileToolKit.renameFile(musicInfo.localPath, FileToolKit.md5(musicInfo.localPath) + ".mp3")
                            }
                        }catch (e : Exception){
                            musicInfo.state = MusicState.STATE_UPLOAD_FAILED
                            updateMusicInfo(musicInfo, 0, holder)
                            ToastToolKit.showShort(R.string.wrong_file_to_upload)
                        }
                        // A failed rename leaves renameFile null. The catch has already marked the
                        // item failed, so this returns without uploading.
                        val file = renameFile ?: return@postSafely
                        //把原本的localpath放在SharePreference，以防崩溃
                        mSharedPreference.edit().putString(musicInfo.localPath, file.absolutePath).apply()
                        PLog.i(TAG, "musicInfo.localPath:" + musicInfo.localPath + "rename:" + file.absolutePath)
                        // Uploads the renamed file under the server's key and token. The progress
                        // callback turns a fraction into 0–100, so 0.37 becomes 37.
                        QiNiuManager.UpLoadImage(file.absolutePath, key, result.token, { complete, info, response ->
                            if (info.isOK) {
                                // The response's url and hash are passed on to uploadFMMusic
                                // together with the item's metadata.
                                val share_url = response.optString("url")
                                val hash = response.optString("hash")
                                if (!TextUtils.isEmpty(share_url)) {
                                    //文件访问下载地址
                                    ApiManager.uploadFMMusic(
                                        musicInfo.author_name,
                                        musicInfo.filesize,
                                        share_url,
                                        musicInfo.song_name,
                                        musicInfo.timelength,
                                        hash,
                                        musicInfo.isNoMp3
                                    ) { musicResult, mE ->
                                        mSafeHandler.postSafely {
                                            // The item counts as finished only once the server
                                            // registers the music. Its localPath then joins
                                            // mUploadMusics, and the whole set is saved so
                                            // update() can mark it finished next time.
                                            if (mE == null) {
                                                musicInfo.state = MusicState.STATE_UPLOAD_FINISH
                                                updateMusicInfo(musicInfo, 100, holder)
                                                mUploadMusics.add(musicInfo.localPath)
                                                mSharedPreference.edit().putStringSet(GlobalUserState.INSTANCE.getUserId(), mUploadMusics).apply()
                                                ToastToolKit.showShort(R.string.room_upload_success)
                                                ReportEventUtils.reportFMRoomUploadMusic()
                                            } else {
                                                musicInfo.state = MusicState.STATE_UPLOAD_FAILED
                                                updateMusicInfo(musicInfo, 0, holder)
                                                ToastToolKit.showShort(mE.message)
                                            }
                                        }
                                    }
                                }
                            } else {
                                musicInfo.state = MusicState.STATE_UPLOAD_FAILED
                                updateMusicInfo(musicInfo, 0, holder)
                                ToastToolKit.showShort(R.string.str_fm_music_upload_failed)
                            }
                            // This runs on both outcomes: the file gets its original name back and
                            // the pending-rename entry is dropped, because that entry only exists
                            // to repair names after a crash.
                            FileToolKit.reStoreFileName(file.absolutePath, musicInfo.localPath)
                            mSharedPreference.edit().remove(musicInfo.localPath).apply()
                            PLog.i(TAG, "reStoreFileName:" + musicInfo.localPath + "rename:" + file.absolutePath)
                        }, UploadOptions(null, "mp3", false, { _, percent ->
                            updateMusicInfo(musicInfo, (percent * 100).toInt(), holder)
                        }, { false }))
                    } else {
                        // The token request failed, so nothing was renamed and only the state and
                        // a toast need updating.
                        musicInfo.state = MusicState.STATE_UPLOAD_FAILED
                        updateMusicInfo(musicInfo, 0, holder)
                        ToastToolKit.showShort(e.message)
                    }
                }
            }
        }
    }

    /**
     * 更新操作
     */
    fun update(musicList: ArrayList<MusicInfo>): Int {
        mLocalMusicList = musicList
        // A copy is taken because the set returned by getStringSet must not be modified, and
        // mUploadMusics is later added to and saved back.
        mUploadMusics = HashSet(mSharedPreference.getStringSet(GlobalUserState.INSTANCE.getUserId(), HashSet()))

        // Items whose path is in the saved set show as finished, for example after the screen is
        // reopened.
        mLocalMusicList.forEach {
            if (mUploadMusics.contains(it.localPath)) {
                it.state = MusicState.STATE_UPLOAD_FINISH
            }
            //退出 重进应用的时候需要判断是否进行了文件name更改，如果更改需要还原 防止崩溃时文件名称没修改回来
            val string = mSharedPreference.getString(it.localPath, null)
            // A leftover entry means an earlier upload ended before its restore step ran. The
            // stored md5 path is therefore renamed back to localPath and the entry removed.
            if (!TextUtils.isEmpty(string)) {
                PLog.i(TAG, "reStoreFileName hit")
                FileToolKit.reStoreFileName(string, it.localPath)
                mSharedPreference.edit().remove(it.localPath).apply()
                PLog.i(TAG, "md5:" + string + "reStoreFileName:" + it.localPath)
            }
        }
        notifyDataSetChanged()
        return mLocalMusicList.size
    }

    /**
     * Progress is stored on the item so a later rebind shows the same value. Then the given holder
     * is redrawn while it still shows the item; once a scroll has recycled it for another row, the
     * item's own row is rebound instead.
     */
    private fun updateMusicInfo(musicInfo: MusicInfo, progress: Int, holder: LocalMusicHolder) {
        mSafeHandler.postSafely {
            musicInfo.progress = progress
            // Items are matched by identity. After update() swaps in a new list, an older upload's
            // item is not found and no row is redrawn, although progress is still written to that
            // item.
            val position = mLocalMusicList.indexOfFirst { it === musicInfo }
            if (position >= 0 && holder.bindingAdapterPosition == position) {
                setMusicInfo(progress, holder, musicInfo.state)
            } else if (position >= 0) {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * 展示musicInfo数据
     */
    private fun displayMusicInfo(musicInfo: MusicInfo, holder: LocalMusicHolder) {
        holder.tvName.text = musicInfo.song_name
        holder.tvSize.text = FileToolKit.FormatFileSize(musicInfo.filesize)
        holder.tvDuration.text = FileToolKit.FormatTime(musicInfo.timelength)
        holder.tvSinger.text = musicInfo.author_name
        setMusicInfo(musicInfo.progress, holder, musicInfo.state)
    }

    /**
     * Uploading shows the bar at the given progress. Finished shows it full at 100 regardless of
     * progress. Any other state hides the bar with GONE and shows the add button again.
     */
    private fun setMusicInfo(progress: Int, holder: LocalMusicHolder, state: Int) {

        if (state == MusicState.STATE_UPLOAD_ING) {
            holder.progressBar.visibility = View.VISIBLE
            holder.progressBar.progress = progress
            holder.tvAdd.visibility = View.INVISIBLE

        } else if (state == MusicState.STATE_UPLOAD_FINISH) {

            holder.progressBar.visibility = View.VISIBLE
            holder.progressBar.progress = 100
            holder.tvAdd.visibility = View.INVISIBLE


        } else {
            holder.progressBar.visibility = View.GONE
            holder.tvAdd.visibility = View.VISIBLE
        }
    }

    /**
     * Releases mSafeHandler, through which the upload callbacks post their state, progress and
     * toast work.
     */
    override fun destroy() {
        mSafeHandler.release()
    }
}
