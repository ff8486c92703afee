/*
 * Feeds repository topic lists to the UI: each list the repository's flow yields is posted to the
 * shared mOfficialTopicList and emitted by the LiveData that getOfficialTopic returns.
 */
package cybemex.project.music.musiccompany.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import cybemex.project.music.musiccompany.model.MusicTopicBean
import cybemex.project.music.musiccompany.repository.MusicSubjectRepository

class MusicSubjectViewModel : ViewModel() {
    private val mMusicSubjectRepository = MusicSubjectRepository()
    internal val mOfficialTopicList = MutableLiveData<List<MusicTopicBean.MusicTopic>>()

    /**
     * The liveData block starts collecting once it has an active observer, and collectLatest drops
     * an older list's handling when a newer one arrives.
     */
    fun getOfficialTopic(): LiveData<List<MusicTopicBean.MusicTopic>> = liveData {
        mMusicSubjectRepository.getOfficialTopic()
            .onStart {

            }
            .catch {
                // Errors are swallowed; the LiveData just emits nothing.
            }
            .onCompletion {

            }
            .collectLatest {
                mOfficialTopicList.postValue(it)
                // A null list still reaches mOfficialTopicList through postValue but is not
                // emitted here.
                it?.let { emit(it) }
            }
    }
}
