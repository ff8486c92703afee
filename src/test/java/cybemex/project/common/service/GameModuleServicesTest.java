package cybemex.project.common.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cybemex.project.common.service.record.RecordServiceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job K6: the other game modules are reached by path. The werewolf services answer through the
 * app's providers (so a mini game's exit prompt gets its dialog and no game is taken for
 * werewolf); a module that is not shipped, such as flight chess or voice record, is not found and
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameModuleServicesTest {

    @Test
    public void werewolfServicesAnswerAndAbsentModulesOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WereWolfModuleServicesHelper.getWereWolfCardService() instanceof IWereWolfCardService);
        assertNotNull(WereWolfModuleServicesHelper.createWereWolfHintCountDownDialog(activity, "", "", "", v -> { }, "", v -> { }));
        assertFalse(WereWolfModuleServicesHelper.isWereWolfGame("werewolf"));

        assertNull(FlightChessServiceHelper.getFlightChessService());
        RecordServiceHelper.INSTANCE.startRecord(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
