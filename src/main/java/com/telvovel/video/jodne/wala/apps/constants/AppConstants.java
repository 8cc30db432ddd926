/*
 * Holds the app's global state as public static fields with no methods: request codes, extra keys,
 * server URLs, ad objects with their loaded flags, and a shared tracker. None of the fields is
 * final, so any class can read or reassign any of them at any time. Many reference fields start
 * null and rely on other code assigning them before use.
 */
package com.telvovel.video.jodne.wala.apps.constants;

import android.graphics.Bitmap;

import com.aiming.mdt.nativead.AdInfo;
import com.aiming.mdt.nativead.NativeAd;
import com.telvovel.video.jodne.wala.apps.Utils.CustomAdTimingInterstitial;
import com.telvovel.video.jodne.wala.apps.Utils.IntentRun;
import com.telvovel.video.jodne.wala.apps.model.AdItem;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lazygeniouz.house.ads.HouseAdsInterstitial;

import java.util.ArrayList;

import org.matomo.sdk.Tracker;

public class AppConstants {
    /**
     * The two request codes have distinct values, so a result for one cannot be mistaken for the
     * other.
     */
    public static int SELECT_CAMERA = 888, SELECT_GALLERY = 777;

    /**
     * Except for TYPE_FACE, each key's value equals its own field name, which keeps these keys
     * distinct from one another.
     */
    public static String
            TYPE_FACE = "", TEXT_COLOR = "TEXT_COLOR",
            TEXT_FONT = "TEXT_FONT",
            ADD_NAME = "ADD_NAME", ADD_SYMBOL = "ADD_SYMBOL",
            ADD_FRAME = "ADD_FRAME", ADD_BG = "ADD_BG",
            IS_BG = "IS_BG", FRAMED_BITMAP = "FRAMED_BITMAP",
            ADD_FRAME_MASK = "ADD_FRAME_MASK";

    /**
     * Both lists start null, unlike videoPathList, because nothing here allocates them.
     */
    public static ArrayList<AdItem> AD_LIST, AD_LIST_FRESH;

    /**
     * These are boxed Booleans, so they can be set to null, and unboxing a null would throw.
     */
    public static Boolean FACEBOOKADLOADED = false;
    public static Boolean BACKKEYPRESSED = false;

    public static String resourceStorage = "ciphindiresources", storageDirectory = "cipvideonaam";
    public static boolean FACEBOOOKSHOW = true;
    /**
     * All three ints default to 0 until some caller assigns them.
     */
    public static int VIDEOWIDTH, VIDEOHEIGHT, adShowCounter;
    public static Bitmap tempBitmap;
    /**
     * The array is allocated with exactly two slots, and writes through the shared reference are
     * seen by every reader.
     */
    public static int[] BITMAP_DIMENSION = new int[2];
    public static boolean RIGHTS_PERMANENTLY_DENIED = false;
    /**
     * The list is allocated when the class loads, so it is never null unless it is reassigned.
     */
    public static ArrayList<String> videoPathList = new ArrayList<>();

    public static boolean
            isNativeAdMediaLoaded = false,
            isAdmobNativeLoaded = false,
            isAdmobNativeStartLoaded = false,
            isAdmobNativeSaveLoaded = false,
            isAdmobNativeProgressLoaded = false,
            isAdmobNativeDashboardLoaded = false,
            isAdmobNativeMergeLoaded = false;

    public static String market = "", version = "", resourceURL = "http://app-host.example/hindihelp/";

    /**
     * CHECK ends with an empty p= parameter, so it forms a complete query only after a value is
     * concatenated to it.
     */
    public static String
            AD_SERVER = "http://app-host.example/appads/adapinew.php?limit=24",
            CHECK = "http://inhouse-host.example/inhouseads/check.php?p=",
            QUOTES_SERVER = "http://app-host.example/hindilikhe/servedata.php";

    public static boolean
            wasAdShown = false, isInhouseAdActive = false;

    public static String adNetwork;

    public static Tracker tracker;

    /**
     * One IntentRun instance is created at class load and shared by every user of this field.
     */
    public static IntentRun intentExecuter = new IntentRun();

    /**
     * These ad objects, like the interstitials and unified native ads below, stay null until
     * assigned.
     */
    public static AdInfo splashAdInfo, progressAdInfo, startAdInfo, saveAdInfo;
    public static NativeAd adTimingNativeSplash, adTimingNativeProgress, adTimingNativeStart,
            adTimingNativeSave;
    public static CustomAdTimingInterstitial customAdTimingInterstitial;
    public static boolean adtWasAdShown = false;

    public static HouseAdsInterstitial inhouseInterstitial;
    public static InterstitialAd admobInterstitial;

    public static UnifiedNativeAd
            unifiedNativeAdStatic,
            unifiedNativeAdStartStatic,
            unifiedNativeAdSaveStatic,
            unifiedNativeProgressAdStatic,
            unifiedNativeAdDashboardStatic;

    public static boolean isRelease = false;

    public static boolean isBackFromSaved = false;
}
