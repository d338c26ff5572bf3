/*
 * Shows the start menu and wires its three buttons to open gameActivity through
 * tools_generic.openActivityWithID, which puts an integer in the intent extras under the key "ID":
 * 1 for the English single-player button, 2 for the Italian one, 0 for two players.
 */
package elrotia.giocoimpiccato;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class mainActivity extends AppCompatActivity {
    public static String TAG = "giocoImpiccatoLog";

    // Tool generici
    private final tools_generic myTools = new tools_generic(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null
        // and setting the listeners would throw.
        setContentView(R.layout.main_activity);

        // --- Bottone UN GIOCATORE INGLESE ---
        Button cmdOnePlayer = findViewById(R.id.cmdSinglePlayerEN);
        cmdOnePlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTools.openActivityWithID(gameActivity.class, 1);
            }
        });

        // --- Bottone UN GIOCATORE ITALIANO ---
        Button cmdOnePlayerIT = findViewById(R.id.cmdSinglePlayerIT);
        cmdOnePlayerIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myTools.openActivityWithID(gameActivity.class, 2);
            }
        });

        // --- Bottone DUE GIOCATORI ---
        Button cmdTwoPlayer = findViewById(R.id.cmdTwoPlayer);
        cmdTwoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-player mode is the only one passing 0, so gameActivity can tell it apart
                // from the two language choices.
                myTools.openActivityWithID(gameActivity.class, 0);
            }
        });
    }
}
