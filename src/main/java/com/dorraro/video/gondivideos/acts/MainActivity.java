/*
 * Home screen that lists videos in a two-column grid and pages through whichever feed the
 * navigation drawer selects. onCreate binds the views, starts loading the interstitial and banner
 * ads, and wires swipe-to-refresh and load-more. setupDrawer then reads the stored category list
 * and requests the first page. getData picks a service call from CATEGORY_ID and offset, and each
 * success stores the body in responseString so setData can parse it into videoArraylist and
 * advance offset. Tapping a video shows the regular interstitial when it is loaded and starts the
 * player from its close callback through the static currentVideo and currentOffset; otherwise the
 * player starts directly.
 */
package com.dorraro.video.gondivideos.acts;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.adapters.DrawerMenuListAdapter;
import com.dorraro.video.gondivideos.adapters.VideoAdapter;
import com.dorraro.video.gondivideos.interfaces.ItemClickListener;
import com.dorraro.video.gondivideos.model.Category;
import com.dorraro.video.gondivideos.model.Video;
import com.dorraro.video.gondivideos.utils.AdUtils;
import com.dorraro.video.gondivideos.utils.CommonFunctions;
import com.dorraro.video.gondivideos.utils.SFUtils;
import com.dorraro.video.gondivideos.utils.Staticss;
import com.dorraro.video.gondivideos.utils.Util;
import com.dorraro.video.gondivideos.webcalls.SimpleService;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, PopupMenu.OnMenuItemClickListener {

    private DrawerLayout drawerLayout;
    private ListView lvNavMenu;
    /**
     * Categories read from shared storage in setupDrawer; drawer row positions index straight into
     * this list.
     */
    public ArrayList<Category> categoryArrayList = null;
    private RecyclerView recyclerView;
    /**
     * Per instance, so a finished or rotated screen is not kept by the adapter and ads.
     */
    public VideoAdapter videoAdapter;
    /**
     * The exit ad is shown on back press and finishes the screen when closed. The regular ad is
     * shown before a tapped video plays and is reloaded after each use.
     */
    public InterstitialAd mAdInterstitialExit, mInterstitialRegular;
    /**
     * Filter sent with most list requests; being static, one value is shared by every instance.
     */
    public static String filterKeyword = "All";
    /**
     * Handed to the adapter by reference, so it is cleared and appended in place before the
     * adapter is notified.
     */
    public ArrayList<Video> videoArraylist = new ArrayList<>();
    /**
     * HOME_VIDEOS selects the home feed. The other fixed ids are matched in getData, and any other
     * value is treated as a drawer category id.
     */
    private int CATEGORY_ID = Staticss.HOME_VIDEOS;
    private boolean ISCATEGORY = true;
    /**
     * Number of videos loaded for the current feed, sent as the paging offset; it goes back to 0
     * on refresh or a category change.
     */
    public int offset = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Body of the latest successful response, written by each callback just before setData reads
     * it.
     */
    String responseString;
    /**
     * Static hand-off to the regular ad's close callback, which starts the player with these
     * values once the ad is dismissed.
     */
    public static int currentOffset;
    public static Video currentVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpToolBar();
        findViews();

        loadRegularAd();
        loadExitAd();
        showBannerAd();

        // Item changes never resize the RecyclerView itself, so layout can skip measuring it
        // again.
        recyclerView.setHasFixedSize(true);

        /**
         * setting adapter
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        videoAdapter = new VideoAdapter(MainActivity.this, videoArraylist);
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setLoadMoreListener(new VideoAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page only after a first page has filled the list and moved
                // offset off 0, so load-more cannot run ahead of the first page.
                if (videoArraylist.size() > 0 && offset != 0) {
                    getData(true);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // isMoreData false makes setData replace the list instead of appending to
                        // it, starting again at the first page.
                        offset = 0;
                        getData(false);
                    }
                }
        );
        // Called last because it starts the first request, whose callbacks use the adapter and
        // refresh view set up above.
        setupDrawer();
    }

    @Override
    public void onClick(View view) {
        if (view == iv_toolbar_l_actionimageback) {
            toggleDrawer();

        }
    }

    @Override
    public void onItemClick(String value, int position) {
        // Any exception here, such as a position past the end of the list, ends in the second
        // toast.
        try {
            Video video = videoArraylist.get(position);
            if (video == null) {
                Toast.makeText(MainActivity.this, "Video not found", Toast.LENGTH_SHORT).show();
            } else {
                // Saved before the ad shows, because onAdClosed reads them later to start the
                // player.
                currentVideo = video;
                currentOffset = offset;
                if (mInterstitialRegular != null && mInterstitialRegular.isLoaded()) {
                    mInterstitialRegular.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, VideoPlayActivity.class);
                    intent.putExtra("Video", video);
                    intent.putExtra("offset", offset);
                    startActivity(intent);
                    mInterstitialRegular.loadAd(new AdRequest.Builder().build());
                }

            }
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Video not found. It can be deleted", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupDrawer() {
        // If nothing is stored, no category is selected, no title is set and no first page is
        // requested.
        categoryArrayList = SFUtils.getArrayList(MainActivity.this, "Categories");

        if (categoryArrayList != null && categoryArrayList.size() != 0) {
            tv_toolbar_title.setText(categoryArrayList.get(0).getTitle().toString());

            DrawerMenuListAdapter adapter = new DrawerMenuListAdapter(MainActivity.this, categoryArrayList);
            lvNavMenu.setAdapter(adapter);

            lvNavMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    toggleDrawer();
                    ll_l_backaction.setVisibility(View.VISIBLE);
                    tv_toolbar_title.setText(categoryArrayList.get(position).getTitle().toString());
                    CATEGORY_ID = categoryArrayList.get(position).getId();
                    offset = 0;
                    // Clearing before the request stops the old category's videos from showing
                    // while the new page loads.
                    videoArraylist.clear();
                    videoAdapter.notifyDataChanged();
                    getData(false);

                }
            });

            // The first stored category becomes the initial feed and loads without waiting for a
            // drawer tap.
            CATEGORY_ID = categoryArrayList.get(0).getId();
            getData(false);
        }
    }

    /**
     * Picks the endpoint from CATEGORY_ID; a first page switches load-more on again. Every branch
     * ends in setData on success, and every failure hides the progress dialog and stops the
     * refresh indicator.
     */
    private void getData(final boolean isMoreData) {
        if (!isMoreData) {
            // A first page switches load-more back on after an empty page or the favourites feed
            // turned it off.
            videoAdapter.setMoreDataAvailable(true);
        }
        if (CATEGORY_ID == Staticss.HOME_VIDEOS) {
            SimpleService.get().getHomeVideos(Util.getUserId(this), offset, filterKeyword,
                    new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            hideProgressDialog();
                            responseString = CommonFunctions.getResponsetoString(response2);
                            setData(isMoreData);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            hideProgressDialog();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else if (CATEGORY_ID == Staticss.HD) { // HD videos
            SimpleService.get().getHDVideos(offset, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (CATEGORY_ID == Staticss.LATEST) { // Latest videos
            SimpleService.get().getLatestVideos(offset, filterKeyword, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (CATEGORY_ID == Staticss.TRENDING) { // Trending videos
            SimpleService.get().getTrendingVideos(offset, filterKeyword, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (CATEGORY_ID == Staticss.HISTORY) { // History videos
            SimpleService.get().getHistoryVideos(Util.getUserId(this), offset, Staticss.PKG, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (CATEGORY_ID == Staticss.FAVOURITE) { // Favourite videos
            // Favourites come in one request with no offset, so load-more is switched off right
            // after being enabled above.
            videoAdapter.setMoreDataAvailable(false);
            SimpleService.get().getFavouriteVideos(Util.getUserId(this), Staticss.PKG, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (ISCATEGORY) {
            SimpleService.get().getHomeVideosByCategoryId(offset, CATEGORY_ID, filterKeyword, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            SimpleService.get().getHomeVideosBySubCategoryId(offset, CATEGORY_ID, filterKeyword, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    hideProgressDialog();
                    responseString = CommonFunctions.getResponsetoString(response2);
                    setData(isMoreData);
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void setData(boolean isMoreData) {
        // A null body leaves the list, the offset and the refresh indicator unchanged.
        if (responseString != null) {
            Gson gson = new Gson();
            Type listtype = new TypeToken<ArrayList<Video>>() {
            }.getType();
            // The body has to be a JSON array of Video objects, which Gson maps into a typed list
            // through the TypeToken.
            ArrayList<Video> tempList = gson.fromJson(responseString, listtype);
            // Only a first page replaces the list; a load-more page is appended.
            if (!isMoreData) {
                videoArraylist.clear();
            }
            swipeRefreshLayout.setRefreshing(false);
            videoArraylist.addAll(tempList);
            // Offset advances by the page size. For example, 20 loaded plus a page of 20 gives 40,
            // and an empty page leaves it unchanged and ends the paging.
            offset += tempList.size();
            if (tempList.isEmpty()) {
                videoAdapter.setMoreDataAvailable(false);
            }
            // Posting defers the adapter notification to the RecyclerView's message queue until
            // after this callback returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    videoAdapter.notifyDataChanged();
                }
            });
        }
    }

    /**
     * Toggles the navigation drawer.
     */
    private void toggleDrawer() {
        // If the layout has no drawer id this stays null, and the menu button then does nothing.
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    private void findViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // nav drawer
        lvNavMenu = findViewById(R.id.lvNavMenu);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.storef_searchview_products_refresh);

        // The toolbar fields are bound by setUpToolBar, which onCreate calls before this method.
        iv_toolbar_l_actionimageback.setImageResource(R.drawable.menu_ic);
        iv_toolbar_l_actionimageback.setVisibility(View.VISIBLE);
        iv_toolbar_l_actionimageback.setOnClickListener(this);

        iv_toolbar_r_actionimage.setImageResource(R.drawable.ic_more_vert_black_24dp);
        iv_toolbar_r_actionimage.setVisibility(View.VISIBLE);
        iv_toolbar_r_actionimage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setUpPopUpMenu(view);
                    }
                });
    }

    protected void setUpPopUpMenu(View view) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this.getBaseContext(), null);
        PopupMenu popupMenu = new PopupMenu(ctw, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        // Items come from menu_common, and this activity handles their clicks in onMenuItemClick.
        menuInflater.inflate(R.menu.menu_common, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the three handled items; any other id returns false, so the click is
        // not consumed.
        switch (item.getItemId()) {
            case R.id.shareapp: {
                openShare();
                return true;
            }
            case R.id.rateapp: {
                rateMe();
                return true;
            }
            case R.id.policy: {
                privacyPolicyDialog();
                return true;
            }
        }
        return false;
    }

    public void rateMe() {
        try {
            // The market: scheme opens the store app. If no app handles it, the web store page is
            // opened instead.
            MainActivity.this.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + MainActivity.this.getPackageName())));
        } catch (ActivityNotFoundException e) {
            MainActivity.this.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + MainActivity.this.getPackageName())));
        }
    }

    private void privacyPolicyDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither back nor an outside tap closes it; only the cancel button
        // does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_termsand_condition);
        WebView wb = dialog.findViewById(R.id.webViewTermsAndCondition);
        Button cancel = dialog.findViewById(R.id.cancel_button);
        wb.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        // The policy text is an HTML page bundled in the app's assets.
        wb.loadUrl("file:///android_asset/privacy_policy.html");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openShare() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = getResources().getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(
                    Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + getPackageName());
            // Any exception while building or starting the chooser is caught, and nothing is
            // shown.
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it shows the exit ad if one is loaded, whose
        // close callback finishes the screen, or it finishes at once.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (mAdInterstitialExit != null && mAdInterstitialExit.isLoaded()) {
                mAdInterstitialExit.show();
            } else {
                CommonFunctions.finishActivity(this);
            }
        }
    }

    private void loadRegularAd() {
        mInterstitialRegular = new InterstitialAd(this);
        mInterstitialRegular.setAdUnitId(this.getResources().getString(R.string.AdmobFullScreenAdsID2));
        // Loaded here and again after each close, so a fresh ad can be ready for the next tap.
        mInterstitialRegular.loadAd(new AdRequest.Builder().build());
        mInterstitialRegular.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // Starts the player after the ad from the statics saved in onItemClick, because the
            // tapped row is no longer known here.
            public void onAdClosed() {
                try {
                    mInterstitialRegular.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(getApplicationContext(), VideoPlayActivity.class);
                    intent.putExtra("Video", currentVideo);
                    intent.putExtra("offset", currentOffset);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadExitAd() {
        mAdInterstitialExit = new InterstitialAd(this);
        mAdInterstitialExit.setAdUnitId(this.getResources().getString(R.string.AdmobExitInterAdID));
        mAdInterstitialExit.loadAd(new AdRequest.Builder().build());
        mAdInterstitialExit.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // Closing the exit ad finishes the screen, completing the back press that showed it.
            public void onAdClosed() {
                CommonFunctions.finishActivity(MainActivity.this);
            }
        });
    }

    private void showBannerAd() {
        // Runs the banner setup on the UI thread, since it places an ad into the layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The banner is added only when the package named here is installed; otherwise its
                // container is left as the layout defines it.
                boolean fbAppInstalled = CommonFunctions.isPackageInstalled(MainActivity.this, "com.facebook.katana");
                if (fbAppInstalled) {
                    LinearLayout adContainer = findViewById(R.id.ll_fbad_bnr_container);
                    AdUtils.showBannerAdFB(MainActivity.this, adContainer, "YOUR_FB_BANNER_PLACEMENT_ID");
                }
            }
        });
    }

}
