/** Stand-in for Google Mobile Ads' AdRequest: there is no ad network here, so a request carries nothing that is ever served. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
