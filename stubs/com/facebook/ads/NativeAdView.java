// Stand-in for the Facebook Audience Network SDK's NativeAdView, which is not had here: render returns
// a plain view marked "Native ad", 300 dp high.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type, Object attributes) {
        TextView view = new TextView(context);
        view.setText("Native ad");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
