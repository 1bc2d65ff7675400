/* Stand-in for the ad service's AdRequest (not rebuilt): nothing is fetched. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** addTestDevice */
        public Builder b(String testDevice) {
            return this;
        }

        /** build */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
