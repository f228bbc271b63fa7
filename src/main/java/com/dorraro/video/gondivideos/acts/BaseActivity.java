/*
 * Base screen that the app's activities extend. It prepares the JSON helpers in onCreate, binds
 * the shared toolbar views on request, and shows or hides a single progress dialog that is created
 * lazily and then reused.
 */
package com.dorraro.video.gondivideos.acts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.dorraro.video.gondivideos.R;
import com.dorraro.video.gondivideos.utils.CommonFunctions;
import com.dorraro.video.gondivideos.utils.GsonUtils;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first showProgressDialog call and kept for reuse, so later calls only show it
     * again.
     */
    private ProgressDialog mProgressDialog;
    public Toolbar toolbar;
    public LinearLayout ll_l_backaction;
    public ImageView iv_toolbar_l_actionimageback;
    public ImageView iv_toolbar_r_actionimage;
    protected TextView tv_toolbar_title;

    Gson gson;
    protected GsonUtils gsonUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared helper instance from GsonUtils, while gson below is a fresh Gson for each
        // activity.
        gsonUtils = GsonUtils.getInstance();
        gson = new Gson();
    }

    /**
     * Looks the views up in the current content view, so a subclass must call this after
     * setContentView or every field stays null.
     */
    protected void setUpToolBar() {
        toolbar = findViewById(R.id.toolbar);
        ll_l_backaction = findViewById(R.id.ll_l_backaction);
        iv_toolbar_l_actionimageback = findViewById(R.id.iv_toolbar_l_actionimageback);
        iv_toolbar_r_actionimage = findViewById(R.id.iv_toolbar_r_actionimage);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = CommonFunctions.createProgressDialog(this);
        } else {
            mProgressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
