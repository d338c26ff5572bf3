/*
 * Runs a hangman game on one screen. The secret word either comes from a second player typing it
 * (mode 0) or is drawn from a word database that loads on a background task (modes 1 and 2). Each
 * letter key sends its letter to checkChar. A round starts in initNewGame, which resets the error
 * count, the mask and the drawing and starts a one-second Timer; checkChar then updates the mask
 * or the drawing and calls stopGame on a win or a loss. The fields parola, maschera, errorCount
 * and playing are shared by these steps, and playing gates every key listener, so taps outside a
 * round change nothing.
 */
package elrotia.giocoimpiccato;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class gameActivity extends AppCompatActivity {
    /**
     * Helper built with this activity. It supplies the ad setup, the word check, hiding of the
     * soft keyboard and the time formatting used below.
     */
    private final tools_generic myTools = new tools_generic(this);
    /**
     * 0 means two players share the device and one types the word; 1 and 2 select the English or
     * Italian word database. It is read once from the launching intent's "ID" extra.
     */
    private int playerMode = 0;
    /**
     * True only between initNewGame and stopGame. Every key listener checks it first, so taps
     * before a round starts or after it ends change nothing.
     */
    private boolean playing = false;
    /**
     * The secret word in upper case. It is empty until a word is saved or drawn, and both the
     * start handler and the search handler do nothing while it is empty.
     */
    private String parola = "";
    /**
     * One slot per position of the word: '_' while hidden, the character itself once guessed or
     * revealed. Only the first parola.length() slots are read.
     */
    private final char[] maschera = new char[20];
    /**
     * Read and increased inside updateDrawing. It is 1 right after initNewGame and grows by one
     * per wrong guess.
     */
    private int errorCount = 0;
    /**
     * Created anew for each round and cancelled in stopGame or onDestroy. It is null before the
     * first round.
     */
    private Timer timer1;
    /**
     * Seconds elapsed in the current round. It is incremented on the Timer's own thread and shown
     * on the UI thread.
     */
    private int timeCount = 0;
    /**
     * Assigned on the background thread of openDatabase. btStart stays disabled until that task
     * finishes, so the start handler does not read this field before it is set.
     */
    private databaseAsset myDatabase;

    /**
     * Sets up the screen for the chosen mode, starts the word database load when one is needed,
     * and wires the start, save, word-entry and search controls. The game itself begins only on a
     * start click.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        myTools.initAdView(findViewById(R.id.adView));

        final EditText txtWord = findViewById(R.id.txtWord);
        final Button btSave = findViewById(R.id.btSave);
        final Button btStart = findViewById(R.id.btStart);

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle leaves playerMode at 0, so the screen falls back to the
        // two-player layout.
        if (extras != null) {
            playerMode = extras.getInt("ID");
        }
        Log.d(mainActivity.TAG, "playerMode=" + playerMode);

        ImageView myFlag = findViewById(R.id.flagImage);
        // Two-player layout: the word box and the save button are shown, start stays hidden until
        // a word is saved, and the progress bar is hidden because nothing loads.
        if (playerMode == 0) {
            myFlag.setImageBitmap(null);
            actionBar.setTitle(getResources().getString(R.string.multiplayer));

            txtWord.setVisibility(View.VISIBLE);
            btSave.setVisibility(View.VISIBLE);
            btStart.setVisibility(View.GONE);

            ProgressBar progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        } else {
            actionBar.setTitle(getResources().getString(R.string.singleplayer));

            txtWord.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
            btStart.setVisibility(View.VISIBLE);

            Log.d(mainActivity.TAG, "btStart DISABLED");
            // Start stays disabled until openDatabase.onPostExecute enables it, because the start
            // handler calls myDatabase.getRandomWord().
            btStart.setEnabled(false);

            // The task runs on the thread pool so that opening the database does not block the UI
            // thread. One task is created per onCreate.
            @SuppressLint("StaticFieldLeak") openDatabase myOpen = new openDatabase();

            // There is no default branch, so a playerMode other than 0, 1 or 2 loads no database
            // and leaves the start button disabled.
            switch (playerMode) {
                case 1:
                    Log.d(mainActivity.TAG, "ic_flag_uk");
                    myFlag.setImageResource(R.drawable.ic_flag_uk);
                    myOpen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "database_words_english.db");
                    break;
                case 2:
                    Log.d(mainActivity.TAG, "ic_flag_it");
                    myFlag.setImageResource(R.drawable.ic_flag_it);
                    myOpen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "database_words_italian.db");
                    break;
            }
        }

        // The info, mask and result labels are cleared so a new screen shows no text left from the
        // layout.
        final TextView lblInfo = findViewById(R.id.lblInfo);
        lblInfo.setText("");
        final TextView lblMask = findViewById(R.id.lblMask);
        lblMask.setText("");
        final TextView lblDisplay = findViewById(R.id.lblDisplay);
        lblDisplay.setText("");
        final ImageButton btSearch = findViewById(R.id.btSearch);

        final View myKeyboard = findViewById(R.id.myKeyboard);
        // The letter keyboard stays hidden until keyboardReset shows it at the start of a round.
        myKeyboard.setVisibility(View.GONE);

        // Listeners are attached once here; keyboardReset later only re-enables and recolours the
        // keys.
        keyboardInit();

        btStart.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override public void onClick(View view) {
                // In single-player mode each start draws a fresh word and shows the info text
                // stored with it. In two-player mode parola already holds the word saved through
                // btSave.
                if (playerMode != 0) {
                    databaseAsset.wordsRecord randomWord = myDatabase.getRandomWord();
                    parola = randomWord.word.toUpperCase();
                    lblInfo.setText(randomWord.info);
                }
                // An empty word starts no round, for example when start is pressed in two-player
                // mode before anything was saved. initNewGame sets up the state first; hiding
                // start then keeps a second Timer from being started during the round, and
                // keyboardReset re-enables the keys last.
                if (parola.length() > 0){
                    lblDisplay.setText("");
                    initNewGame();
                    btStart.setVisibility(View.GONE);
                    // Search stays hidden during a round, so the word cannot be looked up
                    // mid-game.
                    btSearch.setVisibility(View.INVISIBLE);
                    keyboardReset();
                }
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playerMode == 0) {
                    // The typed word is trimmed and upper-cased so that it matches the upper-case
                    // letters passed to checkChar; for example " pizza " becomes "PIZZA".
                    parola = txtWord.getText().toString().trim().toUpperCase();
                    myTools.hideSoftKeyboard(gameActivity.this);
                    txtWord.setText("");
                    txtWord.setVisibility(View.GONE);
                    btSave.setVisibility(View.GONE);
                    btStart.setVisibility(View.VISIBLE);
                    // Clears the result message of the previous round before the next round.
                    lblDisplay.setText("");
                }
            }
        });

        txtWord.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            // Re-checks the whole text on every edit. btSave is enabled only while
            // myTools.checkWord accepts the upper-cased text; otherwise the text turns to the miss
            // colour and saving is blocked.
            @Override public void afterTextChanged(Editable editable) {
                String s = editable.toString().toUpperCase();
                if (myTools.checkWord(s)) {
                    txtWord.setTextColor(getResources().getColor(R.color.textOK));
                    btSave.setEnabled(true);
                } else {
                    txtWord.setTextColor(getResources().getColor(R.color.keyNo));
                    btSave.setEnabled(false);
                }
            }
        });

        // The search button is hidden until stopGame reveals it after a round.
        btSearch.setVisibility(View.INVISIBLE);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Asks before opening the browser, and does nothing when no word has been set yet.
                if (parola.length() > 0) {
                    searchAlert(getString(R.string.googleDialogMessage) + " " + parola + "?");
                }
            }
        });
    }

    /**
     * The action-bar up arrow closes this screen and returns to the previous one; other items go
     * to the default handling.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A round still running when the screen closes would keep its Timer ticking, so it stops here.
     */
    @Override protected void onDestroy() {
        // timer1 is set only once a round has started.
        if (timer1 != null) {
            timer1.cancel();
        }
        super.onDestroy();
    }

    /**
     * Puts every one of the 26 letter keys back to enabled with the standard colour, undoing the
     * colours and disabled states left from the previous round, then shows the keyboard.
     */
    private void keyboardReset() {
        final Button btQ = findViewById(R.id.btQ);
        btQ.setEnabled(true);
        btQ.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btW = findViewById(R.id.btW);
        btW.setEnabled(true);
        btW.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btE = findViewById(R.id.btE);
        btE.setEnabled(true);
        btE.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btR = findViewById(R.id.btR);
        btR.setEnabled(true);
        btR.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btT = findViewById(R.id.btT);
        btT.setEnabled(true);
        btT.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btY = findViewById(R.id.btY);
        btY.setEnabled(true);
        btY.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btU = findViewById(R.id.btU);
        btU.setEnabled(true);
        btU.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btI = findViewById(R.id.btI);
        btI.setEnabled(true);
        btI.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btO = findViewById(R.id.btO);
        btO.setEnabled(true);
        btO.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btP = findViewById(R.id.btP);
        btP.setEnabled(true);
        btP.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btA = findViewById(R.id.btA);
        btA.setEnabled(true);
        btA.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btS = findViewById(R.id.btS);
        btS.setEnabled(true);
        btS.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btD = findViewById(R.id.btD);
        btD.setEnabled(true);
        btD.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btF = findViewById(R.id.btF);
        btF.setEnabled(true);
        btF.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btG = findViewById(R.id.btG);
        btG.setEnabled(true);
        btG.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btH = findViewById(R.id.btH);
        btH.setEnabled(true);
        btH.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btJ = findViewById(R.id.btJ);
        btJ.setEnabled(true);
        btJ.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btK = findViewById(R.id.btK);
        btK.setEnabled(true);
        btK.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btL = findViewById(R.id.btL);
        btL.setEnabled(true);
        btL.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btZ = findViewById(R.id.btZ);
        btZ.setEnabled(true);
        btZ.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btX = findViewById(R.id.btX);
        btX.setEnabled(true);
        btX.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btC = findViewById(R.id.btC);
        btC.setEnabled(true);
        btC.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btV = findViewById(R.id.btV);
        btV.setEnabled(true);
        btV.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btB = findViewById(R.id.btB);
        btB.setEnabled(true);
        btB.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btN = findViewById(R.id.btN);
        btN.setEnabled(true);
        btN.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final Button btM = findViewById(R.id.btM);
        btM.setEnabled(true);
        btM.setBackgroundColor(getResources().getColor(R.color.keyStd));

        final View myKeyboard = findViewById(R.id.myKeyboard);
        myKeyboard.setVisibility(View.VISIBLE);
    }

    /**
     * Gives each letter key the same handler. While a round runs, the key's letter goes to
     * checkChar, the key turns to the hit or miss colour, and the key is disabled. Disabling it
     * means the same letter cannot be guessed twice in one round and cannot cost a second error.
     */
    private void keyboardInit() {
        final Button btQ = findViewById(R.id.btQ);
        btQ.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    // checkChar runs first because the colour depends on its result. If that guess
                    // ends the round, checkChar has already set playing to false and hidden the
                    // keyboard before the key is coloured and disabled.
                    if (checkChar('Q')) {
                        btQ.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btQ.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btQ.setEnabled(false);
                }
            }
        });

        final Button btW = findViewById(R.id.btW);
        btW.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('W')) {
                        btW.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btW.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btW.setEnabled(false);
                }
            }
        });

        final Button btE = findViewById(R.id.btE);
        btE.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('E')) {
                        btE.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btE.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btE.setEnabled(false);
                }
            }
        });

        final Button btR = findViewById(R.id.btR);
        btR.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('R')) {
                        btR.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btR.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btR.setEnabled(false);
                }
            }
        });

        final Button btT = findViewById(R.id.btT);
        btT.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('T')) {
                        btT.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btT.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btT.setEnabled(false);
                }
            }
        });

        final Button btY = findViewById(R.id.btY);
        btY.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('Y')) {
                        btY.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btY.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btY.setEnabled(false);
                }
            }
        });

        final Button btU = findViewById(R.id.btU);
        btU.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('U')) {
                        btU.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btU.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btU.setEnabled(false);
                }
            }
        });

        final Button btI = findViewById(R.id.btI);
        btI.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('I')) {
                        btI.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btI.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btI.setEnabled(false);
                }
            }
        });

        final Button btO = findViewById(R.id.btO);
        btO.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('O')) {
                        btO.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btO.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btO.setEnabled(false);
                }
            }
        });

        final Button btP = findViewById(R.id.btP);
        btP.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('P')) {
                        btP.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btP.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btP.setEnabled(false);
                }
            }
        });

        final Button btA = findViewById(R.id.btA);
        btA.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('A')) {
                        btA.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btA.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btA.setEnabled(false);
                }
            }
        });

        final Button btS = findViewById(R.id.btS);
        btS.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('S')) {
                        btS.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btS.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btS.setEnabled(false);
                }
            }
        });

        final Button btD = findViewById(R.id.btD);
        btD.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('D')) {
                        btD.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btD.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btD.setEnabled(false);
                }
            }
        });

        final Button btF = findViewById(R.id.btF);
        btF.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('F')) {
                        btF.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btF.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btF.setEnabled(false);
                }
            }
        });

        final Button btG = findViewById(R.id.btG);
        btG.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('G')) {
                        btG.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btG.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btG.setEnabled(false);
                }
            }
        });

        final Button btH = findViewById(R.id.btH);
        btH.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('H')) {
                        btH.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btH.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btH.setEnabled(false);
                }
            }
        });

        final Button btJ = findViewById(R.id.btJ);
        btJ.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('J')) {
                        btJ.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btJ.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btJ.setEnabled(false);
                }
            }
        });

        final Button btK = findViewById(R.id.btK);
        btK.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('K')) {
                        btK.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btK.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btK.setEnabled(false);
                }
            }
        });

        final Button btL = findViewById(R.id.btL);
        btL.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('L')) {
                        btL.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btL.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btL.setEnabled(false);
                }
            }
        });

        final Button btZ = findViewById(R.id.btZ);
        btZ.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('Z')) {
                        btZ.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btZ.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btZ.setEnabled(false);
                }
            }
        });

        final Button btX = findViewById(R.id.btX);
        btX.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('X')) {
                        btX.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btX.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btX.setEnabled(false);
                }
            }
        });

        final Button btC = findViewById(R.id.btC);
        btC.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('C')) {
                        btC.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btC.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btC.setEnabled(false);
                }
            }
        });

        final Button btV = findViewById(R.id.btV);
        btV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('V')) {
                        btV.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btV.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btV.setEnabled(false);
                }
            }
        });

        final Button btB = findViewById(R.id.btB);
        btB.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('B')) {
                        btB.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btB.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btB.setEnabled(false);
                }
            }
        });

        final Button btN = findViewById(R.id.btN);
        btN.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('N')) {
                        btN.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btN.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btN.setEnabled(false);
                }
            }
        });

        final Button btM = findViewById(R.id.btM);
        btM.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (playing) {
                    if (checkChar('M')) {
                        btM.setBackgroundColor(getResources().getColor(R.color.keyYes));
                    } else {
                        btM.setBackgroundColor(getResources().getColor(R.color.keyNo));
                    }
                    btM.setEnabled(false);
                }
            }
        });
    }

    /**
     * Resets the round state and starts the clock. Example: for "ICE CREAM" the mask starts as '_'
     * slots, then the loop reveals the space at index 3 because it lies outside 'A'..'Z'. As a
     * result, only letters have to be guessed.
     */
    private void initNewGame() {
        errorCount = 0;
        // Filling all 20 slots clears every letter left from the previous round, not only the
        // positions of the new word.
        Arrays.fill(maschera, '_');
        // Called while errorCount is 0, so it hides all ten drawing parts and leaves errorCount at
        // 1; the first wrong guess then shows the first part.
        updateDrawing();
        for (int i=0; i < parola.length(); i++) {
            // Any character outside 'A'..'Z' is revealed at once, since the keyboard has no key
            // for it. This covers spaces, hyphens, apostrophes and accented letters such as 'È'.
            if ((parola.charAt(i) < 'A') || (parola.charAt(i) > 'Z')) {
                maschera[i] = parola.charAt(i);
            }
        }
        updateMask();
        // Set only after the mask is shown, so no key tap is checked against a stale mask.
        playing = true;

        timeCount = 0;
        // A new Timer is made for each round; the previous one was cancelled in stopGame. The
        // first tick comes after one second and then one follows every second.
        timer1 = new Timer();
        timer1.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                timeCount++;
                // Views may only be changed on the UI thread, so the label update is posted there,
                // while timeCount itself is written on the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        TextView lblTime = findViewById(R.id.lblTime);
                        lblTime.setText(myTools.timeFormat(timeCount));
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Redraws the mask as characters separated by spaces and reports whether any '_' remains. It
     * returns true while the word is incomplete: for "CAT" with slots C, _, T the label shows "C _
     * T " and the result is true. Once A is found it returns false, which checkChar treats as a
     * win.
     */
    private boolean updateMask() {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < parola.length(); i++) {
            // The display stops at the mask's 20 slots, so only the first 20 positions of a word
            // are drawn.
            if (i > maschera.length-1) break;
            sb.append(maschera[i]).append(" ");
        }
        TextView lblMask = findViewById(R.id.lblMask);
        lblMask.setText(sb.toString());
        boolean vittoria = true;
        for (int i=0; i < parola.length(); i++) {
            if (i > maschera.length) break;
            if (maschera[i] == '_') vittoria = false;
        }
        return !vittoria;
    }

    /**
     * Shows one more drawing part per call, driven by errorCount. initNewGame's call hits case 0:
     * all parts are hidden and errorCount becomes 1. Wrong guesses 1 to 9 hit cases 1 to 9 and
     * return true. The tenth wrong guess hits case 10, shows img010 and returns false, which
     * checkChar treats as a loss.
     */
    private boolean updateDrawing() {
        ImageView img001 = findViewById(R.id.img001);
        ImageView img002 = findViewById(R.id.img002);
        ImageView img003 = findViewById(R.id.img003);
        ImageView img004 = findViewById(R.id.img004);
        ImageView img005 = findViewById(R.id.img005);
        ImageView img006 = findViewById(R.id.img006);
        ImageView img007 = findViewById(R.id.img007);
        ImageView img008 = findViewById(R.id.img008);
        ImageView img009 = findViewById(R.id.img009);
        ImageView img010 = findViewById(R.id.img010);
        // The switch uses the value before the post-increment, so each call both selects a case
        // and advances the count by one.
        switch (errorCount++) {
            case 0:
                img001.setVisibility(View.GONE);
                img002.setVisibility(View.GONE);
                img003.setVisibility(View.GONE);
                img004.setVisibility(View.GONE);
                img005.setVisibility(View.GONE);
                img006.setVisibility(View.GONE);
                img007.setVisibility(View.GONE);
                img008.setVisibility(View.GONE);
                img009.setVisibility(View.GONE);
                img010.setVisibility(View.GONE);
                return true;
            case 1:
                img001.setVisibility(View.VISIBLE);
                return true;
            case 2:
                img002.setVisibility(View.VISIBLE);
                return true;
            case 3:
                img003.setVisibility(View.VISIBLE);
                return true;
            case 4:
                img004.setVisibility(View.VISIBLE);
                return true;
            case 5:
                img005.setVisibility(View.VISIBLE);
                return true;
            case 6:
                img006.setVisibility(View.VISIBLE);
                return true;
            case 7:
                img007.setVisibility(View.VISIBLE);
                return true;
            case 8:
                img008.setVisibility(View.VISIBLE);
                return true;
            case 9:
                img009.setVisibility(View.VISIBLE);
                return true;
            case 10:
                img010.setVisibility(View.VISIBLE);
                return false;
            // Values above 10 also report the round as lost.
            default: return false;
        }
    }

    /**
     * Reveals every position that holds the guessed letter and decides a win or a loss. A letter
     * that occurs several times, like the three A's in "BANANA", is revealed everywhere in one
     * guess. A hit can end only in a win, and a miss costs one drawing part and can end only in a
     * loss.
     */
    private boolean checkChar(char c) {
        // The keys pass upper-case letters already; the conversion keeps any other caller
        // consistent with the upper-case word.
        c = Character.toUpperCase(c);
        boolean found = false;
        for (int i=0; i < parola.length(); i++) {
            if (parola.charAt(i) == c) {
                maschera[i] = c;
                found = true;
            }
        }
        if (found) {
            if (!updateMask()) {
                // The message is set before stopGame, because stopGame copies lblDisplay's text
                // into the search dialog.
                TextView lblDisplay = findViewById(R.id.lblDisplay);
                lblDisplay.setText(getString(R.string.gameOverWin));
                stopGame();
            }
        } else {
            if (!updateDrawing()) {
                TextView lblDisplay = findViewById(R.id.lblDisplay);
                // The loss message appends the hidden word so the player sees the answer.
                lblDisplay.setText(getString(R.string.gameOverLose) + " " + parola);
                stopGame();
            }
        }
        return found;
    }

    /**
     * Ends the round: stops the clock and sets playing to false so key taps are ignored. It then
     * shows the search button and dialog and brings back the control for the next word in the
     * current mode. It relies on timer1 having been created by initNewGame.
     */
    private void stopGame(){
        timer1.cancel();
        playing = false;

        ImageButton btSearch = findViewById(R.id.btSearch);
        btSearch.setVisibility(View.VISIBLE);
        searchAlert(((TextView)findViewById(R.id.lblDisplay)).getText().toString() + " "
                + getString(R.string.googleDialogMessage) + " " + parola + "?");

        // Single-player mode gets the start button back to draw another word. Two-player mode
        // shows the word box and the save button so that a new word is typed.
        if (playerMode != 0) {
            Button btStart = findViewById(R.id.btStart);
            btStart.setVisibility(View.VISIBLE);
        } else {
            EditText txtWord = findViewById(R.id.txtWord);
            Button btSave = findViewById(R.id.btSave);
            txtWord.setVisibility(View.VISIBLE);
            btSave.setVisibility(View.VISIBLE);
        }

        // Hiding the keyboard here means the next round shows it again only through keyboardReset.
        View myKeyboard = findViewById(R.id.myKeyboard);
        myKeyboard.setVisibility(View.GONE);
    }

    /**
     * Shows a cancellable dialog whose positive button opens a web search for the current word in
     * whatever app handles web links. Cancel only closes the dialog.
     */
    private void searchAlert(String myMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.googleDialogTitle);
        builder.setMessage(myMessage);
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // parola is read when the button is tapped, not when the dialog is built.
                        // Uri.encode escapes spaces and other characters, so a word such as "ICE
                        // CREAM" forms a valid query.
                        Uri websiteuri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(parola));
                        Intent website = new Intent(Intent.ACTION_VIEW, websiteuri);
                        startActivity(website);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Loads the word database off the UI thread, then hides the progress bar and enables start
     * once loading completes. As an inner class, it writes myDatabase of the enclosing activity.
     */
    class openDatabase extends AsyncTask<String, Void, Boolean> {
        protected void onPreExecute() { Log.d("AsyncTask", "onPreExecute"); }

        @Override protected Boolean doInBackground(String... databaseNames) {
            Log.d("AsyncTask", "doInBackground");
            // Only the first name passed to executeOnExecutor is used, and the application context
            // is passed rather than the activity.
            myDatabase = new databaseAsset(getApplicationContext(), databaseNames[0]);
            return true;
        }

        /**
         * Runs on the UI thread after doInBackground, so it may change views. The result is always
         * true and is not read.
         */
        @Override protected void onPostExecute(Boolean result) {
            Log.d("AsyncTask", "onPostExecute");
            ProgressBar progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            Button btStart = findViewById(R.id.btStart);
            Log.d(mainActivity.TAG, "btStart ENABLED");
            btStart.setEnabled(true);
        }
    }
}
