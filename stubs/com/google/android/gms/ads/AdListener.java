// Stand-in for Google Mobile Ads' AdListener: the callbacks that Setting overrides, each doing
// nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

  public void onAdLeftApplication() {
  }

  public void onAdClosed() {
  }
}
