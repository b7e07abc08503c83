/*
 * Full-screen screen that shows promotion pages in a ViewPager with page-indicator points. It
 * shows a close button, or, when started with the isExit extra, quit and cancel buttons. Page
 * building and the open and close animations are handed to helper classes, which reach private
 * state through the static accessors. Results of the app-info request arrive through onEvent:
 * success rebuilds the pages and failure runs FailureTask. Closing is gated by closeEnabled, which
 * starts false and is set only by enableClose, so back and close do nothing until that is called.
 */
package com.qualalor.crosspromotion.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.CancelClickListener;
import android.support.CloseAnimationListener;
import android.support.CloseClickListener;
import android.support.EventCenter;
import android.support.EventCodes;
import android.support.EventData;
import android.support.EventListener;
import android.support.ExitClickListener;
import android.support.FailureTask;
import android.support.OpenAnimationListener;
import android.support.PageAdapter;
import android.support.PageBuilderTask;
import android.support.PageChangeListener;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualalor.crosspromotion.R;

import java.util.ArrayList;

/**
 * Promotion screen; registers itself for "HTTP_GET_APPINFO_END" events on create and unregisters
 * when it closes or is destroyed.
 */
public class CrossPromotionActivity extends Activity implements EventListener {
    /**
     * Set to this in onCreate and used as the context for animations and UI-thread tasks.
     */
    private Activity activity;
    private ViewPager viewPager = null;
    private ImageView currentPoint = null;

    private View progressBar;

    private LinearLayout pointContainer;
    /**
     * Raw list handed out through getPages for the helper classes to fill and read.
     */
    private ArrayList pages = new ArrayList();

    private boolean firstOpen = true;
    /**
     * closeWithAnimation clears this again, so the close sequence starts at most once per enable.
     */
    private boolean closeEnabled = false;

    public static Activity getActivity(CrossPromotionActivity promotionActivity) {
        return promotionActivity.activity;
    }

    public static ViewPager getViewPager(CrossPromotionActivity promotionActivity) {
        return promotionActivity.viewPager;
    }

    public static View getProgressBar(CrossPromotionActivity promotionActivity) {
        return promotionActivity.progressBar;
    }

    public static ImageView getCurrentPoint(CrossPromotionActivity promotionActivity) {
        return promotionActivity.currentPoint;
    }

    public static ImageView setCurrentPoint(CrossPromotionActivity promotionActivity, ImageView point) {
        promotionActivity.currentPoint = point;
        // Returns the point it stored so the caller can keep using it.
        return point;
    }

    public static LinearLayout getPointContainer(CrossPromotionActivity promotionActivity) {
        return promotionActivity.pointContainer;
    }

    public static ArrayList getPages(CrossPromotionActivity promotionActivity) {
        return promotionActivity.pages;
    }

    public static void startClose(CrossPromotionActivity promotionActivity) {
        promotionActivity.closeWithAnimation();
    }

    public static boolean enableClose(CrossPromotionActivity promotionActivity) {
        promotionActivity.closeEnabled = true;
        return true;
    }

    // Stops listening for app info events and closes the screen
    public static void finishPromotion(CrossPromotionActivity promotionActivity) {
        // Unregisters before finishing; onDestroy repeats the same removal.
        EventCenter.getInstance().removeListener("HTTP_GET_APPINFO_END", promotionActivity);
        promotionActivity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();

        activity = this;

        EventCenter eventCenter = EventCenter.getInstance();
        // Registration writes straight into the EventCenter listener map. When the key is absent,
        // its list is created with capacity 1, and this activity is appended without a duplicate
        // check.
        if (!TextUtils.isEmpty("HTTP_GET_APPINFO_END") && this != null) {
            ArrayList listeners;
            if (eventCenter.listeners.containsKey("HTTP_GET_APPINFO_END")) {
                listeners = (ArrayList) eventCenter.listeners.get("HTTP_GET_APPINFO_END");
            } else {
                listeners = new ArrayList(1);
                eventCenter.listeners.put("HTTP_GET_APPINFO_END", listeners);
            }
            listeners.add(this);
        }

        Intent intent = getIntent();
        // A missing intent or extra means the normal close-button layout.
        boolean isExit = intent != null ? intent.getBooleanExtra("isExit",false) : false;

        setContentView(R.layout.cross_promotion_view);

        pointContainer = findViewById(R.id.point_container);
        viewPager = findViewById(R.id.view_pager);
        progressBar = findViewById(R.id.progressBar);

        FrameLayout btnClose = findViewById(R.id.btn_close);
        View animView = findViewById(R.id.anim_view);

        FrameLayout rlBtnExit = findViewById(R.id.exit_container);
        ImageView btnQuit = findViewById(R.id.btn_quit);
        ImageView btnCancel = findViewById(R.id.btn_cancel);

        // The exit container itself takes no clicks; only the quit and cancel buttons inside it
        // respond.
        rlBtnExit.setClickable(false);

        if(isExit) {
            rlBtnExit.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
        } else {
            rlBtnExit.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }

        btnClose.setOnClickListener(new CloseClickListener(this));
        btnQuit.setOnClickListener(new ExitClickListener(this));
        btnCancel.setOnClickListener(new CancelClickListener(this));

        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setAdapter(new PageAdapter(this));

        // firstOpen is true on every new instance, so each creation plays the open animation once.
        if(firstOpen) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.open_view);
            animation.setAnimationListener(new OpenAnimationListener(this));
            animView.startAnimation(animation);
            firstOpen = false;
        }
        // Builds pages from whatever the store holds now; onEvent rebuilds them when a request
        // finishes.
        loadPages(activity);
    }

    @Override
    protected void onDestroy() {
        EventCenter.getInstance().removeListener("HTTP_GET_APPINFO_END", this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            // Back is always consumed. When close is not yet enabled, it has no effect at all.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideSystemUi(){
        View decorView = getWindow().getDecorView();

        // Immersive sticky full screen: hides the status and navigation bars and lays content out
        // beneath them.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied whenever the window regains focus.
            hideSystemUi();
        }
    }

    private void closeWithAnimation() {
        if (!closeEnabled) {
            return;
        }
        closeEnabled = false;

        View animView = findViewById(R.id.anim_view);
        // Unregistered before the animation starts, so no page rebuild or failure task runs while
        // the screen is closing.
        EventCenter.getInstance().removeListener("HTTP_GET_APPINFO_END", this);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.close_view);
        // CloseAnimationListener receives the animated view; the activity is not finished here.
        animation.setAnimationListener(new CloseAnimationListener(this, animView));
        animView.startAnimation(animation);
    }

    private void loadPages(Activity activity) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so this also works when called from onEvent.
        activity.runOnUiThread(new PageBuilderTask(this, activity));
    }

    @Override
    public final void onEvent(EventData event) {
        // Null events and codes other than success and failure are ignored.
        if (event != null) {
            if (event.code == EventCodes.APP_INFO_SUCCESS) {
                loadPages(activity);
            } else if(event.code == EventCodes.APP_INFO_FAILURE) {
                activity.runOnUiThread(new FailureTask(this));
            }
        }
    }
}
