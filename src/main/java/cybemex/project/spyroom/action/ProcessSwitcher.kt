package cybemex.project.spyroom.action

import com.mirezo.action.Keepable

/**
 * Something the spy-room context switches along with the game's process.
 */
interface ProcessSwitcher : Keepable
