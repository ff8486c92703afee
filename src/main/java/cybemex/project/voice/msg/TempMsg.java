/*
 * Pairs a stored room temporary message record, fixed at construction, with a progress value that
 * starts at 0.0 and can be changed later.
 */
package cybemex.project.voice.msg;

import cybemex.project.common.db.entity.RoomTempMsgRecordEntity;

public class TempMsg {
    private RoomTempMsgRecordEntity entity;
    private double progress;

    public TempMsg(RoomTempMsgRecordEntity entity) {
        this.entity = entity;
    }

    public RoomTempMsgRecordEntity getEntity() {
        return  entity;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return this.progress;
    }
}
