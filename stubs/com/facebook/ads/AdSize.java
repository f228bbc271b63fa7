// Stand-in for the Facebook Audience Network SDK's AdSize, which is not had here.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
