/*
 * Shows one ranking list in a plain RecyclerView, either contribution entries or fan entries, with
 * a no-data label when the list is empty. onViewCreated only sets the layout manager and animator.
 * The host then calls setContributeData or setFansData. Each builds a fresh adapter and swaps it
 * in, so whichever is called last decides what is shown.
 */
package cybemex.project.fmroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator

import com.R

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import cybemex.project.common.activity.SafeFragment
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.voice.adapter.VoiceFansRankAdapterNew
import cybemex.project.voice.adapter.VoicePopularAdapterNew
import cybemex.project.voice.model.VoiceFansRankBean
import cybemex.project.voice.model.VoicePopularBean

class RankFragment : SafeFragment() {
    /**
     * Both views are looked up on every access and are null until onCreateView has returned, so
     * the setters change nothing on screen if called earlier.
     */
    private val mRecyclerView get() = view?.findViewById<RecyclerView>(R.id.mRecyclerView)
    private val tvNoData get() = view?.findViewById<TextView>(R.id.tvNoData)
    companion object {
        const val KEY_TYPE = "type"
        const val CONTRIBUTE = 0
        const val FANS = 1
    }

    private lateinit var contributeAdapter: VoicePopularAdapterNew
    private lateinit var fansAdapter:VoiceFansRankAdapterNew

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_simple_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
    }


    /**
     * An empty list shows tvNoData and still installs an empty adapter, so rows from an earlier
     * call are cleared rather than left on screen.
     */
    fun setContributeData(datas: List<VoicePopularBean>) {
        tvNoData?.visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
        contributeAdapter = VoicePopularAdapterNew(datas)

        mRecyclerView?.adapter = contributeAdapter

    }
    fun setFansData(datas:List<VoiceFansRankBean>) {
        tvNoData?.visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
        fansAdapter = VoiceFansRankAdapterNew(datas)

        mRecyclerView?.adapter = fansAdapter

    }

}
