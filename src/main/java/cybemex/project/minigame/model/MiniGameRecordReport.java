/*
 * Report of a game type's stored score records, built by createReport from database entities
 * before upload.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.db.entity.MiniGameRecordEntity;

/**
 * game : day-day scores report before upload
 */

public class MiniGameRecordReport implements Keepable {

    public String gtype;
    public ArrayList<MiniGameRecordReportItem> ginfo;

    /**
     * Copies each entity's cost time and score into a new item, keeping list order, so two
     * entities yield two items. A null list gives an empty ginfo, never a null one.
     */
    public static MiniGameRecordReport createReport(String type, List<MiniGameRecordEntity> data) {
        MiniGameRecordReport report = new MiniGameRecordReport();
        report.gtype = type;
        ArrayList<MiniGameRecordReportItem> reports = new ArrayList<>();
        if (data != null) {
            MiniGameRecordReportItem item = null;
            for (MiniGameRecordEntity entity : data) {
                item = new MiniGameRecordReportItem();
                item.time = entity.getGameCostTime();
                item.score = entity.getGameScoreRecordValue();
                reports.add(item);
            }
        }
        report.ginfo = reports;
        return report;
    }

    public static class MiniGameRecordReportItem implements Keepable {
        public long time;
        public long score;
    }
}
