package com.google.vending;

import android.app.PendingIntent;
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
        // Without a connection the request is handed back to the wrapper instead of being bought
        // now.
        if (!GoogleWrapper.getInstance().a_7) {
            GoogleWrapper.getInstance().a(this.request.activity, this.request.payInfo);
        } else {
            AnalyticsControl.sendEvent("pe_3", null);
            ConnectivityManager connectivityManager = (ConnectivityManager) this.request.activity.getSystemService("connectivity");
            // With no connectivity service or no usable network the method ends with no callback.
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    AnalyticsControl.sendEvent("pe_4", null);
                    final PurchaseRequest purchaseRequest = this.request;
                    final Hashtable hashtable = this.params;
                    // The pending request is cleared before the buy call so a later reconnect does
                    // not resume it again.
                    GoogleWrapper.getInstance().a_9 = null;
                    try {
                        // A missing key gives null, and a value that is not a String throws here
                        // and is reported as "data error".
                        String str = (String) hashtable.get("developerPayload");
                        String str2 = (String) hashtable.get("Product_Id");
                        try {
                            Bundle buyIntent = GoogleWrapper.getInstance().a_5.getBuyIntent(3, purchaseRequest.activity.getPackageName(), str2, "inapp", str);
                            // 0 means the buy intent is ready; codes 1 to 7 map to the messages
                            // below and any other code is passed on with an empty message.
                            int i = buyIntent.getInt("RESPONSE_CODE");
                            AnalyticsControl.sendEvent("pe_5", null);
                            if (i == 0) {
                                PendingIntent pendingIntent = (PendingIntent) buyIntent.getParcelable("BUY_INTENT");
                                // 14386 is the request code the purchase result will come back
                                // with in onActivityResult.
                                purchaseRequest.activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 14386, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                                AnalyticsControl.sendEvent("pe_6", null);
                            } else {
                                String str3 = "";
                                switch (i) {
                                    case 1:
                                        str3 = "User pressed back or canceled a dialog";
                                        break;
                                    case 2:
                                        str3 = "Network connection is down";
                                        break;
                                    case 3:
                                        str3 = "Billing API version is not supported for the type requested";
                                        break;
                                    case 4:
                                        str3 = "Requested product is not available for purchase";
                                        break;
                                    case 5:
                                        str3 = "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest";
                                        break;
                                    case 6:
                                        str3 = "Fatal error during the API action";
                                        break;
                                    case 7:
                                        str3 = "Failure to purchase since item is already owned";
                                        break;
                                    default:
                                        break;
                                }
                                GoogleWrapper.getInstance();
                                GoogleWrapper.onNoticeCallBack(i, str3);
                            }
                        } catch (RemoteException e) {
                            // A failed remote call is reported as "pay failed"; anything else,
                            // such as a null buy intent, as a service error.
                            GoogleWrapper.getInstance();
                            GoogleWrapper.onNoticeCallBack(-1, "pay failed");
                        } catch (Exception e2) {
                            GoogleWrapper.getInstance();
                            GoogleWrapper.onNoticeCallBack(-1, "call GooglePlay_Service error");
                        }
                    } catch (Exception e3) {
                        GoogleWrapper.getInstance();
                        GoogleWrapper.onNoticeCallBack(-1, "data error");
                    }
                }
            }
        }
    }
}
