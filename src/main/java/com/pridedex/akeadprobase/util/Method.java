/*
 * Static helpers used across the app: string and email checks, app and device info read through
 * ProApplication's static context and instance, date parsing and formatting, dp and pixel
 * conversion, decimal rounding through text, null-tolerant JSON and Cursor field reads, fade
 * animations, product sorting and locale switching. The class keeps no fields, but the app-info
 * and colour methods dereference ProApplication.instance or ProApplication.context, so these must
 * be set before those methods are called. Every JSON getter goes through exists, so a missing key,
 * or a value whose text is "null", yields the default instead of throwing.
 */
package com.pridedex.akeadprobase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.trade.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Method {

    public static boolean isValidEmail(CharSequence target)
    {
        if (target == null)
        {
            return false;
        }
        else
        {
            // A null target returns false. Otherwise the whole text, not just a substring, must
            // match the platform email pattern.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isNullOrEmpty(String value)
    {
        return (value == null || value.isEmpty());
    }

    public static boolean isNotNullOrEmpty(String value)
    {
        return !isNullOrEmpty(value);
    }


    public static String getSdkVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }


    public static int getColor(int resId)
    {
        // The two-argument getColor(int, Theme) exists only from API 23. Older releases fall back
        // to the one-argument form. A null theme means no theme attributes are resolved.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            return ProApplication.context.getResources().getColor(resId, null);
        }
        else
        {
            return ProApplication.context.getResources().getColor(resId);
        }
    }


    public static Date createDate(String date, String format)
    {
        // Returns null both for null or empty input and for text that fails to parse, so callers
        // cannot tell these apart. The formatter uses the default locale.
        if (isNotNullOrEmpty(date))
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            try
            {
                return dateFormat.parse(date);
            }
            catch(ParseException e)
            {
                Log.e("Method / createDate", e.toString());
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    public static String getFormattedDate(Date date, String format)
    {
        // There is no null guard here, unlike createDate, so date must be non-null.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    public static String getAndroidVersionName() {
        try{
            // Flags 0 request only basic package info. Any failure is logged and gives null.
            return ProApplication.instance.getPackageManager().getPackageInfo(ProApplication.instance.getPackageName(), 0).versionName;
        }
        catch(Exception e)
        {
            Log.e("getAndroidVersionName", e.toString());
            return null;
        }
    }

    public static int getAndroidVersionCode() {
        try{
            // On failure this returns 0, so callers should read 0 as an unknown version.
            return ProApplication.instance.getPackageManager().getPackageInfo(ProApplication.instance.getPackageName(), 0).versionCode;
        }
        catch(Exception e)
        {
            Log.e("getAndroidVersionCode", e.toString());
            return 0;
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(ProApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName()
    {
        return Build.MODEL;
    }

    public static int getDpValue(int value, Context context) {
        // Treats value as dp and returns pixels rounded to the nearest whole number.
        // applyDimension multiplies by the display density, so 10 at density 2.0 gives 20.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics()));
    }
    public static int getPxValue(int value, Context context) {
        // This scales by the physical horizontal dpi over 160, not by the logical density. For
        // example, 10 on a screen with xdpi 320 gives round(10 * 2.0) = 20.
        return Math.round(value * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    public static String formatDoubleAsString(Double doubleValue, int decimalDigits)
    {
        String formatString = "#0";
        // Builds the pattern one digit at a time: decimalDigits 2 adds "." then "0" on the first
        // pass and "0" on the second, giving "#0.00". A value of 0 or below leaves "#0", with no
        // decimal point.
        for (int index = 1; index <= decimalDigits; index++) {
            if (index == 1) formatString += ".";
            formatString += "0";
        }
        // US symbols write ASCII digits and a dot whatever the default locale, which keeps the
        // text parseable by Double.parseDouble below. The pattern "#0.00" has no grouping, so
        // there is no comma to swap.
        DecimalFormat decimalFormat = new DecimalFormat(formatString, DecimalFormatSymbols.getInstance(Locale.US));
        // DecimalFormat rounds half-even by default, so 0.125 with two digits becomes "0.12", not
        // "0.13".
        return decimalFormat.format(doubleValue).replace(",",".");
    }

    public static Double formatDoubleAsDouble(Double doubleValue, int decimalDigits)
    {
        // Round-trips through text so the result carries the rounded value; 3.14159 with 2 digits
        // becomes "3.14" and then 3.14.
        return Double.parseDouble(formatDoubleAsString(doubleValue, decimalDigits));
    }

    public static Boolean exists(JSONObject jsonObject, String field)
    {
        if(jsonObject == null) return false;
        if (!jsonObject.has(field)) return false;
        try {
            // JSON null turns into the text "null", and so does a literal "null" string, so both
            // count as absent. Numbers, booleans and nested values turn into text and count as
            // present.
            return !jsonObject.getString(field).equals("null");
        }
        catch(JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //with Default Value
    public static int getInt(JSONObject jsonObject, String field, int defaultValue) throws JSONException { if(exists(jsonObject, field)) return jsonObject.getInt(field); else return defaultValue; }
    /**
     * A present value that cannot be coerced to the requested type, such as "abc" read as a
     * number, still throws JSONException to the caller. Only absent or null fields fall back to
     * defaultValue. The int overload above works the same way.
     */
    public static String getString(JSONObject jsonObject, String field, String defaultValue) throws JSONException { if(exists(jsonObject, field)) return jsonObject.getString(field); else return defaultValue; }
    public static Double getDouble(JSONObject jsonObject, String field, Double defaultValue) throws JSONException { if(exists(jsonObject, field)) return jsonObject.getDouble(field); else return defaultValue; }
    public static Boolean getBoolean(JSONObject jsonObject, String field, Boolean defaultValue) throws JSONException { if(exists(jsonObject, field)) return jsonObject.getBoolean(field); else return defaultValue; }


    //with Default Value (0 / "" / 0.0 / false)
    public static int getInt(JSONObject jsonObject, String field) throws JSONException { return getInt(jsonObject, field, 0); }
    /**
     * The JSON string default is "" here, while the Cursor string overload below defaults to null.
     */
    public static String getString(JSONObject jsonObject, String field) throws JSONException { return getString(jsonObject, field, ""); }
    public static Double getDouble(JSONObject jsonObject, String field) throws JSONException { return getDouble(jsonObject, field, 0.0); }
    public static Boolean getBoolean(JSONObject jsonObject, String field) throws JSONException { return getBoolean(jsonObject, field, false); }


    /**
     * Returns null rather than an empty object when the field is absent or null.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String field) throws JSONException { if(exists(jsonObject, field)) return jsonObject.getJSONObject(field); else return null; }


    /**
     * field must name a column of the cursor, and the cursor must sit on a row. Only a SQL NULL
     * falls back to defaultValue.
     */
    public static String getString(Cursor cursor, String field, String defaultValue) { String value = cursor.getString(cursor.getColumnIndex(field)); if(value != null) return value; else return defaultValue; }
    public static String getString(Cursor cursor, String field) { return getString(cursor, field, null); }
    public static int getInt(Cursor cursor, String field) { return cursor.getInt(cursor.getColumnIndex(field)); }
    public static double getDouble(Cursor cursor, String field) { return cursor.getDouble(cursor.getColumnIndex(field)); }
    /**
     * The stored long is taken as milliseconds since the epoch.
     */
    public static Date getDateForLong(Cursor cursor, String field) { return new Date(cursor.getLong(cursor.getColumnIndex(field))); }

    public static void fadeOut(View view, long duration)
    {
        // Alpha goes from 1 to 0 with an accelerating curve, so the fade starts slowly and speeds
        // up at the end.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(duration);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // An alpha animation changes only drawing, so the view is set INVISIBLE at the end
                // to stay hidden. INVISIBLE keeps its layout space.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationStart(Animation animation) { }
        });


        // Clearing first cancels any running animation on the view, such as a fade-in still in
        // progress, before this one starts.
        view.clearAnimation();
        view.startAnimation(fadeOut);
    }
    public static void fadeOut(View view)
    {
        // The default duration is 300 ms, the same as fadeIn.
        fadeOut(view, 300);
    }


    public static void fadeIn(View view, long duration)
    {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(duration);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) { view.clearAnimation(); }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationStart(Animation animation) { }
        });

        view.clearAnimation();
        // The view is made visible before starting so the animation draws it from alpha 0. This
        // undoes the INVISIBLE that fadeOut leaves.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(fadeIn);
    }
    public static void fadeIn(View view)
    {
        fadeIn(view, 300);
    }


    public static void sortProducts(List<Product> products, Enum.SortingMethod sortingMethod) {
        // The mode is rechecked on every comparison. For any SortingMethod not listed, the
        // comparator returns 0 for every pair, and because Collections.sort is stable the list
        // keeps its order. ByGroup sorts only ascending.
        Collections.sort(products, (o1, o2) -> sortingMethod == Enum.SortingMethod.ByNameAscending
                ? o1.name.compareTo(o2.name)
                : sortingMethod == Enum.SortingMethod.ByNameDescending
                ? o2.name.compareTo(o1.name)
                : sortingMethod == Enum.SortingMethod.ByCodeAscending
                ? o1.code.compareTo(o2.code)
                : sortingMethod == Enum.SortingMethod.ByCodeDescending
                ? o2.code.compareTo(o1.code)
                : sortingMethod == Enum.SortingMethod.ByGroup
                ? o1.groupCodePath.compareTo(o2.groupCodePath)
                : 0);
    }

    public static Context setLanguage(Context context, String language) {

        // A bare language code such as "en" gives a locale with no country.
        Locale locale = new Locale(language);

        Configuration configuration = context.getResources().getConfiguration();
        // This changes the resources' own configuration object in place and returns the same
        // context, not a new one.
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

        return context;
    }

    public static String getSystemLanguage() {
        // Returns only the language part of the default locale, for example "en" for en_US.
        return Locale.getDefault().getLanguage();
    }
}
