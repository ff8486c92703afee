package cybemex.project.voice.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.test.core.app.ApplicationProvider;

import com.garteria.StreamToolKit;

import cybemex.project.common.effect.gif.GifDecoder;
import cybemex.project.common.effect.smallgame.SmallGameManiFest;
import cybemex.project.common.effect.view.RoomEffectsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job H6: the room's small-game panel lists the local games. A seat plays a game from its GIF in
 * the assets; a game whose GIF can't be read never releases the seat's effect queue, so every
 * game needs one but the new ones (played by their own views) and the dragon ball (drawn alone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallGameListManagerTest {

    @Test
    public void everyListedGameFindsWhatItPlays() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        RoomEffectsContext effects = new RoomEffectsContext(context);
        assertTrue(effects.getSmallGame("poker").new_game);
        for (SmallGameManiFest.SmallGame game : effects.getSmallGameList()) {
            assertNotNull(game.type, game.mark);
            if (game.new_game || TextUtils.equals(game.type, "dragon_ball")) {
                continue;
            }
            GifDecoder decoder = new GifDecoder();
            assertEquals(game.type, 0, decoder.read(StreamToolKit.readStream(context.getAssets().open(game.url))));
            assertTrue(game.type, decoder.getFrameCount() > 0);
        }
    }
}
