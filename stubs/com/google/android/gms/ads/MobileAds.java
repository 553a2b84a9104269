// Stand-in for the AdMob SDK's MobileAds (play-services-ads can't be had here): no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
