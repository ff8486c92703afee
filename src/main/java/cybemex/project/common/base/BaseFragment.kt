/*
 * Base fragment that keeps its activity as mContext, inflates the subclass layout without
 * attaching it to the container and calls initView once the view exists.
 */
package cybemex.project.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garteria.PLog

import cybemex.project.common.activity.SafeFragment

abstract class BaseFragment : SafeFragment() {
    companion object {
        const val TAG = "BaseFragment"
    }

    protected var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PLog.i(TAG, "onCreate")
        // Only set while still null, so a context a subclass assigned earlier is kept.
        if (mContext == null) {
            mContext = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        PLog.i(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PLog.i(TAG, "onViewCreated")
        initView(view)
    }

    protected abstract fun initView(view: View)
    protected abstract fun getLayoutId(): Int
}
