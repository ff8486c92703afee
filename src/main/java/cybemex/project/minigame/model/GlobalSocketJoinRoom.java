/*
 * Join-room message whose type defaults to join_room, with data holding a ServerGet value.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.ServerGet;

/**
 * game : h5 加入全局socket 加入房间使用
 */

public class GlobalSocketJoinRoom implements Keepable {

    public String type = "join_room";
    public ServerGet data;
}
