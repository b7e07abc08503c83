package com.qualalor.crosspromotion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.calbetor.lib.base.NetWorkHelper;
import com.qualalor.crosspromotion.view.CrossPromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        System.setProperty(NetWorkHelper.SERVER_PROPERTY, server.url() + "/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showOpensThePromotionScreen() {
        CrossPromotion.getInstance().init(game);
        CrossPromotion.getInstance().show(game, "en", "false");
        Intent started = shadowOf(game).getNextStartedActivity();
        CrossPromotionActivity screen = Robolectric.buildActivity(CrossPromotionActivity.class, started).setup().get();
        assertTrue(screen.findViewById(R.id.view_pager) instanceof ViewPager);
        assertNotNull(screen.findViewById(R.id.progressBar));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
