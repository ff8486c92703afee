/*
 * Groups the event objects posted for accompaniment playback, topic choice, song orders, downloads
 * and uploads. Each event is a plain holder whose fields are set by its constructor, except
 * MusicOrderEvent, whose song is assigned after it is created. The download and upload events
 * carry a list position along with the entity, and listeners use that position to refresh one row
 * or the whole list.
 */
package cybemex.project.music.musiccompany.event;

import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.model.MusicOrderSong;
import cybemex.project.music.musiccompany.model.MusicTopicBean;

/**
 * Events of the KTV accompaniment, its downloads and uploads. A position of -100 asks listeners to
 * refresh the whole list instead of one row.
 */
public class MusicEvent {

    /**
     * Used as the position argument when there is no single row to update.
     */
    public static final int POSITION_REFRESH_ALL = -100;

    //伴奏结束, 录音文件待处理
    public static class AccompanyFinishEvent {
        public MusicDataEntity entity;

        public AccompanyFinishEvent(MusicDataEntity entity) {
            this.entity = entity;
        }
    }

    //选择了话题
    public static class ChooseTopicEvent {
        public MusicTopicBean.MusicTopic topic;

        public ChooseTopicEvent(MusicTopicBean.MusicTopic topic) {
            this.topic = topic;
        }
    }

    //退出KTV
    public static class ExitKTVRoomEvent {
    }

    //伴奏开始
    public static class MusicCompanyStart {
    }

    //伴奏文件已设置, 带伴奏时长
    public static class MusicFileSetEvent {
        /**
         * The accompaniment's length as passed when the file is set.
         */
        public long maxLength;

        public MusicFileSetEvent(long maxLength) {
            this.maxLength = maxLength;
        }
    }

    /**
     * Has no constructor, so orderSong stays null until the sender sets it.
     */
    public static class MusicOrderEvent {
        public MusicOrderSong orderSong;
    }

    //下载状态变化
    public static class MusicDownLoadEvent {
        public MusicDataEntity data;
        public int position;

        public MusicDownLoadEvent(MusicDataEntity data, int position) {
            this.data = data;
            this.position = position;
        }

        /**
         * True only for the sentinel -100; any other value is a row index.
         */
        public boolean needRefreshAll() {
            return position == POSITION_REFRESH_ALL;
        }
    }

    //上传状态变化
    public static class MusicUpLoadEvent {
        public int position;
        public MusicDataEntity entity;

        public MusicUpLoadEvent(int position, MusicDataEntity entity) {
            this.position = position;
            this.entity = entity;
        }

        public boolean needRefreshAll() {
            return position == POSITION_REFRESH_ALL;
        }

        /**
         * Compares the entity's state with one of MusicState's upload constants. A null entity
         * answers false to every state check.
         */
        private boolean isState(int state) {
            return entity != null && entity.getState() == state;
        }

        public boolean isFinish() {
            return isState(MusicState.Companion.getSTATE_UPLOAD_FINISH());
        }

        public boolean isFailure() {
            return isState(MusicState.Companion.getSTATE_UPLOAD_FAILED());
        }

        public boolean isUpLoading() {
            return isState(MusicState.Companion.getSTATE_UPLOAD_ING());
        }

        public boolean isWaiting() {
            return isState(MusicState.Companion.getSTATE_UPLOAD_WAIT());
        }

        public boolean isSaved() {
            return isState(MusicState.Companion.getSTATE_UPLOAD_SAVED());
        }
    }
}
