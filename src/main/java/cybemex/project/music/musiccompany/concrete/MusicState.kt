/*
 * Holds one type tag and integer codes for download, playback and upload states, each family set
 * apart by its leading hex digit (0x1…, 0x2…, 0x3…). These are plain vals, not const, so Java
 * callers reach them through companion getters.
 */
package cybemex.project.music.musiccompany.concrete

interface MusicState {

    companion object {

        val TYPE_BACKGROUND = "background"

        //下载
        val STATE_DOWN_ING = 0x100000
        val STATE_DOWN_PAUSE = 0x100001
        val STATE_DOWN_FINISH = 0x100002
        val STATE_DOWN_FAILED = 0x100003
        val STATE_DOWN_WAIT = 0x100004
        /**
         * This code sits at 0x100011, outside the 0x100000–0x100006 run, so a range check over
         * that run leaves it out.
         */
        val STATE_DOWN_NON = 0x100011
        val STATE_DOWN_RANKED = 0x100006

        //播放
        val STATE_PLAY_ING = 0x200001
        val STATE_PLAY_PAUSE = 0x200002
        val STATE_PLAY_STOP = 0x200003
        val STATE_PLAY_NON = 0x200000
        val STATE_PLAY_LOOP = 0x200004

        //上传
        val STATE_UPLOAD_ING = 0x300000
        val STATE_UPLOAD_PAUSE = 0x300001
        val STATE_UPLOAD_FINISH = 0x300002
        val STATE_UPLOAD_FAILED = 0x300003
        val STATE_UPLOAD_WAIT = 0x300004
        val STATE_UPLOAD_SAVED = 0x300005
        val STATE_UPLOAD_DELETE = 0x300006
        /**
         * As with downloads, this code lies outside the 0x300000–0x300006 run.
         */
        val STATE_UPLOAD_NON = 0x300011
    }

}
