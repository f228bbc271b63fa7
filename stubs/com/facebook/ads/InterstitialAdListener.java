// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener, which is not had here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
