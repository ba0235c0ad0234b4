// Stand-in for Google Mobile Ads' interstitial: no ad service is reached, so no ad ever loads,
// isLoaded() stays false and there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  /**
   * The listener is dropped, so none of its callbacks ever run.
   */
  public void setAdListener(AdListener adListener) {
  }

  public void loadAd(AdRequest request) {
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
