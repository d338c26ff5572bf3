package elrotia.giocoimpiccato;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class databaseAsset extends SQLiteAssetHelper {

    private static final int DB_VERSION = 1;

    public static class wordsRecord {
        int idWords = 0;
        String word = "";
        String info = "";
    }

    // Costruttore
    public databaseAsset(Context context, String language) {
        super(context, language, null, DB_VERSION);
    }

    // Gestisci le query
    public wordsRecord getRandomWord() {
        wordsRecord wr = new wordsRecord();

        SQLiteDatabase db = getWritableDatabase();
        // Only rows with banned=0 qualify. RANDOM() picks among the least used rows, and the
        // drawn row's usages then goes up by one, so every word comes up before any repeats.
        String sqlQuery = "SELECT * FROM words WHERE banned=0 ORDER BY usages ASC, RANDOM() LIMIT 1;";
        Cursor c = db.rawQuery(sqlQuery, null);

        // Se db ha records
        if (c.moveToFirst()) {
            // Columns are read by position (0 id, 1 word, 2 info), so the table's column order
            // must match.
            wr.idWords = c.getInt(0);
            wr.word = c.getString(1);
            wr.info = c.getString(2);
            db.execSQL("UPDATE words SET usages = usages + 1 WHERE idWords = ?;", new Object[]{wr.idWords});
        }

        // --- Chiudi le connessioni al database ---
        c.close();
        db.close();

        // With no qualifying row, the record keeps id 0 and empty strings.
        return wr;
    }
}
