/*
 * Base for voice-room pages. It keeps an optional view context from bindRoomViewContext and a
 * pager, and hideUI does nothing unless a subclass overrides it.
 */
package cybemex.project.voice.fragment

import cybemex.project.common.activity.SafeFragment
import cybemex.project.voice.component.VoiceRoomViewContext

open class VoiceRoomFragment : SafeFragment() {

    protected var mRoomViewContext: VoiceRoomViewContext? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mPager: VoiceRoomViewContext.Pager

    open fun hideUI() {}

    open fun bindRoomViewContext(voiceRoomViewContext: VoiceRoomViewContext?) {
        mRoomViewContext = voiceRoomViewContext
    }
}
