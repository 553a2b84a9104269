// Stand-in for the AdMob SDK's AdListener (play-services-ads can't be had here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
