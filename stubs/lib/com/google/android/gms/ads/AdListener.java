/* Stand-in for the ad service's AdListener: a() loaded, c() closed. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void c() {
    }
}
