package com.telvovel.video.jodne.wala.apps.adview;

import com.telvovel.video.jodne.wala.apps.model.AdItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAdsFromServer {
    private static GetAdsFromServer instance = null;

    /**
     * A new instance is built on every call, so each caller gets its own list; the static field
     * only keeps the most recent one.
     */
    public static GetAdsFromServer getInstance() {
        instance = new GetAdsFromServer();
        return instance;
    }

    String APP_NAME = "appname";
    String APP_URL = "appurl";
    String APP_ICON = "appicon";

    String response;

    JSONObject jsonObject;
    JSONArray jsonArray;
    ArrayList<AdItem> adList = new ArrayList<>();


    // The returned list is filled asynchronously once the response arrives
    public ArrayList<AdItem> getAdListFromServer(String getAdVURL){
        // Create AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(getAdVURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                // Decodes the body with the platform default charset.
                response = new String(responseBody);
                try {

                    // Parse the response as a JSON object
                    jsonObject = new JSONObject(response);

                    // Extract JSON array from the response
                    jsonArray = jsonObject.getJSONArray("advertisements");
                    // A missing appicon, appname or appurl key throws and ends the loop. Ads
                    // parsed before it stay in the list.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        AdItem adItem = new AdItem("","", "");
                        // Get the JSON object
                        jsonObject = jsonArray.getJSONObject(j);

                        // Retrieve appicon from JSON Object
                        adItem.setAppicon(jsonObject.getString("appicon"));

                        // Retrieve App Name from JSON Object
                        adItem.setAppname(jsonObject.getString("appname"));

                        // Retrieve App URL from JSON Object
                        adItem.setAppurl(jsonObject.getString("appurl"));


                        adList.add(adItem);

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is added, so the returned list stays as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {

            }
        });


        // Returned before the request completes, so the list is normally still empty here. It
        // fills later when onSuccess runs, so an adapter built now sees no ads.
        return adList;
    }
}
