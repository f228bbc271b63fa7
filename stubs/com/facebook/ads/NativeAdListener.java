// Stand-in for the Facebook Audience Network SDK's NativeAdListener, which is not had here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
