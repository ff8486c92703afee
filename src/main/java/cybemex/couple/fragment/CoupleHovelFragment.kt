/*
 * Shows a couple's task list and runs each task through check, open and finish requests to the
 * server. Every onResume calls refreshChallengeList, which reads the couple id from the host
 * activity's intent, fetches the list and keeps only items whose svShow flag is set. A child click
 * branches on the item's status: 0 and 4 check the task and then open it, sometimes after a
 * confirmation dialog, and 2 claims a finished task. Every failed action reloads the list, and UI
 * work from the callbacks mostly goes through mSafeHandler.
 */
package cybemex.couple.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.norvenex.transport.RequestTask
import com.norvenex.transport.RequestTaskCallBack
import cybemex.couple.R
import cybemex.couple.adapter.CoupleHomeTaskAdapter
import cybemex.couple.api.CoupleApiManager
import cybemex.couple.dialog.CoupleHomeDialog
import cybemex.couple.model.CoupleHomeTaskResult
import cybemex.project.common.base.BaseFragment
import cybemex.project.common.model.RefreshCpInfo
import cybemex.project.common.recharge.RechargeActivity
import cybemex.project.common.tool.WrapContentLinearLayoutManager
import cybemex.project.common.utils.SafeHandler
import org.json.JSONException
import org.json.JSONObject

class CoupleHovelFragment : BaseFragment() {
    private var mRecyclerView: RecyclerView? = null
    private var placeholder: TextView? = null
    /**
     * Created once on first use; filtrationData replaces its whole data set on each reload.
     */
    private val mAdapter by lazy { CoupleHomeTaskAdapter() }
    /**
     * Callback results that touch the views are posted through postSafely.
     */
    private val mSafeHandler = SafeHandler()
    override fun getLayoutId(): Int {
        return R.layout.layout_couple_activity_challenge
    }

    /**
     * Couple id sent with every request. It starts as an empty string and is overwritten by
     * refreshChallengeList from the intent extra, so it becomes null if the extra is missing.
     */
    var stringExtra: String? = ""
    override fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.challenge_list)
        placeholder = view.findViewById(R.id.placeholder)
        mRecyclerView?.layoutManager = WrapContentLinearLayoutManager(mRecyclerView!!.context)
        mRecyclerView?.adapter = mAdapter
        // The whole handler sits in a try/catch, so an out-of-range position or any exception
        // thrown while dispatching is only logged.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            try {
                // The clicked item is captured here, so the callbacks below use it even if a
                // refresh has replaced the list by the time they run.
                val item = mAdapter.data[position]
                // Status picks the request: 0 and 4 run the same check-then-open flow, 2 claims a
                // finished task, and any other status ignores the click.
                when (item.status) {
                    0 -> {
                        // checkTask request. The homeTaskInfo result is not read; only whether an
                        // exception came back decides the next step.
                        CoupleApiManager.getCoupleHomeTask(
                            stringExtra,
                            mAdapter.data[position].task_info.key, "checkTask"
                        ) { homeTaskInfo, exception ->
                            if (exception == null) {
                                mSafeHandler.postSafely {
                                    val price = item.task_info.price
                                    // A price with count above 1 needs confirmation. With count 3,
                                    // CoupleHomeDialog is shown and the task opens only from its
                                    // callback; with count 1 or a null price, it opens at once.
                                    if (price != null && price.count > 1) {
                                        // If the fragment is detached, activity is null and
                                        // neither the dialog nor the open request happens.
                                        activity?.let {
                                            var dialog =
                                                CoupleHomeDialog(it, price)
                                            dialog.setOnCallBackListener {
                                                val key =
                                                    item.task_info.key
                                                refreshHome(key)
                                            }
                                            dialog.show()
                                        }
                                    } else {
                                        val key =
                                            item.task_info.key
                                        refreshHome(key)
                                    }
                                }
                            } else {
                                // A failed check reloads the list so the row shows the server's
                                // current status.
                                refreshChallengeList()
                                ToastToolKit.showShort(exception.message)
                            }
                        }

                    }
                    2 -> {
                        // finishTask request, sending both the task_id and the task key of the
                        // clicked row.
                        CoupleApiManager.getCoupleHomeFinishTask(
                            stringExtra,
                            mAdapter.data[position].task_id, mAdapter.data[position].task_info.key, "finishTask"
                        ) { task_id, e ->
                            if (e == null) {
                                mSafeHandler.postSafely {
                                    ToastToolKit.showLong(R.string.award_success)
                                    refreshChallengeList()
                                    // Emits a RefreshCpInfo event through RxToolKit for any
                                    // subscribers of that type after the award.
                                    RxToolKit.Emit(RefreshCpInfo())

                                }
                            } else {
                                refreshChallengeList()
                                ToastToolKit.showShort(e.message)
                            }
                        }
                    }
                    // Same check, confirm and open flow as status 0.
                    4 -> {
                        CoupleApiManager.getCoupleHomeTask(
                            stringExtra,
                            mAdapter.data[position].task_info.key, "checkTask"
                        ) { homeTaskInfo, exception ->
                            if (exception == null) {
                                mSafeHandler.postSafely {
                                    val price = item.task_info.price
                                    if (price != null && price.count > 1) {
                                        activity?.let {
                                            var dialog =
                                                CoupleHomeDialog(it, price)
                                            dialog.setOnCallBackListener {
                                                val key =
                                                    item.task_info.key
                                                refreshHome(key)
                                            }
                                            dialog.show()
                                        }
                                    } else {

                                        val key = item.task_info.key
                                        refreshHome(key)
                                    }
                                }
                            } else {
                                refreshChallengeList()
                                ToastToolKit.showShort(exception.message)
                            }
                        }
                    }
                    else -> {

                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the list current after returning from other screens,
        // such as the recharge screen that some open failures launch.
        refreshChallengeList()
    }

    private fun refreshChallengeList() {
        // The couple id is read again from the host activity's intent on each reload. A missing
        // extra or a detached fragment leaves it null.
        stringExtra = activity?.intent?.getStringExtra("COUP_LEID")
        CoupleApiManager.getCoupleHomeTastList(stringExtra, "getTaskList") { coupleHomeTaskInfo, exception ->
            if (exception == null) {
                mSafeHandler.postSafely {
                    val listDTOS = coupleHomeTaskInfo.list
                    filtrationData(listDTOS)
                }
            } else {
                ToastToolKit.showShort(exception.message)
            }
        }
    }

    /**
     * Keeps only items whose task_info.svShow is true and pushes them to the adapter. For 5 items
     * with 2 hidden, 3 rows show and the placeholder hides; if all 5 are hidden, the placeholder
     * appears.
     */
    private fun filtrationData(list: List<CoupleHomeTaskResult.ListDTO>) {
        val mDatas = ArrayList<CoupleHomeTaskResult.ListDTO>()
        for (data in list) {
            if (data.task_info.svShow) {
                mDatas.add(data)
            }
        }

        mAdapter.setNewData(mDatas)
        mAdapter.notifyDataSetChanged()
        if (mDatas.size > 0) {
            placeholder?.visibility = View.GONE
        } else {
            placeholder?.visibility = View.VISIBLE
        }
    }

    /**
     * Sends the openTask action for the given key with the current couple id. It is used after a
     * check succeeds and, when confirmation is needed, from the dialog callback.
     */
    fun refreshHome(task_key: String) {
        getCoupleHomeTask(stringExtra, task_key, "openTask")
    }

    /**
     * Builds the body {action: type, params: {couple_info_id, task_key}} and posts it with the
     * global user token to /couple/home/task.
     */
    private fun getCoupleHomeTask(s: String?, task_key: String, type: String) {
        val outParams = JSONObject()
        try {
            val jsonParams = JSONObject()
            jsonParams.put("couple_info_id", s)
            jsonParams.put("task_key", task_key)

            outParams.put("action", type)
            outParams.put("params", jsonParams)
        } catch (e: JSONException) {
            // A JSONException is only logged; the request still goes out with whatever fields were
            // put before it.
            e.printStackTrace()
        }
        RequestTask.create()
            .mode("post")
            .urlMode("url_parent")
            .withToken(GlobalUserState.getGlobalState().token)
            .request("/couple/home/task")
            .load(outParams)
            .action(object : RequestTaskCallBack {
                override fun onSuccess(response: String) {
                    // On success the award message shows and the list reloads to reflect the
                    // opened task.
                    mSafeHandler.postSafely {
                        ToastToolKit.showLong(R.string.award_success)
                        refreshChallengeList()
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    // Every failure reloads the list first. Then the code picks the reaction: 5003
                    // and 1008 open RechargeActivity, while 5002 and any other code show the
                    // server message.
                    refreshChallengeList()
                    when (code) {
                        5002 -> {
                            ToastToolKit.showShort(msg)
                        }
                        5003 -> {
                            try {
                                RechargeActivity.Launch(activity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        1008 -> {
                            try {
                                RechargeActivity.Launch(activity)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else -> {
                            ToastToolKit.showShort(msg)
                        }
                    }
                }

                override fun onError(e: Exception) {
                    // A transport error also reloads the list and shows the exception's message.
                    mSafeHandler.postSafely {
                        refreshChallengeList()
                        ToastToolKit.showShort(e.message)
                    }
                }
            }).build().execute()
    }
}
