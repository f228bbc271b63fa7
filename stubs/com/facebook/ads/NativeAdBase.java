// Stand-in for the Facebook Audience Network SDK's NativeAdBase, which is not had here.
package com.facebook.ads;

public class NativeAdBase {
    public enum MediaCacheFlag {
        ALL
    }
}
