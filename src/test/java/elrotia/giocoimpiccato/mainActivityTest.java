/*
 * Finds the activity that a launcher would start by resolving a MAIN/LAUNCHER intent, builds it
 * and confirms it is mainActivity. For each menu button it clicks the button, takes the intent
 * that was started, and builds gameActivity from that intent to check the title, the flag image
 * and which controls are visible. Mode 0 (two-player) has no flag and shows word entry, while
 * modes 1 and 2 show a flag and the start button.
 */
package elrotia.giocoimpiccato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would (the manifest's MAIN/LAUNCHER activity) and opens each mode
 * from the menu. `mvn test -Dtest=mainActivityTest` is the app's start command in this host.
 */
@RunWith(RobolectricTestRunner.class)
public class mainActivityTest {

    @Test public void launcherOpensEachGameMode() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        // The launcher intent is limited to the app's own package, so only its manifest entry can
        // match.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        // The class is loaded from the resolved name, so the test follows the manifest rather than
        // naming mainActivity directly.
        Activity menu = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
        assertEquals(mainActivity.class, menu.getClass());

        checkMode(menu, R.id.cmdSinglePlayerEN, 1, R.string.singleplayer, R.drawable.ic_flag_uk);
        checkMode(menu, R.id.cmdSinglePlayerIT, 2, R.string.singleplayer, R.drawable.ic_flag_it);
        checkMode(menu, R.id.cmdTwoPlayer, 0, R.string.multiplayer, 0);
    }

    private void checkMode(Activity menu, int button, int mode, int title, int flag) {
        menu.findViewById(button).performClick();
        // Taking the intent removes it, so each call sees only the intent from its own click.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(gameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getExtras().getInt("ID"));

        gameActivity game = Robolectric.buildActivity(gameActivity.class, intent).setup().get();
        assertEquals(game.getString(title), game.getSupportActionBar().getTitle());
        ImageView flagImage = game.findViewById(R.id.flagImage);
        if (flag == 0) {
            // Without a flag, the image holds a BitmapDrawable that has no bitmap.
            assertNull(((BitmapDrawable) flagImage.getDrawable()).getBitmap());
        } else {
            // getCreatedFromResId reports which drawable resource the image was inflated from.
            assertEquals(flag, shadowOf(flagImage.getDrawable()).getCreatedFromResId());
        }
        // Two-player shows the word field and Save and hides Start, and single player does the
        // reverse.
        int typed = mode == 0 ? View.VISIBLE : View.GONE;
        assertEquals(typed, game.findViewById(R.id.txtWord).getVisibility());
        assertEquals(typed, game.findViewById(R.id.btSave).getVisibility());
        assertEquals(mode == 0 ? View.GONE : View.VISIBLE, game.findViewById(R.id.btStart).getVisibility());
    }
}
