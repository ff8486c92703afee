/*
 * Base class for views that react to a song's state. It has one no-op hook for each order,
 * download and playback state, plus switchMusic, switchProgress and refresh. Subclasses override
 * only the states they display.
 */
package cybemex.project.music.musiccompany.component

import cybemex.project.music.daoentity.MusicDataEntity

abstract class MusicStateSwitcher {
    open fun switchToNon() {

    }

    open fun switchToOrder() {

    }

    open fun switchToDownLoaded() {

    }

    open fun switchToDownLoading() {

    }

    open fun switchToDownPause() {

    }

    open fun switchToDownFailed() {

    }

    open fun switchToPlaying() {

    }

    open fun switchToPlayPause() {

    }

    open fun switchToPlayStop() {

    }

    open fun switchToPlayLoop() {

    }

    /**
     * By default it keeps no song and returns this, so calls can be chained.
     */
    open fun switchMusic(musicData: MusicDataEntity): MusicStateSwitcher {
        return this;
    }

    open fun switchProgress(progress: Int) {
    }

    open fun refresh(musicData: MusicDataEntity, position: Int) {

    }
}
