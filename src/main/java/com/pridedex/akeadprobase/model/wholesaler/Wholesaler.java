/*
 * Holds a wholesaler's identity, contact details, file locations and WholesalerSettings, built
 * either from a name and data folder or from a JSON object whose nested settings object is parsed
 * by WholesalerSettings.
 */
package com.pridedex.akeadprobase.model.wholesaler;

import android.util.Log;

import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Wholesaler implements Serializable {

    public int id;


    public String name;


    public String phoneNumber;


    public String faxNumber;


    public String address;


    public String logoUrl;


    public String fileUrlRoot;


    public String dataFolderName;


    public WholesalerSettings settings;


    /**
     * Leaves id at 0 and the other fields, settings included, null; code that reads settings, such
     * as ProductLink's package price rounding, needs an instance built from JSON.
     */
    public Wholesaler(String name, String dataFolderName) {

        this.name = name;
        this.dataFolderName = dataFolderName;
    }

    public Wholesaler(JSONObject json) {

        // A JSONException is logged and stops parsing, so the failing field and those after it,
        // settings included, keep their defaults.
        try {

            id = Method.getInt(json, "id");
            name = Method.getString(json, "name");

            phoneNumber = Method.getString(json, "phoneNumber");
            faxNumber = Method.getString(json, "faxNumber");

            address = Method.getString(json, "address");

            logoUrl = Method.getString(json, "logoUrl");
            fileUrlRoot = Method.getString(json, "fileUrlRoot");

            dataFolderName = Method.getString(json, "dataFolderName");

            settings = new WholesalerSettings(Method.getJsonObject(json, "settings"));

        } catch (JSONException ext) {

            Log.e("Wholesaler Parse", ext.toString());
        }
    }
}
