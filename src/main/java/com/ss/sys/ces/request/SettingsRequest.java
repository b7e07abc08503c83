/*
 * Request to the "/v2/s" path that decrypts the reply and stores it through SettingsStore only if
 * SettingsStore.validate accepts it.
 */
package com.ss.sys.ces.request;

import android.content.Context;

import com.ss.sys.ces.CryptoUtils;
import com.ss.sys.ces.SettingsStore;

import java.net.HttpURLConnection;

public class SettingsRequest extends BaseRequest {
    public SettingsRequest(Context context, String endpoint) {
        super(context, endpoint);

        url = UrlBuilder.build();
        url += "/v2/s";
        url += buildQueryString();
    }

    @Override
    public boolean onResponse(int code, byte[] response) {
        boolean result = false;

        if (code == HttpURLConnection.HTTP_OK) {
            try {
                if (response != null) {
                    byte[] dec = CryptoUtils.decrypt(response);
                    String json = new String(dec);
                    result = SettingsStore.validate(json);
                    if (result) {
                        SettingsStore.save(json);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
