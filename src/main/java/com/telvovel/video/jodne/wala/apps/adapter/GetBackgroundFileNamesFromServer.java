/*
 * Fetches a JSON listing of background file names from a given URL and turns it into
 * BackgroundItem objects. The expected body is an object whose files array holds objects with a
 * filename string. getInstance hands out a new object each time, so each request fills its own
 * list, and that list is returned at once and filled later in the success callback.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import com.telvovel.video.jodne.wala.apps.model.BackgroundItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBackgroundFileNamesFromServer {
    private static GetBackgroundFileNamesFromServer instance=null;
    String response;
    JSONObject jsonObject;
    JSONArray jsonArray;
    String APP_NAME = "appname";
    String APP_URL = "appurl";
    String APP_ICON = "appicon";
    ArrayList<BackgroundItem> fileNameList = new ArrayList<BackgroundItem>();
    /**
     * Replaces the static field with a fresh instance on each call, so lists from earlier calls
     * are neither cleared nor shared.
     */
    public static GetBackgroundFileNamesFromServer getInstance(){
         instance=new GetBackgroundFileNamesFromServer();
        return instance;
    }
    // the returned list is filled asynchronously once the response arrives
    public ArrayList<BackgroundItem> getFileNameListFromServer(String serverURL) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(serverURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset.
                response = new String(bytes);
                try {
                    jsonObject = new JSONObject(response);
                    jsonArray = jsonObject.getJSONArray("files");
                    // Items are appended one at a time, so a malformed entry stops the loop but
                    // keeps the entries parsed before it.
                    for(int x=0; x<jsonArray.length(); x++) {
                        BackgroundItem item = new BackgroundItem("");
                        // Reuses the jsonObject field for each array element, overwriting the
                        // parsed top-level object.
                        jsonObject = jsonArray.getJSONObject(x);
                        item.setFilename(jsonObject.getString("filename"));
                        fileNameList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
        return fileNameList;
    }

}
