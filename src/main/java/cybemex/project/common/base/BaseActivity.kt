/*
 * Base activity that sets the subclass layout, keeps the activity itself as mContext and then
 * calls initView.
 */
package cybemex.project.common.base

import android.content.Context
import android.os.Bundle

import cybemex.project.common.activity.SafeActivity

abstract class BaseActivity : SafeActivity() {
    protected var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        if (mContext == null) {
            mContext = this
        }
        // Runs after setContentView, so views looked up in initView already exist.
        initView()
    }

    protected abstract fun initView()
    protected abstract fun getLayoutId(): Int
}
