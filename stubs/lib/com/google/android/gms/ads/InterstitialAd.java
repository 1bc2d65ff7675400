/* Stand-in for the ad service's InterstitialAd (not rebuilt): a load marks it loaded at once,
   a show unloads it and closes it at once, as a user closing the ad. Nothing is fetched or drawn. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.a();
        }
    }

    /** isLoaded */
    public boolean a() {
        return loaded;
    }

    /** show */
    public void b() {
        loaded = false;
        if (listener != null) {
            listener.c();
        }
    }
}
