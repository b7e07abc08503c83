/*
 * Starts one in-app purchase for a PurchaseRequest. Without a billing connection it asks the
 * wrapper to connect, passing the request's pay info. Otherwise it checks for an available
 * network, requests a buy intent for the product and launches the Play purchase flow, reporting
 * progress as events pe_3 to pe_6. A non-zero response code is mapped to a message and passed with
 * the code to onNoticeCallBack, and thrown failures are reported with -1.
 */
package com.google.vending;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.anysdk.framework.GoogleWrapper;
import com.plugin.analytics.AnalyticsControl;

import java.util.Hashtable;

public final class PurchaseTask implements Runnable {
    final PurchaseRequest request;
    final Hashtable params;

    public PurchaseTask(PurchaseRequest purchaseRequest, Hashtable infoTable) {
        this.request = purchaseRequest;
        this.params = infoTable;
    }

    @Override
    public final void run() {
        if (!GoogleWrapper.getInstance().connected) {
            GoogleWrapper.getInstance().connect(this.request.activity, this.request.payInfo);
        } else {
            AnalyticsControl.sendEvent("pe_3", null);
            ConnectivityManager connectivityManager = (ConnectivityManager) this.request.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service or no available network, the task ends without any
            // callback.
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    AnalyticsControl.sendEvent("pe_4", null);
                    // Cleared before the buy request, so a later reconnect in BillingConnectTask
                    // does not resume this purchase a second time.
                    GoogleWrapper.getInstance().pendingPayInfo = null;
                    try {
                        // A missing key passes null to getBuyIntent. A value that is not a String
                        // throws ClassCastException, which the outer handler reports as data
                        // error.
                        String developerPayload = (String) this.params.get("developerPayload");
                        String productId = (String) this.params.get("Product_Id");
                        try {
                            // Version 3 and item type "inapp" match the support probe made in
                            // BillingConnectTask.
                            Bundle buyIntent = GoogleWrapper.getInstance().billingService.getBuyIntent(3, this.request.activity.getPackageName(), productId, "inapp", developerPayload);
                            int responseCode = buyIntent.getInt("RESPONSE_CODE");
                            AnalyticsControl.sendEvent("pe_5", null);
                            if (responseCode == 0) {
                                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                                // 14386 is the request code the activity's onActivityResult
                                // receives for this flow. The new Intent is an empty fill-in, and
                                // the three zeros set no flags.
                                this.request.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 14386, new Intent(), 0, 0, 0);
                                AnalyticsControl.sendEvent("pe_6", null);
                            } else {
                                String message = "";
                                // Codes 1 to 7 get a fixed message; any other code, such as 8, is
                                // passed on with an empty message.
                                switch (responseCode) {
                                    case 1:
                                        message = "User pressed back or canceled a dialog";
                                        break;
                                    case 2:
                                        message = "Network connection is down";
                                        break;
                                    case 3:
                                        message = "Billing API version is not supported for the type requested";
                                        break;
                                    case 4:
                                        message = "Requested product is not available for purchase";
                                        break;
                                    case 5:
                                        message = "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest";
                                        break;
                                    case 6:
                                        message = "Fatal error during the API action";
                                        break;
                                    case 7:
                                        message = "Failure to purchase since item is already owned";
                                        break;
                                    default:
                                        break;
                                }
                                GoogleWrapper.onNoticeCallBack(responseCode, message);
                            }
                        } catch (RemoteException e) {
                            GoogleWrapper.onNoticeCallBack(-1, "pay failed");
                        } catch (Exception e2) {
                            GoogleWrapper.onNoticeCallBack(-1, "call GooglePlay_Service error");
                        }
                    } catch (Exception e3) {
                        GoogleWrapper.onNoticeCallBack(-1, "data error");
                    }
                }
            }
        }
    }
}
