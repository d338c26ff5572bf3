/*
 * Each test first calls open(mode), which fills the shared controller and game fields that every
 * helper reads. Single-player rounds (mode 1 English, mode 2 Italian) wait for the start button,
 * then recover the drawn word by looking up the hint shown in lblInfo in the language database.
 * Two-player rounds (mode 0) type and save a word first. The helpers find keys by resource name,
 * read label text and background colors, and run the main looper so that posted work such as the
 * clock update takes effect.
 */
package elrotia.giocoimpiccato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Plays rounds on gameActivity as the menu opens it, with the "ID" extra giving the mode.
 */
@RunWith(RobolectricTestRunner.class)
public class gameActivityTest {
    /**
     * Only letters in this string are pressed by guess and by the miss search, so apostrophes in a
     * word are never pressed.
     */
    private static final String LETTERS = "QWERTYUIOPASDFGHJKLZXCVBNM";
    /**
     * Each miss reveals the next view in this order, so the i-th miss shows DRAWING[i] and the
     * tenth miss loses the round.
     */
    private static final int[] DRAWING = {R.id.img001, R.id.img002, R.id.img003, R.id.img004,
            R.id.img005, R.id.img006, R.id.img007, R.id.img008, R.id.img009, R.id.img010};

    private ActivityController<gameActivity> controller;
    private gameActivity game;

    @Test public void englishRoundIsWon() throws Exception {
        playSinglePlayer(1, "database_words_english.db");
    }

    @Test public void italianRoundIsWon() throws Exception {
        playSinglePlayer(2, "database_words_italian.db");
    }

    /**
     * The database argument names the file whose words table holds the drawn word. Two rounds are
     * played so that the reset between rounds can be checked.
     */
    private void playSinglePlayer(int mode, String database) throws Exception {
        open(mode);
        Button btStart = game.findViewById(R.id.btStart);
        // Each try pumps the looper until the start button enables, after which the progress bar
        // is expected to be gone.
        waitUntil(btStart::isEnabled);
        assertEquals(View.GONE, game.findViewById(R.id.progressBar).getVisibility());

        btStart.performClick();
        // drawnWord reads the hint from lblInfo, so it can only run after the start click has
        // shown a word.
        String word = drawnWord(database);
        // An n-letter word masks as n pairs of "_ ", for example "CASA" gives "_ _ _ _ ".
        assertEquals("_ ".repeat(word.length()), text(R.id.lblMask));
        assertEquals(View.VISIBLE, game.findViewById(R.id.myKeyboard).getVisibility());

        // Picks the first letter in LETTERS that the word lacks. For "QUIZ" the first letter Q is
        // present, so W is chosen. getAsInt would fail only for a word that holds all 26 letters.
        int miss = LETTERS.chars().filter(c -> word.indexOf(c) < 0).findFirst().getAsInt();
        key(miss).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.img001).getVisibility());
        key(word.charAt(0)).performClick();
        // A hit colors the key keyYes and disables it.
        assertEquals(game.getColor(R.color.keyYes), color(key(word.charAt(0))));
        assertFalse(key(word.charAt(0)).isEnabled());
        assertTrue(text(R.id.lblMask).startsWith(word.charAt(0) + " "));

        guess(word);
        // A solved mask puts a space after each character, so "CASA" gives "C A S A ".
        assertEquals(word.replaceAll("(.)", "$1 "), text(R.id.lblMask));
        assertEquals(game.getString(R.string.gameOverWin), text(R.id.lblDisplay));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, game.findViewById(R.id.myKeyboard).getVisibility());
        assertEquals(View.VISIBLE, btStart.getVisibility());

        // The second start must re-enable every key, reset each one to keyStd and hide all ten
        // drawing steps.
        btStart.performClick();
        String next = drawnWord(database);
        assertEquals("_ ".repeat(next.length()), text(R.id.lblMask));
        for (char c : LETTERS.toCharArray()) {
            assertTrue(key(c).isEnabled());
            assertEquals(game.getColor(R.color.keyStd), color(key(c)));
        }
        for (int step : DRAWING) assertEquals(View.GONE, game.findViewById(step).getVisibility());
        guess(next);
    }

    /**
     * The typed word is checked as it changes. "l'oro" gets textOK and enables Save, while a digit
     * turns the text keyNo and disables Save.
     */
    @Test public void twoPlayerWordIsSavedAndTenMissesLose() {
        open(0);
        EditText txtWord = game.findViewById(R.id.txtWord);
        Button btSave = game.findViewById(R.id.btSave);
        txtWord.setText("l'oro");
        assertEquals(game.getColor(R.color.textOK), txtWord.getCurrentTextColor());
        assertTrue(btSave.isEnabled());
        txtWord.setText("l'oro1");
        assertEquals(game.getColor(R.color.keyNo), txtWord.getCurrentTextColor());
        assertFalse(btSave.isEnabled());

        // After saving, the apostrophe appears in the mask as it is and each letter shows as "_ ".
        startTwoPlayerRound("l'oro");
        assertEquals("", txtWord.getText().toString());
        assertEquals(View.GONE, txtWord.getVisibility());
        assertEquals(View.GONE, btSave.getVisibility());
        assertEquals("_ ' _ _ _ ", text(R.id.lblMask));

        // None of these ten letters occurs in L'ORO, so each press is a miss and lblDisplay stays
        // empty until the tenth.
        String misses = "QWETYUIPAS";
        for (int i = 0; i < misses.length(); i++) {
            assertEquals("", text(R.id.lblDisplay));
            key(misses.charAt(i)).performClick();
            assertEquals(game.getColor(R.color.keyNo), color(key(misses.charAt(i))));
            assertFalse(key(misses.charAt(i)).isEnabled());
            assertEquals(View.VISIBLE, game.findViewById(DRAWING[i]).getVisibility());
            // The bound skips i = 9, because DRAWING has no eleventh view.
            if (i < 9) assertEquals(View.GONE, game.findViewById(DRAWING[i + 1]).getVisibility());
        }
        // The losing message ends with the uppercased word.
        assertEquals(game.getString(R.string.gameOverLose) + " L'ORO", text(R.id.lblDisplay));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, txtWord.getVisibility());
        assertEquals(View.VISIBLE, btSave.getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.myKeyboard).getVisibility());

        // O was never pressed during the round, and after the loss pressing it leaves the key
        // enabled, in keyStd color, with the mask unchanged.
        key('O').performClick();
        assertTrue(key('O').isEnabled());
        assertEquals(game.getColor(R.color.keyStd), color(key('O')));
        assertEquals("_ ' _ _ _ ", text(R.id.lblMask));
    }

    /**
     * lblTime stays empty until the first tick, then counts up as mm:ss. After the win, 1.5 s of
     * real time plus a looper run must leave the text as it was.
     */
    @Test public void clockCountsTheRoundAndStopsAtItsEnd() throws Exception {
        open(0);
        startTwoPlayerRound("ab");
        waitUntil(() -> !text(R.id.lblTime).isEmpty());
        assertEquals("00:01", text(R.id.lblTime));
        waitUntil(() -> !text(R.id.lblTime).equals("00:01"));
        assertEquals("00:02", text(R.id.lblTime));
        guess("AB");
        String stopped = text(R.id.lblTime);
        Thread.sleep(1500);
        idle();
        assertEquals(stopped, text(R.id.lblTime));
    }

    @Test public void searchAsksBeforeOpeningTheWord() {
        open(0);
        startTwoPlayerRound("l'oro");
        // L, O and R complete "l'oro" (the apostrophe is already shown), which ends the round with
        // a dialog whose positive button opens the search.
        guess("LOR");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity removes the intent it returns, so the later assertNull sees only
        // what the negative button started.
        Intent search = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The search query is the uppercased word after Uri.encode, so the apostrophe is escaped.
        assertEquals("https://www.google.com/search?q=" + Uri.encode("L'ORO"), search.getDataString());

        ImageButton btSearch = game.findViewById(R.id.btSearch);
        assertEquals(View.VISIBLE, btSearch.getVisibility());
        btSearch.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Up finishes the activity. Driving it through destroy must then freeze lblTime even after 1.5
     * s of real time and a looper run.
     */
    @Test public void upClosesTheGameAndStopsItsClock() throws Exception {
        open(0);
        startTwoPlayerRound("ab");
        shadowOf(game).clickMenuItem(android.R.id.home);
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        String left = text(R.id.lblTime);
        Thread.sleep(1500);
        idle();
        assertEquals(left, text(R.id.lblTime));
    }

    private void startTwoPlayerRound(String word) {
        ((EditText) game.findViewById(R.id.txtWord)).setText(word);
        // Start is clicked only after Save has made it visible.
        game.findViewById(R.id.btSave).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btStart).getVisibility());
        game.findViewById(R.id.btStart).performClick();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 10 ms sleep, so a condition that already holds
        // returns without idling. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open(int mode) {
        // The "ID" extra selects the mode, and setup() takes the activity through create, start
        // and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gameActivity.class).putExtra("ID", mode);
        controller = Robolectric.buildActivity(gameActivity.class, intent).setup();
        game = controller.get();
    }

    /** Taps each still enabled key of the word's letters. */
    private void guess(String word) {
        for (char c : word.toCharArray()) {
            // Letters missing from LETTERS, and keys already disabled, are skipped, so a repeated
            // letter is pressed once.
            if (LETTERS.indexOf(c) >= 0 && key(c).isEnabled()) key(c).performClick();
        }
    }

    /** The word of the round, found in the language's database by the hint that lblInfo shows. */
    private String drawnWord(String database) {
        // The language database is opened read-only from the app's database path.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath(database).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // The first row whose info matches the hint is taken, and the word is uppercased to match
        // the key names.
        Cursor c = db.rawQuery("SELECT word FROM words WHERE info = ?", new String[]{text(R.id.lblInfo)});
        assertTrue(c.moveToFirst());
        String word = c.getString(0).toUpperCase();
        c.close();
        db.close();
        return word;
    }

    private Button key(int letter) {
        // The key id is looked up by name: 'Q' gives "btQ". The int parameter lets values from
        // chars() be passed directly.
        return game.findViewById(game.getResources().getIdentifier("bt" + (char) letter, "id", game.getPackageName()));
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static int color(View view) {
        // Key backgrounds are expected to be plain ColorDrawables, whose color the tests compare.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void idle() {
        // Runs every task currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
