/*
 * Checks two small rules with no server. MiniGameProcessManager runs its processes in the order
 * added and stops at the first that returns false from onMiniGameLoading. MiniGameOverForConsole
 * classifies a result and an AI level change.
 */
package cybemex.project.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cybemex.project.minigame.model.MiniGameOverForConsole;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A mini game's callbacks pass through its processes in order until one refuses; a game against
 * the AI ends won, lost, drawn or scored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniGameRulesTest {

    /**
     * Builds a process that records its name on each onMiniGameLoading call and answers with the
     * given flag; its other callbacks stay as MiniGameProcess has them.
     */
    private MiniGameProcess process(List<String> calls, String name, boolean pass) {
        return new MiniGameProcess() {
            @Override
            public boolean onMiniGameLoading() {
                calls.add(name);
                return pass;
            }
        };
    }

    @Test
    public void aProcessThatRefusesStopsTheCallback() {
        List<String> calls = new ArrayList<>();
        MiniGameProcessManager manager = new MiniGameProcessManager();
        manager.add(process(calls, "room", true));
        manager.add(process(calls, "view", false));
        manager.add(process(calls, "report", true));

        assertFalse(manager.onMiniGameLoading());
        // "report" is never called because "view" refused first.
        assertEquals(List.of("room", "view"), calls);
        assertTrue(manager.onMiniGameMatched());
    }

    @Test
    public void consoleGameEndsWonLostOrScored() {
        MiniGameOverForConsole over = new MiniGameOverForConsole();
        over.game_result = MiniGameOverForConsole.WIN;
        over.ai_level = 2;
        // An ai_level_change of 3 against an ai_level of 2 counts as a change; 2 against 2, below,
        // does not.
        over.ai_level_change = 3;
        assertTrue(over.isWin());
        assertFalse(over.isNone());
        assertTrue(over.isAiLevelChange());

        over.game_result = "score";
        over.ai_level_change = 2;
        assertTrue(over.isNone());
        assertFalse(over.isAiLevelChange());
    }
}
