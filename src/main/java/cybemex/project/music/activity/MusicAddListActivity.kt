/*
 * Shows one music list in a MusicListInfoFragment, together with a song list and a source list id
 * and name supplied by the caller. The companion launch stores the list info and songs in
 * TransportHelper under the TAG and ADDED_MUSIC keys and puts the id and name into the intent.
 * initView reads them back by the same keys into a MusicListViewModel, which it also hands to the
 * fragment.
 */
package cybemex.project.music.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.R
import com.garteria.transport.TransportHelper
import com.garteria.view.BarUtils
import cybemex.project.common.base.BaseActivity
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.music.daoentity.MusicInfo
import cybemex.project.music.entity.MusicListInfo
import cybemex.project.music.fragment.MusicListInfoFragment
import cybemex.project.music.viewmodel.MusicListViewModel

class MusicAddListActivity :BaseActivity(){

    companion object {
        const val TAG = "MusicAddListActivity"
        const val ADDED_MUSIC = "ADDED_MUSIC"

        /**
         * Both objects go through TransportHelper rather than the intent, so they are stored
         * before startActivity; with a null context they are still stored but nothing starts.
         */
        fun launch(context: Context?, listInfo: MusicListInfo, addToListId: Int, addToListName: String?, addToListMusic: List<MusicInfo>?) {
            val intent = Intent(context, MusicAddListActivity::class.java)
            IntentDataHelper.setFromMusicListId(intent, addToListId)
            IntentDataHelper.setFromMusicListName(intent, addToListName)
            TransportHelper.putTransportable(TAG, listInfo)
            TransportHelper.putTransportable(ADDED_MUSIC, addToListMusic)
            context?.startActivity(intent)
        }
    }

    private val mViewListModel by lazy {
        ViewModelProviders.of(this).get(MusicListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_music_list
    }

    override fun initView() {
        BarUtils.transparentStatusBar(this)
        mViewListModel.apply {
            // A failed safe cast leaves the value null instead of throwing, so consumers of the
            // view model must accept a null song list or list info.
            mAddedMusicList.value = TransportHelper.getTransport(ADDED_MUSIC) as? MutableList<MusicInfo>
            mListInfo.value = TransportHelper.getTransport(TAG) as? MusicListInfo
            mFromPlistId = IntentDataHelper.getFromMusicListId(intent)
            mFromPlistName = IntentDataHelper.getFromMusicListName(intent)
        }
        // If no list info arrived, the title keeps its layout text.
        mViewListModel.mListInfo.value?.let {
            findViewById<AppCompatTextView>(R.id.title_tv).text = it.name
        }
        findViewById<AppCompatImageButton>(R.id.back_btn).setOnClickListener {
            finish()
        }
        // The fragment gets this activity's view model instance, so it sees the values set above;
        // commitAllowingStateLoss lets the add go ahead even after state has been saved.
        supportFragmentManager.beginTransaction().add(R.id.fl, MusicListInfoFragment(mViewListModel), "MusicListInfoFragment").commitAllowingStateLoss()
    }
}
