/*
 * Holds one finished game as a greenDAO row until it has been reported. It records who played,
 * with the user's token stored on the row itself, which game, the score, the time taken and a
 * record id.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * One finished mini game (score and time spent) waiting to be reported.
 */
@Entity
public class MiniGameRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String userToken;
    private String gameType;
    /**
     * Score and time are primitive longs, so they are stored as non-null columns and default to 0
     * on a record made with the no-arg constructor.
     */
    private long gameScoreRecordValue;
    private long gameCostTime;
    /**
     * A string id kept apart from the numeric primary key above, so two rows can carry the same
     * value.
     */
    private String gameRecordId;

    public MiniGameRecordEntity() {
    }

    /**
     * The parameter order matches the fields, which is the order the generated DAO reads a row
     * back in.
     */
    public MiniGameRecordEntity(Long id, String userId, String userToken, String gameType, long gameScoreRecordValue, long gameCostTime, String gameRecordId) {
        this.id = id;
        this.userId = userId;
        this.userToken = userToken;
        this.gameType = gameType;
        this.gameScoreRecordValue = gameScoreRecordValue;
        this.gameCostTime = gameCostTime;
        this.gameRecordId = gameRecordId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public long getGameScoreRecordValue() {
        return gameScoreRecordValue;
    }

    public void setGameScoreRecordValue(long gameScoreRecordValue) {
        this.gameScoreRecordValue = gameScoreRecordValue;
    }

    public long getGameCostTime() {
        return gameCostTime;
    }

    public void setGameCostTime(long gameCostTime) {
        this.gameCostTime = gameCostTime;
    }

    public String getGameRecordId() {
        return gameRecordId;
    }

    public void setGameRecordId(String gameRecordId) {
        this.gameRecordId = gameRecordId;
    }

}
