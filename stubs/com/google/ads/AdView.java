/**
 * Stand-in for the ad SDK's banner view (plain ad stand-in, no network): an empty grey strip of
 * banner height (50dp) that records the request it was asked to load.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    public final g size;
    public final String adUnitId;
    public AdRequest request;

    public AdView(Activity activity, g size, String adUnitId) {
        super(activity);
        this.size = size;
        this.adUnitId = adUnitId;
        setBackgroundColor(0xFFCCCCCC);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
