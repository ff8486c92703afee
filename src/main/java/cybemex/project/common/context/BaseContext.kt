package cybemex.project.common.context

import com.mirezo.action.Destroyable

/**
 * A context that message processes register with. exec runs a step only while the context is
 * alive; after destroy every step is skipped.
 */
abstract class BaseContext : Destroyable {

    @Volatile
    private var mDestroyed = false

    abstract fun registerProcess(process: ServerMessageProcess)

    abstract fun unRegisterProcess(process: ServerMessageProcess)

    protected fun exec(step: () -> Unit) {
        if (mDestroyed) {
            return
        }
        step()
    }

    override fun destroy() {
        mDestroyed = true
    }
}
