/*
 * Decides at launch whether the app already has what it needs, and otherwise fetches it before
 * opening the main screen. onCreate checks connectivity and then either calls changeActivity at
 * once or starts a chain of three network calls: checkUserId, then setupAds, then
 * getCategoryListData. Each call is started from the previous call's success or failure callback,
 * so their order is fixed and a failed step does not stop startup. Results are saved through Util
 * and SFUtils rather than held in fields. Every path through the chain ends in changeActivity;
 * without internet only a toast is shown and this screen stays open.
 */
package com.dorraro.video.gondivideos.acts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.JsonSyntaxException;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.model.Ad;
import com.dorraro.video.gondivideos.model.Category;
import com.dorraro.video.gondivideos.utils.AdUtils;
import com.dorraro.video.gondivideos.utils.CommonFunctions;
import com.dorraro.video.gondivideos.utils.NetworkManager;
import com.dorraro.video.gondivideos.utils.SFUtils;
import com.dorraro.video.gondivideos.utils.Staticss;
import com.dorraro.video.gondivideos.utils.Util;
import com.dorraro.video.gondivideos.webcalls.AdService;
import com.dorraro.video.gondivideos.webcalls.SimpleService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity {

    private static String TAG = SplashActivity.class.getSimpleName();

    /**
     * Delay in milliseconds between changeActivity being called and MainActivity being started.
     */
    private final int SPLASH_DISPLAY_LENGTH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String android_id = Settings.Secure.getString(SplashActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e(TAG, "onCreate: " + android_id);

        // Ad loading starts here, before the connectivity check below, so it begins even when the
        // device is offline.
        AdUtils.loadBannerAdFB(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdUtils.loadNative300AdFb(getApplicationContext(), getString(R.string.native_ad_unit_id));

        new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("b10bbb20-e9d3-4bee-ae4d-03da2e852a93")
                .addTestDevice("B1B80E4208E28F6C4A25C45D2B639BC4")
                .addTestDevice("E9B15B44ED9882B5E29618B85CA057C4")
                .build();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isInternetConnected(SplashActivity.this)) {
                    // The network chain is skipped only when a non-empty user id, a YouTube key
                    // other than "developer" and a saved "Categories" list all exist. If any one
                    // of them is missing, the whole chain runs again, including the user id
                    // request.
                    if (Util.getUserId(SplashActivity.this) != null && !Util.getUserId(SplashActivity.this).equals("") &&
                            Util.getYoutubeApiKey(SplashActivity.this) != null && !Util.getYoutubeApiKey(SplashActivity.this).equals("developer") && SFUtils.getCategoris(SplashActivity.this, "Categories") != null) {
                        changeActivity();
                    } else {
                        checkUserId();
                    }
                } else {
                    CommonFunctions.showToast(SplashActivity.this, "Please turn on your internet and reopen the app");
                }
            }
        });
    }

    /**
     * Asks the service for a user id keyed by the device's ANDROID_ID. Both the success and the
     * failure callback continue to setupAds.
     */
    private void checkUserId() {
        // The dialog opened here stays up across the chained calls that follow.
        showProgressDialog();
        String sid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        SimpleService.get().getUserId(sid, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responce = CommonFunctions.getResponsetoString(response2);
                // The whole response body is stored as the user id.
                Util.saveUserId(getApplicationContext(), responce);
                setupAds();

            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                setupAds();
            }
        });
    }

    /**
     * Requests ad settings for the stored user id and keeps only the YouTube key from the reply.
     * Both callbacks then continue to getCategoryListData.
     */
    private void setupAds() {
        String user_id = Util.getUserId(getApplicationContext());
        // An empty stored id is sent to the service as "0".
        if (user_id.isEmpty()) {
            user_id = "0";
        }
        AdService.get().getAds(user_id, "com.devaguru.gondi", new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                String responce = CommonFunctions.getResponsetoString(response2);
                try {
                    Ad ads = gsonUtils.getGson().fromJson(responce, Ad.class);
                    // Only a non-empty key is saved; categories are fetched either way, as after a
                    // failed call.
                    if (ads != null && ads.getYoutubeKey() != null && !ads.getYoutubeKey().isEmpty()) {
                        Util.saveYoutubeApiKey(getApplicationContext(), ads.getYoutubeKey());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                getCategoryListData();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                getCategoryListData();
            }
        });
    }


    /**
     * Downloads the category array, parses each element with Gson, puts five fixed local entries
     * in front, and saves the list under "Categories", the key onCreate checks on later launches.
     */
    private void getCategoryListData() {
        SimpleService.get().getCategories(new Callback<Response>() {
            @Override
            public void success(Response responce, Response response) {
                String responcestr = CommonFunctions.getResponsetoString(response);
                ArrayList<Category> category = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(responcestr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        category.add(gsonUtils.getGson().fromJson(jsonArray.get(i).toString(), Category.class));
                    }
                    //First place is reserved for home
                    category.add(0, new Category(Staticss.HOME_VIDEOS, "Home", null));
                    // Each insert shifts the server entries to the right. A server list of 3
                    // therefore ends as 8 items, with the server entries at index 5 to 7.
                    category.add(1, new Category(Staticss.TRENDING, "Trending", null));
                    category.add(2, new Category(Staticss.LATEST, "Latest", null));
                    category.add(3, new Category(Staticss.FAVOURITE, "Favourite", null));
                    category.add(4, new Category(Staticss.HISTORY, "History", null));
                    // The list is saved only after a full parse. On a JSON error nothing is stored
                    // here, and the app still moves on to the main screen.
                    SFUtils.saveArrayList(SplashActivity.this, category, "Categories");
                    changeActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable list is handled as a failed call.
                    hideProgressDialog();
                    changeActivity();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                changeActivity();
            }
        });
    }

    /**
     * Posts the start of MainActivity after SPLASH_DISPLAY_LENGTH. Calling finish() removes the
     * splash from the back stack, so Back from the main screen does not return here.
     */
    private void changeActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }


    /**
     * Logs one Base64 SHA digest per signing certificate. Base64.DEFAULT ends each value with a
     * newline.
     */
    public void printHashKey(Context pContext) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java algorithm name for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e(TAG, "hashKey: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "printHashKey()", e);
        } catch (Exception e) {
            Log.e(TAG, "printHashKey()", e);
        }
    }

}
