/*
 * Fetches a category list over HTTP and turns the JSON reply into CategoryItem objects.
 * getCategoryListFromServer starts an asynchronous GET and hands back categoryList straight away.
 * The success callback later parses the reply's "categories" array and appends one item per
 * element to that same list object. getInstance builds a new object on every call, so each caller
 * gets its own list.
 */
package com.telvovel.video.jodne.wala.apps.adapter;

import com.telvovel.video.jodne.wala.apps.model.CategoryItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCategoryFromServer {
    private static GetCategoryFromServer instance = null;

    public static GetCategoryFromServer getInstance() {
        // The static field only ever holds the most recently created instance.
        instance = new GetCategoryFromServer();
        return instance;
    }

    String APP_NAME = "appname";
    String APP_URL = "appurl";
    String APP_ICON = "appicon";

    String response;

    JSONObject jsonObject;
    JSONArray jsonArray;
    ArrayList<CategoryItem> categoryList = new ArrayList<>();


    // The returned list is filled asynchronously once the response arrives
    public ArrayList<CategoryItem> getCategoryListFromServer(String getCategoryURL){
        // Create AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(getCategoryURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {

                // Decodes the body with the platform default charset.
                response = new String(responseBody);
                try {

                    // Parse the response as a JSON object
                    jsonObject = new JSONObject(response);

                    // Extract JSON array from the response
                    jsonArray = jsonObject.getJSONArray("categories");
                    // jsonObject is reused for each element, so after the loop it holds the last
                    // category rather than the whole reply.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Starts with empty strings, and each field is then overwritten; a missing
                        // key throws before the item is added.
                        CategoryItem categoryItem = new CategoryItem("","", "");
                        // Get the JSON object
                        jsonObject = jsonArray.getJSONObject(j);

                        // Retrieve categoryid from JSON Object
                        categoryItem.setCategoryID(jsonObject.getString("categoryid"));

                        // Retrieve categoryname from JSON Object
                        categoryItem.setCategoryName(jsonObject.getString("categoryname"));

                        // Retrieve categoryimage from JSON Object
                        categoryItem.setCategoryImage(jsonObject.getString("categoryimage"));


                        categoryList.add(categoryItem);

                    }



                } catch (Exception e) {
                    // A malformed reply or a missing key ends parsing here, and items added before
                    // the failing element stay in the list.
                    e.printStackTrace();
                }
            }

            // After a failed request nothing is added, so the list stays as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {

            }
        });


        return categoryList;
    }
}
