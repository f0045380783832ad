/*
 * Holds the tax rate for one tax class under one tax regime, built from values or from a JSON
 * object.
 */
package com.pridedex.akeadprobase.model.trade;

import java.io.Serializable;

import org.json.JSONObject;

public class Tax implements Serializable {

    public int taxClassId;


    public int taxRegimeId;


    public double rate;


    public Tax(int taxClassId, int taxRegimeId, double rate) {

        this.taxClassId = taxClassId;
        this.taxRegimeId = taxRegimeId;
        this.rate = rate;
    }

    public Tax(JSONObject json) {

        // Any exception, including a missing key, is printed and leaves the remaining fields at
        // zero.
        try {

            this.taxClassId = json.getInt("taxClassId");
            this.taxRegimeId = json.getInt("taxRegimeId");
            this.rate = json.getDouble("rate");

        } catch (Exception e) {

            System.out.println("Tax JSON Parse Error! " + e.toString());
        }
    }

}
