/*
 * Tests the tools_generic helpers with a Robolectric-built mainActivity as their activity. The
 * field initializers build a new activity and tools object for each test method. timeFormat turns
 * seconds into minutes and seconds, checkWord validates a typed word, getRandomNumber draws
 * between two bounds, and hasPermission checks or requests a runtime permission.
 */
package elrotia.giocoimpiccato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class tools_genericTest {
    private final mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
    private final tools_generic tools = new tools_generic(activity);

    @Test public void timeFormatGivesMinutesAndSeconds() {
        assertEquals("00:59", tools.timeFormat(59));
        // 125 s is 2 min 5 s, giving "02:05". 6000 s is 100 min, so minutes can grow past two
        // digits.
        assertEquals("02:05", tools.timeFormat(125));
        assertEquals("100:00", tools.timeFormat(6000));
    }

    @Test public void checkWordTakesOnlyUppercaseLettersAndApostrophes() {
        assertTrue(tools.checkWord("L'ORO"));
        // The empty string, a digit, a space and an accented letter are each rejected.
        assertFalse(tools.checkWord(""));
        assertFalse(tools.checkWord("ORO1"));
        assertFalse(tools.checkWord("L ORO"));
        assertFalse(tools.checkWord("CITTÀ"));
    }

    @Test public void getRandomNumberIncludesBothBounds() {
        Set<Integer> drawn = new HashSet<>();
        // With 300 draws over three values, a missing value is very unlikely, and set equality
        // also shows that nothing outside 3..5 appears.
        for (int i = 0; i < 300; i++) drawn.add(tools.getRandomNumber(3, 5));
        assertEquals(Set.of(3, 4, 5), drawn);
    }

    @Test public void hasPermissionAsksUntilGranted() {
        // While the permission is not granted, hasPermission returns false and requests it with
        // the given request code.
        assertFalse(tools.hasPermission(Manifest.permission.CAMERA, 7, activity));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same call returns true.
        assertTrue(tools.hasPermission(Manifest.permission.CAMERA, 7, activity));
    }
}
