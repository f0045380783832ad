/*
 * Persists login and sync data in the private shared-preferences file named by
 * SHARED_PREFERENCES_NAME: access token, username, language, last wholesaler load time, a new-data
 * marker and the recently purchased product ids. Public getters and setters are thin wrappers over
 * typed private helpers; each helper opens the preferences file anew and writes with commit, which
 * blocks until the data is written. The string helpers go through ProApplication.context, so they
 * work from attachBaseContext, while the boolean helpers use ProApplication.instance and need
 * onCreate to have run first.
 */
package com.pridedex.akeadprobase.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.trade.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Cache
{
    private static String KEY_ACCESS_TOKEN = "AccessToken";
    private static String KEY_LANGUAGE = "Language";
    private static String KEY_USERNAME = "Username";
    private static String KEY_WHOLESALER_DATA_LAST_LOAD_TIME = "WholesalerDataLastLoadTime";
    private static String KEY_NEW_DATA_DOWNLOADED = "NewDataDownloaded";
    private static String KEY_RECENTLY_PURCHASED_PRODUCTS = "RecentlyPurchasedProducts";
    private static String SHARED_PREFERENCES_NAME = "UserInformation";

    private static void setStringValue(String key, String value) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as an empty string, so a never-set value and an empty one look the same.
     */
    private static String getStringValue(String key) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    private static void setStringSetValue(String key, Set<String> values) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet(key, values);
        editor.commit();
    }

    /**
     * Returns null, not an empty set, when the key was never written; getRecentlyPurchasedProducts
     * relies on that.
     */
    private static Set<String> getStringSetValue(String key) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.getStringSet(key, null);
    }

    private static void setIntegerValue(String key, int value) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear().commit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as 0, indistinguishable from a stored 0.
     */
    private static int getIntegerValue(String key) {
        SharedPreferences sharedPref = ProApplication.context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }

    private static void setBooleanValue(String key, boolean value) {
        SharedPreferences sharedPref = ProApplication.instance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear().commit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false; the primitive result is boxed, so the return is never null.
     */
    private static Boolean getBooleanValue(String key) {
        SharedPreferences sharedPref = ProApplication.instance.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, false);
    }

    public static void setAccessToken(String accessToken) {
        setStringValue(KEY_ACCESS_TOKEN, accessToken);
    }

    public static String getAccessToken() {
        return getStringValue(KEY_ACCESS_TOKEN);
    }

    public static void setUsername(String username) {
        setStringValue(KEY_USERNAME, username);
    }

    public static String getUsername() {
        return getStringValue(KEY_USERNAME);
    }

    public static void setApplicationLanguage(String languageCode) {
        setStringValue(KEY_LANGUAGE, languageCode);
    }

    public static String getApplicationLanguage() {
        return getStringValue(KEY_LANGUAGE);
    }

    public static void setWholesalerDataLastLoadTime(String lastLoadTime) {
        setStringValue(KEY_WHOLESALER_DATA_LAST_LOAD_TIME, lastLoadTime);
    }

    public static String getWholesalerDataLastLoadTime() {
        return getStringValue(KEY_WHOLESALER_DATA_LAST_LOAD_TIME);
    }

    /**
     * Only product ids are kept, as strings in a HashSet, so order is lost and a repeated product
     * collapses to one entry; a null list stores an empty set, which later reads back as no
     * products.
     */
    public static void setRecentlyPurchasedProducts(ArrayList<Product> products) {
        Set<String> recentlyPurchasedProductIds = new HashSet<String>();
        if (products != null) {
            for (Product product : products) {
                recentlyPurchasedProductIds.add(Integer.toString(product.id));
            }
        }

        setStringSetValue(KEY_RECENTLY_PURCHASED_PRODUCTS, recentlyPurchasedProductIds);
    }

    public static List<Product> getRecentlyPurchasedProducts() {
        Set<String> recentlyPurchasedProductIds = getStringSetValue(KEY_RECENTLY_PURCHASED_PRODUCTS);

        List<Product> products = new ArrayList<Product>();
        // Nothing stored yet
        if (recentlyPurchasedProductIds == null) {
            return products;
        }
        // Each id is parsed back to an int and reloaded from the local database; ids whose product
        // is no longer there are skipped, so three stored ids can yield two products. Result order
        // follows set iteration, not purchase order.
        for (String value : recentlyPurchasedProductIds) {
            Product product = ProApplication.dbHelper.getProduct(Integer.parseInt(value));

            if (product != null) {
                products.add(product);
            }
        }

        return products;
    }

    /**
     * Stored as a string, not a boolean, through the string helpers.
     */
    public static void setNewDataDownloaded(String newDataDownloaded) {
        setStringValue(KEY_NEW_DATA_DOWNLOADED, newDataDownloaded);
    }

    public static String getNewDataDownloaded() {
        return getStringValue(KEY_NEW_DATA_DOWNLOADED);
    }
}
