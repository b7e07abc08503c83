/*
 * Records an app-click analytics event when a TabHost tab changes, using an AspectJ join point
 * whose single argument is the tab tag. It returns early when auto tracking is off, click events
 * are ignored, the join point lacks exactly one argument, or ClassFilter excludes TabHost.
 * Otherwise it sends a "ta_app_click" event with properties parsed from the tag.
 */
package com.dranonix.analyselibrary;

import android.text.TextUtils;
import android.widget.TabHost;

import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;

public class TabHostClickTracker {
    public static void trackTabClick(final JoinPoint joinPoint) {
        try {
            if (!ThinkingAnalyticsSDK.sharedInstance().isAutoTrackEnabled()) {
                return;
            }

            if (ThinkingAnalyticsSDK.sharedInstance().isAutoTrackEventTypeIgnored(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)) {
                return;
            }

            if (joinPoint == null) {
                return;
            }

            if (joinPoint.getArgs() == null || joinPoint.getArgs().length != 1) {
                return;
            }

            if (ClassFilter.isExcluded(TabHost.class)) {
                return;
            }

            // Assumes the argument is a String; any other type throws ClassCastException, which
            // the outer handler catches and logs.
            String tabName = (String) joinPoint.getArgs()[0];

            JSONObject properties = new JSONObject();
            try {
                if (!TextUtils.isEmpty(tabName)) {
                    String[] elements = tabName.split("##");
                    // The cases fall through, so "a##b##c" sets title c, screen name b and element
                    // content a. A tag with more than three parts adds no parsed properties.
                    switch (elements.length) {
                        case 3:
                            properties.put("#title", elements[2]);
                        case 2:
                            properties.put("#screen_name", elements[1]);
                        case 1:
                            properties.put("#element_content", elements[0]);
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                properties.put("#element_content", tabName);
                e.printStackTrace();
            }

            properties.put("#element_type", "TabHost");

            ThinkingAnalyticsSDK.sharedInstance().autoTrack("ta_app_click", properties);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TDTabHostOnTabChangedAppClick", " onTabChanged AOP ERROR: " + e.getMessage());
        }
    }
}
