/*
 * Checks how databaseAsset draws from the words table of a database file that the test builds by
 * hand, with one banned row, one used row and one unused row. The file is written and closed
 * before databaseAsset is constructed. Later the rows are deleted through a separate connection
 * while the same databaseAsset object is still in use, which shows the fallback record.
 */
package elrotia.giocoimpiccato;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class databaseAssetTest {

    @Test public void getRandomWordSkipsBannedRowsAndRotatesTheLeastUsed() {
        Context context = RuntimeEnvironment.getApplication();
        // The databases folder is created first so that openOrCreateDatabase can place the file
        // inside it.
        File file = context.getDatabasePath("rule.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // idWords, word and info are the fields the returned record carries, while banned and
        // usages decide which row may be drawn.
        db.execSQL("CREATE TABLE words (idWords INTEGER PRIMARY KEY, word TEXT, info TEXT, banned INTEGER, usages INTEGER)");
        String insert = "INSERT INTO words VALUES (?, ?, ?, ?, ?)";
        db.execSQL(insert, new Object[]{1, "banned", "never drawn", 1, 0});
        db.execSQL(insert, new Object[]{2, "used", "drawn before", 0, 1});
        db.execSQL(insert, new Object[]{3, "fresh", "never used", 0, 0});
        // Closing here writes the rows to disk before databaseAsset opens the same file.
        db.close();

        databaseAsset words = new databaseAsset(context, "rule.db");
        databaseAsset.wordsRecord record = words.getRandomWord();
        // Row 1 is banned and row 2 has one use, so row 3 (banned 0, usages 0) is the only
        // least-used eligible row.
        assertEquals(3, record.idWords);
        assertEquals("fresh", record.word);
        assertEquals("never used", record.info);
        // Both now have one use, so the next two draws take each of them once.
        assertEquals(5, words.getRandomWord().idWords + words.getRandomWord().idWords);

        // The rows are removed through a new connection, so the next draw finds an empty table.
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM words");
        db.close();
        record = words.getRandomWord();
        // An empty table gives a record with id 0 and empty strings, not null.
        assertEquals(0, record.idWords);
        assertEquals("", record.word);
        assertEquals("", record.info);
    }
}
