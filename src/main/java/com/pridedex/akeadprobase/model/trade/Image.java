/*
 * Holds an image's original URL, update date and optional small, medium and large thumbnail URLs.
 * The display getters fall back down a chain: large uses medium when empty, medium uses small, and
 * small uses the original URL. Each full-URL getter passes its choice to generateFullUrl, which
 * prefixes the current wholesaler's file root and appends the update date.
 */
package com.pridedex.akeadprobase.model.trade;

import android.text.TextUtils;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Image implements Serializable {
    private String url;
    public Date updateDate;
    private String smallThumbnailUrl;
    private String mediumThumbnailUrl;
    private String largeThumbnailUrl;

    public Image(String url, Date updateDate, String smallThumbnailUrl, String mediumThumbnailUrl, String largeThumbnailUrl) {
        this.url = url;
        this.updateDate = updateDate;
        this.smallThumbnailUrl = smallThumbnailUrl;
        this.mediumThumbnailUrl = mediumThumbnailUrl;
        this.largeThumbnailUrl = largeThumbnailUrl;
    }


    /**
     * Any exception, including a date parse failure, is printed. Fields after the failing key stay
     * null.
     */
    public Image(JSONObject imageJson) {
        try {
            url = Method.getString(imageJson, "url");
            // Parsed with the date-time format rather than the date-only one, since
            // generateFullUrl formats this value down to seconds.
            updateDate = Method.createDate(Method.getString(imageJson, "updateDate"), Constants.webServiceDateTimeFormat);
            smallThumbnailUrl = Method.getString(imageJson, "smallThumbnailUrl");
            mediumThumbnailUrl = Method.getString(imageJson, "mediumThumbnailUrl");
            largeThumbnailUrl = Method.getString(imageJson, "largeThumbnailUrl");
        } catch (Exception e) {
            System.out.println("Image JSON Parse Error! " + e.toString());
        }
    }

    public String getOriginalSizeUrl() {
        return this.url;
    }

    public String getSmallThumbnailDisplayUrl() {
        return TextUtils.isEmpty(this.smallThumbnailUrl) ? getOriginalSizeUrl(): this.smallThumbnailUrl;
    }

    public String getMediumThumbnailDisplayUrl() {
        return TextUtils.isEmpty(this.mediumThumbnailUrl) ? getSmallThumbnailDisplayUrl(): this.mediumThumbnailUrl;
    }

    /**
     * With large and medium empty and small set, this returns the small thumbnail URL. With all
     * three empty it returns url.
     */
    public String getLargeThumbnailDisplayUrl() {
        return TextUtils.isEmpty(this.largeThumbnailUrl) ? getMediumThumbnailDisplayUrl(): this.largeThumbnailUrl;
    }

    public String getFullOriginalSizeUrl() {
        return generateFullUrl(getOriginalSizeUrl());
    }

    public String getFullSmallThumbnailDisplayUrl() {
        return generateFullUrl(getSmallThumbnailDisplayUrl());
    }

    public String getFullMediumThumbnailDisplayUrl() {
        return generateFullUrl(getMediumThumbnailDisplayUrl());
    }

    public String getFullLargeThumbnailDisplayUrl() {
        return generateFullUrl(getLargeThumbnailDisplayUrl());
    }

    /**
     * Builds fileUrlRoot + url + "?date=" + updateDate formatted as yyyyMMddHHmmss; with root "R/"
     * and url "a.jpg" the result is "R/a.jpg?date=" followed by 14 digits. A null url gives "".
     * ProApplication.userProfile.currentWholesaler must be set.
     */
    private String generateFullUrl(String url) {
        if (url != null)
            return ProApplication.userProfile.currentWholesaler.fileUrlRoot + url + "?date=" + Method.getFormattedDate(this.updateDate, "yyyyMMddHHmmss");
        else
            return "";
    }

}
