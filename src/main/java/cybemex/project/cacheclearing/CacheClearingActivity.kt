/*
 * Lists cache-cleaning entries and runs the chosen clean task after the user confirms it in a
 * dialog. Two maps link the parts: a row label maps to a key, and that key maps to a Runnable.
 * ResourceManagement receives both maps, and the labels it returns fill the list. A tap opens
 * CacheCleanDialog. On confirm, the Runnable is looked up through both maps and handed to the
 * worker pool. The checkbox state is passed both to each dialog and to ResourceManagement.
 */
package cybemex.project.cacheclearing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import com.R
import com.garteria.ThreadToolKit
import com.cybemex.lib_tools.view.LRecyclerView
import cybemex.project.cacheclearing.adapter.CacheCleanItemAdapter
import cybemex.project.common.activity.SafeActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.Utils

class CacheClearingActivity : SafeActivity() {
    companion object {
        fun Launch(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    CacheClearingActivity::class.java
                )
            )
        }
    }

    private val mResourceManagement = ResourceManagement()
    /**
     * Maps a key to its clean task. The map is filled through ResourceManagement.setCleanRequest.
     */
    val cleanAction :MutableMap<String,Runnable> = HashMap()
    /**
     * Maps a row label to the key used in cleanAction.
     */
    val cleanActionKey : MutableMap<String,String> = HashMap()
    /**
     * Row labels in display order. An adapter position indexes straight into this list.
     */
    var date : MutableList<String> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_clearing)
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF)
        // initData must run before initView so that date already holds the labels when it is given
        // to the adapter.
        initData()
        initView()
    }

    private fun initData() {
        mResourceManagement.setCleanRequest(cleanAction)
        date.addAll(mResourceManagement.setCleanRequestKey(cleanActionKey))
    }

    private fun initView() {
        val recycler = findViewById<LRecyclerView>(R.id.lrv_cache)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        val iv_type = findViewById<CheckBox>(R.id.iv_type)
        val adapter = CacheCleanItemAdapter()
        recycler.layoutManager = WrapContentLinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.setNewData(date)
        adapter.setOnItemClickListener { _, _ , position ->
            val dialog = CacheCleanDialog(this@CacheClearingActivity, date[position], iv_type.isChecked)
            dialog.setCacheCleanListener(object : CacheCleanDialog.CacheCleanListener{
                override fun onConfirm() {
                    // This is a two-step lookup. If a label has no key, or the key has no task,
                    // the result is null: nothing runs, but the dialog is still dismissed.
                    val action : Runnable? = cleanAction[cleanActionKey[date[position]]]
                    if (action != null) {
                        // The task runs through ThreadToolKit's worker pool rather than inside the
                        // click handler.
                        ThreadToolKit.postIntoWorkerPool {
                            action.run()
                        }
                    }
                    dialog.dismiss()
                }

            })
            dialog.show()
        }
        iv_back.setOnClickListener {
            finish()
        }
        iv_type.setOnClickListener {
            // Each tap forwards the new checked state. The same state also picks the body text of
            // the next dialog that opens.
            mResourceManagement.setLocalities(iv_type.isChecked)
        }

    }

}
