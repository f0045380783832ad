/*
 * Application base class that keeps process-wide state in static fields: the instance and its
 * context, the database helper, the wholesaler data handler, the user profile and the wholesaler
 * list. attachBaseContext runs first and wraps the context in the chosen language; onCreate then
 * publishes instance and builds the Volley queue and the local data objects, so the statics that
 * other classes read are filled only after both have run. The wholesaler list decides whether the
 * app counts as customized.
 */
package com.pridedex.akeadprobase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.local.DatabaseHelper;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler;
import com.pridedex.akeadprobase.model.membership.UserProfile;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.util.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;

public class ProApplication extends Application {
    public static String message = "";

    public static ProApplication instance;
    /**
     * Maps a base activity class to its replacement; read by getActivityClass.
     */
    public static HashMap<Class<Activity>, Class<Activity>> activityMap;
    public static Context context;

    public static DatabaseHelper dbHelper;
    public static WholesalerDataHandler wholesalerDataHandler;

    public static UserProfile userProfile;
    protected List<Wholesaler> wholesalers = null;
    public static List<Wholesaler> getWholesalers() {
        return instance.wholesalers;
    }
    protected RequestQueue requestQueue;
    protected String versionName = "";

    public String getVersionName() {
        return versionName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // context must be set before getCurrentLanguageCode, because Cache reads shared
        // preferences through it; it is then replaced by the language-wrapped context.
        context = base;
        String languageCode = getCurrentLanguageCode();
        base = Method.setLanguage(base, languageCode);
        context = base;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        requestQueue = Volley.newRequestQueue(this);

        dbHelper = new DatabaseHelper(this);
        wholesalerDataHandler = new WholesalerDataHandler();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static Class<?> getActivityClass(Class<?> cls) {
        try {
            // A null activityMap throws here and the catch returns cls unchanged, as does a
            // missing key or a null mapping.
            if (activityMap.containsKey(cls)) {
                Class<Activity> activityClass = activityMap.get(cls);
                if (activityClass != null) {
                    return activityClass;
                }
            }
        } catch (Throwable e) {
            return cls;
        }

        return cls;
    }

    public static boolean isCustomizedApp() {
        return getWholesalers() != null && getWholesalers().size() > 0;

    }

    public static boolean isNotCustomizedApp() {
        return !isCustomizedApp();
    }

    public static boolean hasMultipleBranches() {
        return isCustomizedApp() && getWholesalers().size() > 1;
    }

    public static String getCurrentLanguageCode() {
        String response = "";

        try {
            response = Cache.getApplicationLanguage();
        } catch (Exception ex) {
            Log.e("PRO APP", ex.toString());
        }

        // An empty or unreadable stored language falls back to the system one, limited to tr, de,
        // fr or en: a system language of es gives en.
        if (response.isEmpty()) {
            response = Method.getSystemLanguage();
            if (!response.equals("tr") && !response.equals("de") && !response.equals("fr"))
                response = "en";
        }

        return response;
    }
}
