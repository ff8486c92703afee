/*
 * Opens the pet list dialog against a loopback stub of /pet/opt/list, which records each request
 * body and answers with two pets: a disabled one low on vitality, then an enabled one with
 * experience and a level. The test checks the request, the button text for the pet shown first,
 * the first row's progress texts, and the button text after the other row is clicked.
 */
package cybemex.project.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cybemex.testing.Loopback.idle;
import static cybemex.testing.Loopback.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.sun.net.httpserver.HttpServer;

import cybemex.project.gdx.dialog.PetListDialog;
import cybemex.testing.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job M1: my pets are listed, the pet on show first, with experience within its level and
 * vitality; the button says what the picked pet needs (feeding below its wake limit, else
 * calling). PetBoxTest takes the pets from a voice room's box on to sending, curing and feeding.
 */
@RunWith(RobolectricTestRunner.class)
public class PetDialogsTest {

    /**
     * The enabled pet comes second here yet is expected at row 0. Its vitality of 30 is not below
     * its wake max of 20, while the disabled pet's 5 is.
     */
    private static final String PETS = "{\"code\":1000,\"data\":{\"page\":0,\"limit\":50,\"pets\":["
            + "{\"_id\":\"tired\",\"enable\":false,\"active\":{\"count\":5,\"max\":100},\"wake\":{\"max\":20}},"
            + "{\"_id\":\"shown\",\"enable\":true,\"active\":{\"count\":30,\"max\":60},\"wake\":{\"max\":20},"
            + "\"experience\":150,\"level\":{\"level\":2,\"min\":100,\"max\":300}}]}}";

    private HttpServer server;
    /**
     * The stub server's thread writes this list while the test thread reads it, hence a concurrent
     * list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Loopback.serve("/pet/opt/list", body -> {
            asked.add(body);
            return PETS;
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void myPetsListShownFirstAndTheButtonSaysWhatThePickedPetNeeds() throws Exception {
        PetListDialog dialog = new PetListDialog(activity, "r1", activity);
        dialog.show();
        TextView button = dialog.findViewById(R.id.mCallPet);
        // asked.get(0) is read only after this wait, since the stub fills the list on its own
        // thread.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertTrue(asked.get(0).contains("\"hatching\":false"));
        assertEquals(activity.getString(R.string.pet_call), button.getText().toString());

        RecyclerView list = dialog.findViewById(R.id.petListView);
        idle(5);
        View shown = list.findViewHolderForAdapterPosition(0).itemView;
        // Experience is shown within the level: 150 - 100 = 50 out of 300 - 100 = 200. Vitality
        // shows count/max.
        assertEquals("50 / 200", ((TextView) shown.findViewById(R.id.expProgressText)).getText().toString());
        assertEquals("30/60", ((TextView) shown.findViewById(R.id.hpProgressText)).getText().toString());
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so row 1
        // is scrolled to and laid out before it is clicked.
        list.scrollToPosition(1);
        idle(5);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(activity.getString(R.string.str_feed), button.getText().toString());
    }
}
