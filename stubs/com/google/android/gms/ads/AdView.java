// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: an empty
// view that takes the request and the listener and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) { }

    public void setAdListener(AdListener adListener) { }
}
