/*
 * Stores, through greenDAO, one row per user and game type holding the computer opponent's level
 * and the user's current winning streak against it. The DAO generated for this @Entity reads and
 * writes the fields through the getters and setters, and builds loaded rows with the all-args
 * constructor.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * A user's level and winning streak against the computer in one mini game.
 */
@Entity
public class MiniGameAIRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    /**
     * greenDAO derives each column name from its field name, so renaming a field here changes the
     * column name and existing rows no longer map onto it.
     */
    private String user_id;
    private String user_token;
    private String game_type;
    /**
     * Both counters are primitive ints, so a record made with the no-arg constructor starts at
     * level 0 and streak 0.
     */
    private int ai_level;
    private int winning_streak;

    public MiniGameAIRecordEntity() {
    }

    /**
     * The parameter order follows the field order, which is the order the generated DAO uses when
     * it fills a row.
     */
    public MiniGameAIRecordEntity(Long id, String user_id, String user_token, String game_type, int ai_level, int winning_streak) {
        this.id = id;
        this.user_id = user_id;
        this.user_token = user_token;
        this.game_type = game_type;
        this.ai_level = ai_level;
        this.winning_streak = winning_streak;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public int getAi_level() {
        return ai_level;
    }

    public void setAi_level(int ai_level) {
        this.ai_level = ai_level;
    }

    public int getWinning_streak() {
        return winning_streak;
    }

    public void setWinning_streak(int winning_streak) {
        this.winning_streak = winning_streak;
    }

}
