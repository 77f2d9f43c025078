/* Stand-in for the Google Mobile Ads SDK, which is not served here. No ad network exists here: no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner slot: it stays empty, as no ad loads. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
