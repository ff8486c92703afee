/*
 * Keeps, as a greenDAO row, the last launch parameters a user had for one game type, stored as one
 * JSON string. Callers find the row by user and game type and overwrite the JSON.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * The last launch parameters of a mini game for a user, as JSON.
 */
@Entity
public class MiniGameLaunchRecordEntity {

    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String game_type;
    /**
     * Kept as raw text, so it is stored and returned unparsed, and it is null when no launch has
     * been saved.
     */
    private String game_launch_json;

    public MiniGameLaunchRecordEntity() {
    }

    /**
     * Field order here is the order the generated DAO fills loaded rows in.
     */
    public MiniGameLaunchRecordEntity(Long id, String userId, String game_type, String game_launch_json) {
        this.id = id;
        this.userId = userId;
        this.game_type = game_type;
        this.game_launch_json = game_launch_json;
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

    public String getGame_type() {
        return game_type;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public String getGame_launch_json() {
        return game_launch_json;
    }

    public void setGame_launch_json(String game_launch_json) {
        this.game_launch_json = game_launch_json;
    }

}
