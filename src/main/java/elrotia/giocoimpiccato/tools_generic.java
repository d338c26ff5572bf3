package elrotia.giocoimpiccato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

/**
 * Helpers bound to one Context, used for starting activities and, in initAdView, for ads.
 */
public class tools_generic {
    private final Context context;

    // Costruttore
    protected tools_generic(Context context) {
        this.context = context;
    }

    // Apri una nuova activity
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    // Apri activity con parametro ID
    public void openActivityWithID(Class<?> cls, int id) {
        Intent openActivity = new Intent(context, cls);
        Bundle bundleOpenActivity = new Bundle();
        // The receiving activity must read the same "ID" key.
        bundleOpenActivity.putInt("ID", id); // Inserisci ID
        openActivity.putExtras(bundleOpenActivity);
        context.startActivity(openActivity);
    }

    // Verifica i permessi
    public boolean hasPermission(String permission, int requestCode, Activity activity) {
        // Verifica se i permessi sono stati accettati
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Errore: Permessi non concessi
            Log.e("No permission",permission);
            // This returns false while the request is still pending. The answer arrives later in
            // the activity's onRequestPermissionsResult with this requestCode, so the caller has
            // to retry from there.
            ActivityCompat.requestPermissions(activity,new String[]{permission},requestCode);
            return false;
        }
        return true; // PERMESSI CONCESSI
    }

    // Inizializza adView permettere di effettuare le chiamate pubblicitarie
    public void initAdView(AdView adView) {
			// The ads SDK is initialised before the first request is loaded.
			MobileAds.initialize(context);
			// Requests from these listed devices receive test ads.
			AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice("19DCCB44CFBD6250E9AA9CB7516360E9")
							.addTestDevice("37652234F02F7DD9E87116DE4495B937")
							.addTestDevice("1AE3F748B72A63596C26D908157DF7F8")
							.addTestDevice("7BE25A381CC0D54618E7E20B86D7FB48")
							.addTestDevice("61CD7C9F1B8FD470B3CC16489ABD3926")
							.build();
			adView.loadAd(adRequest);

            // The listener only logs ad events and has no effect on the game.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    switch(errorCode) {
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            Log.i("Ads", "onAdFailedToLoad ERROR_CODE_INTERNAL_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            Log.i("Ads", "onAdFailedToLoad ERROR_CODE_INVALID_REQUEST");
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            Log.i("Ads", "onAdFailedToLoad ERROR_CODE_NETWORK_ERROR");
                            break;
                        case AdRequest.ERROR_CODE_NO_FILL:
                            Log.i("Ads", "onAdFailedToLoad ERROR_CODE_NO_FILL");
                            break;
                        default:
                            Log.i("Ads", "onAdFailedToLoad " + String.valueOf(errorCode));
                    }
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.i("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    Log.i("Ads", "onAdClosed");
                }
            });
    }

    // Genera numero random
    public int getRandomNumber(int inf, int sup) {
        // The range is inclusive at both ends. For example, inf 3 and sup 5 gives nextInt(3) + 3,
        // which is 3 to 5. If sup < inf the bound is zero or negative and nextInt throws.
        return new Random().nextInt((sup - inf) + 1) + inf;
    }

    // Formatta secondi in mm:ss
    public String timeFormat(int seconds) {
        String formattedTime = "";
        // For example, 125 gives 2 minutes and 5 seconds, so "02:05". Minutes are not capped, so
        // 6000 gives "100:00".
        int minutes = seconds/60;
        seconds = seconds - minutes*60;
        if (minutes < 10) formattedTime += "0";
        formattedTime += String.valueOf(minutes) + ":";
        if (seconds < 10) formattedTime += "0";
        formattedTime += String.valueOf(seconds);
        return formattedTime;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focusedView == null) return; // Nessuna view con il focus
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    // Accetta solo parole non vuote composte da lettere maiuscole A-Z o apostrofi
		public boolean checkWord(String word) {
			// An empty word is rejected, and a null word throws.
			if (word.length() == 0) return false;
		
			for (int c=0; c<word.length(); c++) {
				char character = word.charAt(c);
				// Lowercase, accented letters, digits and spaces all fail. For example, "L'ORO"
				// passes.
				if (!(character >= 'A' && character <= 'Z') && character != '\'') return false;
			}
		
			return true;
		}
}
