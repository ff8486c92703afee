/*
 * Helpers for the mini-game flow: three of them build an invite, accept or refuse model, serialize
 * it with Gson and emit the JSON inside a MiniGameSendMsgToGlobalEvent; one returns the current
 * user's AI record for a game type; and one stores a finished game's score locally before
 * requesting a rank for it. The user id and token come from GlobalUserState, and the DAO helpers
 * come from MainApplication. Score records stay in the database until a rank request succeeds, so
 * a failed report leaves them to be sent with the next one.
 */
package cybemex.project.minigame.utils;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.RxToolKit;
import com.garteria.ThreadToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.ApiResult;

import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.MiniGameAIRecordDaoHelper;
import cybemex.project.common.db.MiniGameRecordDaoHelper;
import cybemex.project.common.db.entity.MiniGameRecordEntity;
import cybemex.project.common.db.model.MiniGameAiRecord;
import cybemex.project.minigame.MiniGamesApiManager;
import cybemex.project.minigame.event.MiniGameSendMsgToGlobalEvent;
import cybemex.project.minigame.model.MiniGameAcceptInvite;
import cybemex.project.minigame.model.MiniGameInvite;
import cybemex.project.minigame.model.MiniGameRecordReport;
import cybemex.project.minigame.model.MiniGameRefuseInvite;

public class MiniGameUtils {

    /**
     * Fills an invite model, including the wait timer the caller passes, and emits its JSON as the
     * event payload. The accept and refuse senders below follow the same pattern, using
     * invite_user_id instead of a target and a timer.
     */
    public static void SendMiniGameInvite(String gameType,String targetUserId,long timer){
        MiniGameInvite miniGameInvite = new MiniGameInvite();
        miniGameInvite.game_type = gameType;
        miniGameInvite.target_user_id = targetUserId;
        miniGameInvite.wait_timer = timer;
        RxToolKit.Emit(new MiniGameSendMsgToGlobalEvent(GsonHelper.getGson().toJson(miniGameInvite)));
    }

    public static void SendMiniGameAcceptInvite(String gameType,String inviteUserId){
        MiniGameAcceptInvite miniGameAcceptInvite = new MiniGameAcceptInvite();
        miniGameAcceptInvite.game_type = gameType;
        miniGameAcceptInvite.invite_user_id = inviteUserId;
        RxToolKit.Emit(new MiniGameSendMsgToGlobalEvent(GsonHelper.getGson().toJson(miniGameAcceptInvite)));
    }

    public static void SendMiniGameRefuseInvite(String gameType,String inviteUserId){
        MiniGameRefuseInvite miniGameRefuseInvite = new MiniGameRefuseInvite();
        miniGameRefuseInvite.game_type = gameType;
        miniGameRefuseInvite.invite_user_id = inviteUserId;
        RxToolKit.Emit(new MiniGameSendMsgToGlobalEvent(GsonHelper.getGson().toJson(miniGameRefuseInvite)));
    }

    /**
     * Returns null for an empty game type or when the application has no AI record helper.
     * Otherwise it looks the record up by the current user id and game type, on the calling
     * thread.
     */
    public static MiniGameAiRecord getMiniGameAiRecord(String miniGameType){
        if(TextUtils.isEmpty(miniGameType)){
            return null;
        }
        MiniGameAIRecordDaoHelper miniGameAIRecordDaoHelper = MainApplication.getInstance().getMiniGameAIRecordDaoHelper();
        if(miniGameAIRecordDaoHelper == null){
            return null;
        }
        MiniGameAiRecord miniGameAiRecord = miniGameAIRecordDaoHelper.getAIRecord(GlobalUserState.getGlobalState().getUserId(),miniGameType);
        // With no stored record, a default of level 3 and a zero streak is inserted for this user
        // and token, and that in-memory object is returned.
        if(miniGameAiRecord == null){
            miniGameAiRecord = new MiniGameAiRecord();
            miniGameAiRecord.ai_level = 3;
            miniGameAiRecord.winning_streak = 0;
            miniGameAIRecordDaoHelper.insertNewRecord(GlobalUserState.getGlobalState().getUserId(),GlobalUserState.getGlobalState().getToken(),
                    miniGameType,miniGameAiRecord.ai_level,miniGameAiRecord.winning_streak);
        }
        return miniGameAiRecord;
    }

    /**
     * The work runs on the worker pool, so this returns at once. apiResult may be null; when it is
     * not, it receives the rank and the error from the rank request.
     */
    public static void reportMiniGameRecord(String roomId,String miniGameType,long score,long time,ApiResult<Integer> apiResult){
        ThreadToolKit.postIntoWorkerPool(() -> {
            MiniGameRecordDaoHelper miniGameRecordDaoHelper =  MainApplication.getInstance().getMiniGameRecordDaoHelper();
            if(miniGameRecordDaoHelper == null){
                return;
            }
            miniGameRecordDaoHelper.addMiniGameRecord(GlobalUserState.getGlobalState().getToken(),roomId,miniGameType,score,time);
            // Reads back every stored record for this room and type, including any left by earlier
            // failed reports, so one report can carry several games.
            List list = miniGameRecordDaoHelper.getMiniGameRecord(roomId, miniGameType);
            MiniGameRecordReport miniGameRecordReport = MiniGameRecordReport.createReport(miniGameType, list);
            MiniGamesApiManager.GetGameRank(GlobalUserState.getGlobalState().getToken(),miniGameRecordReport,((rank, e) -> {
                if(apiResult != null){
                    apiResult.onResult(rank,e);
                }
                // Records are deleted only after a successful rank request. On error they stay and
                // are sent again with the next report.
                if(e == null){
                    if(list != null){
                        for (Object o : list) {
                            miniGameRecordDaoHelper.removeRecord((MiniGameRecordEntity) o);
                        }
                    }
                }
            }));
        });
    }
}
