/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads is not served here, and
 * there is no ad server): a request carries nothing, and every load ends in no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
