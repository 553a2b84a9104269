/*
 * Wraps Google Mobile Ads interstitials. The constructor initializes the SDK with the given id,
 * createAd builds an interstitial and starts its first load, and showAd displays it only if it has
 * loaded. With ads disabled, createAd returns null and showAd returns false.
 */
package nitin.thecrazyprogrammer.moneyhelper;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

  private Context context;
  private boolean adsDisabled = false;

  public AdManager(Context context, boolean disable_ads, String ad_id) {
    this.context = context;
    adsDisabled = disable_ads;
    MobileAds.initialize(context, ad_id);

  }

  public InterstitialAd createAd(final String ad_name) {
    if (adsDisabled)
      return null;
    InterstitialAd interstitial = new InterstitialAd(context);
    interstitial.setAdUnitId(ad_name);
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitial.loadAd(adRequest);
    // Each close starts a new load, so the same object can be shown again later.
    interstitial.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        super.onAdClosed();
      }
    });
    return interstitial;
  }

  public boolean showAd(InterstitialAd interstitialAd) {
    if(adsDisabled)
      return false;
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
      return true;

    }
    return false;
  }
}
