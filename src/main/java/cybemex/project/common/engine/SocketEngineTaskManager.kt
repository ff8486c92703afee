/*
 * Tracks pending socket requests as tasks that hold optional success and failure callbacks, and
 * completes them when a server response or message of the same type arrives. Each task is stored
 * twice: in a per-type list, so an incoming event can find every task waiting on its type, and in
 * a map keyed by a generated ID, so a delayed timeout check can find that one task. addTask fills
 * both maps and may post timeOutCheck on the Handler. handleTask and timeOutCheck invoke
 * callbacks, destroy finished tasks and drop them from both maps, which must stay in step.
 */
package cybemex.project.common.engine

import android.os.Handler
import android.text.TextUtils

import com.R
import com.garteria.PLog
import com.mirezo.action.Destroyable
import com.mirezo.action.Executable

import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

import cybemex.project.common.engine.task.SocketCallBack
import cybemex.project.common.model.ServerMessageEvent
import cybemex.project.common.model.ServerResponseEvent
import cybemex.project.common.utils.MessageUtils

/**
 * socket 任务管理者
 */
class SocketEngineTaskManager(tag: String, socketType: String, handler: Handler?) : Destroyable {


    /**
     * Appends "TaskManager" to the given tag, e.g. "Chat" gives "ChatTaskManager".
     */
    private val TAG = "${tag}TaskManager"

    /**
     * 通过Type 放 Task
     * 方便 服务端命令结束 移除任务
     */
    private val mTaskMapByType = HashMap<String, MutableList<SocketEngineTask>>()

    /**
     * 通过ID 放 Task
     * 方便超时检测找到对应任务
     */
    private val mTaskMapById = HashMap<String, SocketEngineTask>()


    /**
     * 来自外面的 Handler
     * 如果传递了 Handler, 则任务可控
     */
    private var mHandler: Handler? = null
    /**
     * Used only as a prefix in log lines.
     */
    private val mSocketType: String

    init {
        this.mSocketType = socketType
        this.mHandler = handler
    }

    /**
     * 结束指定任务
     */
    fun endTaskForce(taskType: String) {
        // Destroys every task of this type and forgets them without invoking any callback. A
        // timeout posted for one of them later finds nothing in the ID map and only logs.
        removeTaskByType(taskType)
    }

    /**
     * 具体任务
     * 同类任务不会被覆盖，而是作为一个数组进行存放
     * 可选时间限制存在
     * @param taskType 任务类型
     */
    fun addTask(taskType: String, successCallback: SocketCallBack?, failCallback: SocketCallBack?) {
        // Each shorter overload funnels into the six-argument version. Timeout 0 means no timeout
        // check, an empty requestId matches any event of the type, and an empty clientCareType
        // accepts both responses and messages.
        this.addTask(taskType, successCallback, failCallback, 0, "", "")
    }

    /**
     * 添加知道响应类型的 Task
     */
    fun addTask(taskType: String, successCallback: SocketCallBack?, failCallback: SocketCallBack?, clientCareType: String) {
        this.addTask(taskType, successCallback, failCallback, 0, "", clientCareType)
    }

    /**
     * 返回时间可控
     */
    fun addTask(taskType: String, successCallback: SocketCallBack?, failCallback: SocketCallBack?, timeOut: Long) {
        this.addTask(taskType, successCallback, failCallback, timeOut, "", "")
    }

    /**
     * 返回时间可控，返回类型可控
     */
    fun addTask(taskType: String, successCallback: SocketCallBack?, failCallback: SocketCallBack?, timeOut: Long, clientCareType: String) {
        this.addTask(taskType, successCallback, failCallback, timeOut, "", clientCareType)
    }

    /**
     * 带 requestID 的 Task
     * 1.初始化 Task
     * 2.判断是否添加 超时监测
     * 3.存入 HashMap
     */
    fun addTask(taskType: String, successCallback: SocketCallBack?, failCallback: SocketCallBack?, timeOut: Long, requestId: String, clientCareType: String) {
        // Every task gets a fresh random UUID as its ID, so two tasks with the same type and
        // request ID stay separate entries in the ID map.
        val task = SocketEngineTask(taskType, requestId, successCallback, failCallback, clientCareType)
        printLog(task, "is create")
        // A timeout is scheduled only when timeOut > 0 and a Handler was given; otherwise the task
        // waits for an event, endTaskForce or destroy. The posted runnable is never removed, so
        // timeOutCheck decides by whether the ID is still mapped.
        if (timeOut > 0) {
            mHandler?.postDelayed({
                this.timeOutCheck(task)
            }, timeOut)
        }
        mTaskMapById[task.getTaskId()] = task

        // The per-type list is created lazily. Same-type tasks are appended rather than replaced,
        // so insertion order is the order in which handleTask fires their callbacks.
        val tasks: MutableList<SocketEngineTask>? = mTaskMapByType[task.getTaskType()]
        if (tasks == null) {
            val newList = LinkedList<SocketEngineTask>()
            newList.add(task)
            mTaskMapByType[task.getTaskType()] = newList
        } else {
            tasks.add(task)
        }
        printLogData("After Add Task")
    }

    /**
     * 处理 SocketResponse Task
     * 1.滤出空类型
     * 2.通过Type 取出 Task 队列
     * 3.遍历匹配回调
     */
    fun handleTask(serverResponseEvent: ServerResponseEvent) {
        val type: String = serverResponseEvent.type
        // Events whose type has no list are ignored, so unsolicited server pushes cost one map
        // lookup.
        if (!containsTasKType(type)) {
            return
        }
        val tasks = getTaskTypeFromMapByType(type)
        if (tasks == null) {
            printLog("$type task list is null")
            return
        }

        // 转移任务
        val workingTasks = mutableListOf<SocketEngineTask>()
        // Iterates a copy, because finishing a task removes it from the live list, and changing a
        // LinkedList while its iterator is in use would throw ConcurrentModificationException.
        tasks.forEach {
            workingTasks.add(it)
        }

        val currentTime = System.currentTimeMillis()

        workingTasks.forEach {
            // 如果在需要 task 的过程中 做了过滤
            if (!TextUtils.isEmpty(it.getClientCareType()) && !TextUtils.equals(it.getClientCareType(), "response")) {
                // A task that asked for "message" events is skipped here and stays queued for a
                // later ServerMessageEvent of the same type.
                printLog("$type task careType is not response")
                return@forEach
            }
            // 如果未定义ID
            if (it.getRequestId().isBlank()) {
                // 1000 为成功，进行 SUCCESS 回调
                if (serverResponseEvent.code == 1000) {
                    // Code 1000 sends DEFAULT_SUCCESS and the payload text to the success
                    // callback; any other code sends the event's code and message to the failure
                    // callback. Exceptions are caught so one failing callback neither stops the
                    // loop nor leaves its task in the maps.
                    try {
                        it.getSuccessCallBack()?.invoke(SocketCallBack.DEFAULT_SUCCESS, serverResponseEvent.payload.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // 进行 FAILED 回调
                    try {
                        it.getFailedCallBack()?.invoke(serverResponseEvent.code, serverResponseEvent.message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // 终结任务
                printLog(it, "is success")
                // Destroy nulls the callbacks, and removal from both maps means a pending timeout
                // later finds no ID and does nothing. A blank requestId completes on any event of
                // this type: two blank "login" tasks both fire on one response.
                it.destroy()
                removeTaskFromMapById(it)
                removeTaskFromMapByType(it)
            } else {
                // 判断是否指定任务
                if (TextUtils.equals(it.getRequestId(), serverResponseEvent.requestId)) {
                    // Only a task whose requestId equals the event's is completed; tasks with
                    // other IDs keep waiting.
                    if (serverResponseEvent.code == 1000) {
                        try {
                            it.getSuccessCallBack()?.invoke(SocketCallBack.DEFAULT_SUCCESS, serverResponseEvent.payload.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            it.getFailedCallBack()?.invoke(serverResponseEvent.code, serverResponseEvent.message)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // 终结任务
                    printLog(it, "is success")
                    it.destroy()
                    removeTaskFromMapById(it)
                    removeTaskFromMapByType(it)
                }
            }
        }
        // 无任务时移除对应存储结构
        val tempTasks = getTaskTypeFromMapByType(type)
        // Once every task of the type has finished, the key is removed so containsTasKType answers
        // false. A list holding skipped or unmatched tasks is kept.
        tempTasks?.let {
            if (it.isEmpty()) removeTaskTypeFromMapByType(type)
        }
        // Logs the milliseconds spent on callbacks for this event.
        printLog("Handle $type task cost ${System.currentTimeMillis() - currentTime}")
    }

    /**
     * 处理 SocketMessage Task
     * 1.滤出空类型
     * 2.通过Type 取出 Task 队列
     * 3.遍历匹配回调
     */
    fun handleTask(serverMessageEvent: ServerMessageEvent) {
        // Same flow as the response handler, but messages carry no result code. A matching task
        // always gets the success callback, and only careType "message" or empty passes the
        // filter.
        val type: String = serverMessageEvent.type
        if (!containsTasKType(type)) {
            return
        }
        val tasks = getTaskTypeFromMapByType(type)
        if (tasks == null) {
            printLog("$type task list is null")
            return
        }

        // 转移任务
        val workingTasks = mutableListOf<SocketEngineTask>()
        tasks.forEach {
            workingTasks.add(it)
        }
        val currentTime = System.currentTimeMillis()
        workingTasks.forEach {
            // 过滤
            if (!TextUtils.isEmpty(it.getClientCareType()) && !TextUtils.equals(it.getClientCareType(), "message")) {
                printLog("$type task careType is not message")
                return@forEach
            }
            // 如果未定义ID
            if (it.getRequestId().isBlank()) {
                // 进行 SUCCESS 回调
                try {
                    // The failure callback is never invoked for messages; a callback exception is
                    // printed and the task is still finished.
                    it.getSuccessCallBack()?.invoke(SocketCallBack.DEFAULT_SUCCESS, serverMessageEvent.payload.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 终结任务
                printLog(it, "is success")
                it.destroy()
                removeTaskFromMapById(it)
                removeTaskFromMapByType(it)
            } else {
                // 判断是否指定任务
                if (TextUtils.equals(it.getRequestId(), serverMessageEvent.requestId)) {
                    // Same completion as the blank-ID branch, limited to the task whose requestId
                    // matches the message.
                    try {
                        it.getSuccessCallBack()?.invoke(SocketCallBack.DEFAULT_SUCCESS, serverMessageEvent.payload.toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // 终结任务
                    printLog(it, "is success")
                    it.destroy()
                    removeTaskFromMapById(it)
                    removeTaskFromMapByType(it)
                }
            }
        }
        // 无任务时移除对应存储结构
        val tempTasks = getTaskTypeFromMapByType(type)
        tempTasks?.let {
            if (it.isEmpty()) removeTaskTypeFromMapByType(type)
        }
        printLog("Handle $type task cost ${System.currentTimeMillis() - currentTime}")
    }

    /**
     * Handler 侧用来做超时监测
     * 通过 ID 找到唯一 Task
     */
    private fun timeOutCheck(task: SocketEngineTask?) {
        if (task == null) {
            return
        }
        printLog(task, "Begin check task")
        // Removing from the ID map doubles as the test for "still pending". A task already
        // completed or force-ended was removed earlier, so the elvis branch only logs. An emptied
        // type list is left in place until handleTask or endTaskForce drops it.
        mTaskMapById.remove(task.getTaskId())?.let {
            removeTaskFromMapByType(it)
            // 找到唯一对应 task
            printLog(it, "is time out ")
            // Reports the timeout as DEFAULT_ERROR with the localized timeout text.
            it.getFailedCallBack()?.invoke(SocketCallBack.DEFAULT_ERROR, MessageUtils.getString(R.string.string_action_timeout))
            // Runs after the callback because destroy nulls the callbacks it needs.
            it.destroy() // 注意同一个唯一对象置空时机
            printLog(it, "is destroy")
            return@let
        } ?: printLog(task, "Task has been finished")
    }

    /**
     * 定向清理任务
     */
    private fun removeTaskByType(taskType: String) {
        // An empty type is ignored.
        if (TextUtils.isEmpty(taskType)) {
            return
        }
        val tasks = mTaskMapByType[taskType] ?: return

        // Only the ID map is changed inside the loop; the list itself is removed whole afterwards,
        // so iteration is undisturbed.
        tasks.forEach {
            it.destroy()
            removeTaskFromMapById(it)
        }
        removeTaskTypeFromMapByType(taskType)
    }

    /**
     * 通过 ID 删除对应 task
     */
    private fun removeTaskFromMapById(task: SocketEngineTask?) {
        if (task == null) {
            return
        }
        mTaskMapById.remove(task.getTaskId())
        printLogDataById("After removeTaskFromMapById")
    }

    /**
     * The first gate in both handleTask variants.
     */
    private fun containsTasKType(taskType: String): Boolean {
        return mTaskMapByType.containsKey(taskType)
    }

    /**
     * 按 Type 取出任务队列的便利方法
     */
    private fun getTaskTypeFromMapByType(taskType: String): MutableList<SocketEngineTask>? {
        return mTaskMapByType[taskType]
    }

    /**
     * 已结束任务 Type 删除便利方法
     */
    private fun removeTaskTypeFromMapByType(taskType: String): MutableList<SocketEngineTask>? {
        // Returns the removed list, or null if the type was absent.
        val value = mTaskMapByType.remove(taskType)
        printLogDataByType("After removeTaskTypeFromMapByType")
        return value
    }

    /**
     * 通过 Type 来删除对应任务 Map
     */
    private fun removeTaskFromMapByType(task: SocketEngineTask?) {
        if (task == null) {
            return
        }
        // Finds the task's list through its own type. Removal uses equals, which SocketEngineTask
        // does not override, so only that exact object is removed.
        val tasks = mTaskMapByType[task.getTaskType()]
        tasks?.let {
            it.remove(task)
            printLogDataByType("after removeTaskFromMapByType")
            return@let
        }
    }

    /**
     * 解散状态清理HashMap
     */
    override fun destroy() {
        // Destroys and clears every task without firing callbacks. Timeouts already posted still
        // run later but find the ID map empty and only log.
        mTaskMapByType.forEach {
            for (task in it.value) {
                task.destroy()
            }
            it.value.clear()
        }
        mTaskMapByType.clear()
        mTaskMapById.clear()
    }

    /**
     * Dumps both maps, used after each add.
     */
    private fun printLogData(info: String) {
        printLogDataById(info)
        printLogDataByType(info)
    }

    private fun printLogDataByType(info: String) {
        printLog("$info mTaskMapByType $mTaskMapByType")
    }

    private fun printLogDataById(info: String) {
        printLog("$info mTaskMapById $mTaskMapById")
    }

    /**
     * Null-safe, so a null task logs as "[null，null]".
     */
    private fun printLog(task: SocketEngineTask?, info: String) {
        printLog("task[${task?.getTaskType()}，${task?.getTaskId()}]:$info")
    }

    private fun printLog(info: String) {
        // Each line is prefixed with the current thread name and the socket type, showing which
        // thread ran callbacks or timeouts.
        PLog.i(TAG, "[${Thread.currentThread().name}][$mSocketType]$info")
    }

    /**
     * Socket 任务
     */
    class SocketEngineTask(mTaskType: String, mRequestID: String, mSuccessCallBack: SocketCallBack?, mFailedCallBack: SocketCallBack?, mClientCareType: String) : Destroyable, Executable {


        /**
         * 任务类型
         * 主要用来 通过 type 查找的队列中任务
         */
        private var mTaskType: String = ""

        /**
         * 任务 ID 辨识
         * 服务于超时辨识
         */
        private val mTaskId: String

        /**
         * 此次任务依赖的 RequestID
         */
        private var mRequestID: String = ""

        /**
         * 设定此次回调 Response Type
         */
        private var mClientCareType = ""

        /**
         * 成功回调
         */
        private var mSuccessCallBack: SocketCallBack? = null

        /**
         * 失败回调
         */
        private var mFailedCallBack: SocketCallBack? = null

        /**
         * No-op; tasks are driven by the manager, not executed.
         */
        override fun execute() {
        }

        init {
            this.mTaskType = mTaskType
            // The ID is fixed at creation and is the only key for timeout lookup.
            this.mTaskId = UUID.randomUUID().toString()
            this.mSuccessCallBack = mSuccessCallBack
            this.mFailedCallBack = mFailedCallBack
            this.mRequestID = mRequestID
            this.mClientCareType = mClientCareType
        }

        fun getTaskType(): String {
            return this.mTaskType
        }

        fun getTaskId(): String {
            return this.mTaskId
        }

        fun getRequestId(): String {
            return this.mRequestID
        }

        fun getSuccessCallBack(): SocketCallBack? {
            return this.mSuccessCallBack
        }

        fun getFailedCallBack(): SocketCallBack? {
            return this.mFailedCallBack
        }

        fun getClientCareType(): String {
            return this.mClientCareType
        }

        /**
         * After this, getters return null callbacks, so any later ?.invoke through them does
         * nothing.
         */
        override fun destroy() {
            mSuccessCallBack = null
            mFailedCallBack = null
        }

        /**
         * The trailing newline puts each task on its own line when the maps are dumped in logs.
         */
        override fun toString(): String {
            return "SocketEngineTask(mTaskType='$mTaskType', mTaskId='$mTaskId', mRequestID='$mRequestID'," +
                    "mCareType='$mClientCareType')\n"
        }
    }

}
