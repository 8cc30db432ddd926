/*
 * Persists a first-run flag and an ad list in one private SharedPreferences file named by
 * MyPREFERENCES. init must run once before any other method, because every read and write goes
 * through the static sharedpreferences field it sets; instances themselves hold no state. The ad
 * list is stored as a Gson JSON string under ADDATA and read back as an ArrayList of AdItem.
 */
package com.telvovel.video.jodne.wala.apps.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telvovel.video.jodne.wala.apps.constants.AppConstants;
import com.telvovel.video.jodne.wala.apps.model.AdItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceUtils {

    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String ADDATA = "data" ;
    public static final String FIRSTRUN = "firstrun";
    public static SharedPreferences sharedpreferences;

    private static PreferenceUtils INSTANCE;

    /**
     * Builds a new instance on each call; since the preferences handle is static, any instance
     * works once init has run.
     */
    public static PreferenceUtils getPreference() {
        INSTANCE = new PreferenceUtils();
        return INSTANCE;
    }

    public void init(Activity context) {
        sharedpreferences = context.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        if(sharedpreferences==null){Log.e("ZOSCA","NULLLLL");}
    }

    public void setFirstRunFlag(boolean b){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(FIRSTRUN,b);
        editor.commit();
    }
    public boolean isFirstRun(){
        // Defaults to true, so a fresh install reports first run until setFirstRunFlag(false) has
        // been committed.
        return sharedpreferences.getBoolean(FIRSTRUN,true);
    }

    public void writeData(){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        Gson gson = new Gson();
        // Serializes whatever AppConstants.AD_LIST_FRESH holds at call time; commit writes
        // synchronously before returning.
        String json = gson.toJson(AppConstants.AD_LIST_FRESH);
        editor.putString(ADDATA, json);
        editor.commit();
    }

    public ArrayList<AdItem> readData(){
        Gson gson = new Gson();
        String json = sharedpreferences.getString(ADDATA, "");
        AdItem adItems[] = gson.fromJson(json, AdItem[].class);
        // Returns null rather than an empty list when nothing usable is stored, e.g. a stored "[]"
        // parses to a zero-length array and so yields null, so callers must null-check.
        if(adItems!=null && adItems.length>0){
            return new ArrayList<AdItem>(Arrays.asList(adItems));
        }else{
            return null;
        }
    }

}
