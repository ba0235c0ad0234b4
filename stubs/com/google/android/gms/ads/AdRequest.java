// Stand-in for Google Mobile Ads' AdRequest, which cannot be had here: an empty request, built
// the way Setting builds it. No ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
