/*
 * Checks that SpyRoomPlayerComparator puts players with seats 0, 2 and 5 in ascending seat order
 * and a player at position -1 after them.
 */
package cybemex.project.spyroom;

import static org.junit.Assert.assertEquals;

import cybemex.project.spyroom.model.SpyRoomPlayer;
import cybemex.project.spyroom.model.SpyRoomPlayerComparator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The spy room lists seated players by seat, then those without a seat.
 */
public class SpyRoomPlayerOrderTest {

    /**
     * Sets only the id and the position, the two values this test reads or orders by.
     */
    private SpyRoomPlayer player(String id, int position) {
        SpyRoomPlayer player = new SpyRoomPlayer();
        player.setUserId(id);
        player.setPosition(position);
        return player;
    }

    @Test
    public void seatedPlayersComeFirstInSeatOrder() {
        // Copied into an ArrayList because List.of is immutable and sort would throw; the -1
        // player starts first so it must move to the end.
        List<SpyRoomPlayer> players = new ArrayList<>(List.of(player("watcher", -1), player("c", 5), player("a", 0), player("b", 2)));
        players.sort(new SpyRoomPlayerComparator());
        List<String> ids = new ArrayList<>();
        for (SpyRoomPlayer p : players) {
            ids.add(p.getUserId());
        }
        assertEquals(List.of("a", "b", "c", "watcher"), ids);
    }
}
