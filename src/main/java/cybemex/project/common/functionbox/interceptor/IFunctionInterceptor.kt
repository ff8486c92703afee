/*
 * Hooks that can block music console or call actions; true means the action was blocked.
 */
package cybemex.project.common.functionbox.interceptor

import cybemex.project.common.engine.context.IFMRoomContext

interface IFunctionInterceptor {

    fun onMusicConsoleSilenceIntercept(): Boolean

    fun onMusicConsoleIntercept(): Boolean

    fun onCallIntercept(fmContext: IFMRoomContext): Boolean
}
