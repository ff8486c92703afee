package cybemex.project.country_code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job B7: the country list parses, a country is found by its code with its dialing prefix, and
 * an unknown or empty code finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NationManagerTest {

    @Test
    public void aCountryIsFoundByItsCodeWithItsDialingPrefix() {
        NationManager nations = NationManager.getInstance();
        assertEquals("+86", nations.getCodeInfo("CN").obtainCode());
        assertEquals("United States", nations.getCountryNameByCode("US"));
        assertEquals("", nations.getCountryNameByCode("ZZ"));
        assertNull(nations.getCodeInfo(""));
    }
}
