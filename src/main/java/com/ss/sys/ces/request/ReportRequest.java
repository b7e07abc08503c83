/*
 * Request to the "/v2/r" path whose decrypted reply sets SdkConfig.reportEnabled: an empty reply
 * turns reporting off and any other reply turns it on.
 */
package com.ss.sys.ces.request;

import android.content.Context;

import com.ss.sys.ces.CryptoUtils;
import com.ss.sys.ces.SdkConfig;

import java.net.HttpURLConnection;

public class ReportRequest extends BaseRequest {
    /**
     * A second reference to the same context the base class already stores in its context field.
     */
    private Context context2 = null;

    public ReportRequest(Context context, String endpoint) {
        super(context, endpoint);

        context2 = context;

        url = UrlBuilder.build();
        url += "/v2/r";
        url += buildQueryString();
    }

    @Override
    public boolean onResponse(int code, byte[] response) {
        try {
            if (code == HttpURLConnection.HTTP_OK) {
                if (response != null && response.length > 0) {
                    byte[] dec = CryptoUtils.decrypt(response);
                    String json = new String(dec);

                    if (json.equals("")) {
                        SdkConfig.reportEnabled = false;
                    } else {
                        SdkConfig.reportEnabled = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }
}
