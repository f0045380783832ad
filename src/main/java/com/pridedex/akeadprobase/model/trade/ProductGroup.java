/*
 * A product group identified by code and code path, with a name, a name path and an optional
 * image, built from values or JSON. Its products are fetched from dbHelper by codePath on first
 * request and cached.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ProductGroup implements Serializable {
	public String code;
	public String codePath;
	public String name;
	public String namePath;
	public Image image;
	
	private List<Product> products = null;
	
	public ProductGroup(String code, String codePath, String name, String namePath, Image image) {
		this.code = code;
		this.codePath = codePath;
		this.name = name;
		this.namePath = namePath;
		this.image = image;
	}
	
	/**
	 * Uses strict getters for the four text fields, so a missing key throws; the exception is
	 * printed and the image is then not read.
	 */
	public ProductGroup(JSONObject jsonObject) {
		try {			
			this.code = jsonObject.getString("code");
			this.codePath = jsonObject.getString("codePath");
			this.name = jsonObject.getString("name");
			this.namePath = jsonObject.getString("namePath");
            // When Method.getJsonObject returns null the group has no image. Otherwise the nested
            // object is parsed as an Image, which prints its own parse errors.
            if (Method.getJsonObject(jsonObject, "image") == null)
                this.image =  null;
            else
			    this.image = new Image(Method.getJsonObject(jsonObject, "image"));
		} catch (Exception e) {
			System.out.println("ProductGroup JSON Parse Error! " + e.toString());
		}
	}
	
	/**
	 * Loaded once by codePath; a later change to codePath does not reload the list.
	 */
	public List<Product> getProducts() {
		if (products == null)
			products = ProApplication.dbHelper.getProductsOfProductGroup(this.codePath);
		
		return products;
	}
}
