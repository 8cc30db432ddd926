/*
 * Sends a one-way HTTP GET reporting the app name, market, device ID and version to a remote
 * tracker endpoint, through a single shared instance.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.util.Base64;

import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class callback {
    private static final callback INSTANCE = new callback();

    private AsyncHttpClient client;

    public static callback getInstance(){
        return INSTANCE;
    }

    /**
     * Creates a new AsyncHttpClient on every call, replacing the one held in the field.
     */
    public void call(String app_name,String deviceID){
        client=new AsyncHttpClient();
        String URL="";
        try {
            // The endpoint prefix is Base64-decoded, then the app name, market, device ID and
            // version are appended as query values exactly as given, with no encoding step.
            URL= new String(Base64.decode("aHR0cDovL2FwcGNpbGlvdXMuY29tL3RyYWNrZXIvYXBwdC5waHA/YXBwbmFtZT0=", Base64.DEFAULT),"UTF-8")+app_name+ "&market="+AppConstants.market+ "&id="+deviceID+"&v="+AppConstants.version;
            client.get(URL, new AsyncHttpResponseHandler() {
                // Both outcomes are ignored, so the caller gets no signal whether the request
                // succeeded.
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
