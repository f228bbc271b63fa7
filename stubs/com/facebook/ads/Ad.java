// Stand-in for the Facebook Audience Network SDK's Ad, which is not had here: any ad that reports back.
package com.facebook.ads;

public interface Ad {
}
