/*
 * Represents a catalogue product with its units, packaging, stock, tax class, group path and
 * campaign code, parsed from JSON or built from values. Related group, campaign, tax, prices,
 * images and links are loaded on demand through ProApplication.dbHelper and cached on the
 * instance. getSalePrice picks a price for a unit and quantity and converts it between base unit
 * and package unit using getPackagingQuantity. The unit helpers decide which units a sale may use.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Product implements Serializable {
	public int id;
	public String universalKey;
	public String name;
	public String code;
	public String groupCodePath;
	public String unit;
	public String packageUnit;
    /**
     * Raw value from the source. Read it through getPackagingQuantity, which returns 1 when there
     * is no distinct package unit or this value is not positive.
     */
    private double packagingQuantity;
	public int taxClassId;
	public int stockQuantity;
    public int stockPackageQuantity;
	public boolean isHighlighted;
	public String campaignCode;
    public int type;

	/**
	 * Fields from here down are on-demand caches; null means not yet loaded.
	 */
	private List<Price> prices = null;
	private List<ProductImage> images = null;
    private Tax tax;
    private ProductGroup group;
    private Campaign campaign;
    private ArrayList<ProductLink> productLinks = null;

	public Product(int id, String universalKey, String name, String code, String groupCodePath, String unit, String packageUnit, double packagingQuantity, int taxClassId, int stockQuantity, int stockPackageQuantity, boolean isHighlighted, String campaignCode, int type) {
		this.id = id;
        this.universalKey = universalKey;
		this.name = name;
		this.code = code;
		this.groupCodePath = groupCodePath;
		this.unit = unit;
		this.packageUnit = packageUnit;
		this.packagingQuantity = packagingQuantity;
		this.taxClassId = taxClassId;
		this.stockQuantity = stockQuantity;
		this.stockPackageQuantity = stockPackageQuantity;
		this.isHighlighted = isHighlighted;
        this.campaignCode = campaignCode;
        this.type = type;
	}
	
	/**
	 * The core fields use strict JSONObject getters, so a missing key throws and stops parsing.
	 * campaignCode and type go through the Method helpers. Any exception is printed, leaving later
	 * fields at defaults.
	 */
	public Product(JSONObject jsonObject) {
		try {			
			this.id = jsonObject.getInt("id");
			this.universalKey = jsonObject.getString("universalKey");
			this.name = jsonObject.getString("name");
			this.code = jsonObject.getString("code");
			this.groupCodePath = jsonObject.getString("groupCodePath");
			this.unit = jsonObject.getString("unit");
			this.packageUnit = jsonObject.getString("packageUnit");
			this.packagingQuantity = jsonObject.getDouble("packagingQuantity");
			this.taxClassId = jsonObject.getInt("taxClassId");
			this.stockQuantity = jsonObject.getInt("stockQuantity");
			this.stockPackageQuantity = jsonObject.getInt("stockPackageQuantity");
			this.isHighlighted = jsonObject.getBoolean("isHighlighted");
            this.campaignCode = Method.getString(jsonObject, "campaignCode");
            this.type = Method.getInt(jsonObject, "type");
		} catch (Exception e) {
			System.out.println("Product JSON Parse Error! " + e.toString());
		}
	}

    public ProductGroup getGroup() {
        if (group == null)
            group = ProApplication.dbHelper.getProductGroup(groupCodePath);
        return group;
    }

    public Campaign getCampaign() {
        if (campaign == null)
            campaign = ProApplication.dbHelper.getCampaign(campaignCode);
        return campaign;
    }

    public Tax getTax() {
        if (tax == null)
            tax = ProApplication.dbHelper.getTax(this.taxClassId);
        return tax;
    }

    /**
     * Returns 0 when dbHelper finds no Tax for taxClassId, otherwise that tax's rate.
     */
    public double getTaxRate() {
        if (getTax() == null)
            return 0;
        return getTax().rate;
    }

    /**
     * Caches the full price list for this product. getSalePrice does not use this cache; it runs
     * its own filtered query on every call.
     */
    public List<Price> getPrices() {
        if (prices == null)
            prices = ProApplication.dbHelper.getPricesOfProduct(this.id);
        return prices;
    }

    public List<ProductImage> getImages() {
        if (images == null)
            images = ProApplication.dbHelper.getProductImagesOfProduct(this.id);
        return images;
    }

    /**
     * Returns null for a quantity below 1, or for a unit that is neither unit nor packageUnit.
     */
    public Price getSalePrice(String unit, double quantity) {
        if (quantity < 1)
            return null;

        if (!unit.equals(this.unit) && !unit.equals(this.packageUnit))
            return null;

        // Converts to base units for the query: packageUnit "box" with packaging quantity 12 and
        // quantity 3 gives 36. The query also filters by the current client's paymentConditionId.
        double stockQuantity = unit.equals(this.packageUnit) ? quantity * getPackagingQuantity() : quantity;
        List<Price> prices = ProApplication.dbHelper.getPricesOfProduct(this.id, unit, stockQuantity, ProApplication.userProfile.currentClient.paymentConditionId);
        if (prices.size() > 0) {
            // Only the first returned price is used; the order comes from dbHelper.
            Price price = prices.get(0);
            // Converts a price stored for the other unit. With packaging quantity 12, a box price
            // of 24 requested in the base unit becomes 2, and a base price of 2 requested in boxes
            // becomes 24. The returned Price object itself is modified.
            if (!unit.equals(price.unit)) {
                if (unit.equals(this.unit)) {
                    price.valueWithTax = price.valueWithTax / getPackagingQuantity();
                    price.valueWithoutTax = price.valueWithoutTax / getPackagingQuantity();
                }
                else {
                    price.valueWithTax = price.valueWithTax * getPackagingQuantity();
                    price.valueWithoutTax = price.valueWithoutTax * getPackagingQuantity();
                }
                price.unit = unit;
            }
            return price;
        }
        else
            return null;
    }

    /**
     * When either unit is empty, returns whichever is set, preferring packageUnit, or null when
     * both are empty. When both are set and equal, returns unit. Otherwise the current
     * wholesaler's unitBehaviour picks unit for unitIsPrimary and packageUnit for any other value.
     */
    public String getInitialSaleUnit() {
        if (!Method.isNotNullOrEmpty(this.unit) || !Method.isNotNullOrEmpty(this.packageUnit)) {
            if (Method.isNotNullOrEmpty(this.packageUnit))
                return this.packageUnit;
            else if (Method.isNotNullOrEmpty(this.unit))
                return this.unit;
            else
                return null;
        }
        else {
            if (this.packageUnit.equals(this.unit))
                return this.unit;
            else
                if (ProApplication.userProfile.currentWholesaler.settings.unitBehaviour == Constants.UnitBehaviour.unitIsPrimary)
                    return this.unit;
                else
                    return this.packageUnit;
        }

    }

    /**
     * Adds unit first, then packageUnit only when it is non-empty and different, so equal units
     * appear once. The list is empty when both units are empty.
     */
    public List<String> getSaleUnitOptions() {
        List<String> result = new ArrayList<String>();
        if (Method.isNotNullOrEmpty(this.unit))
            result.add(this.unit);
        if (Method.isNotNullOrEmpty(this.packageUnit) && !this.packageUnit.equals(this.unit))
            result.add(this.packageUnit);
        return result;
    }

    public boolean hasPackageUnit() {
        return Method.isNotNullOrEmpty(this.packageUnit) && !this.packageUnit.equals(this.unit);
    }

    /**
     * With unit "pc", packageUnit "box" and a stored value of 12, this returns 12. Equal units or
     * a stored 0 give 1, which keeps the divisions in getSalePrice away from zero.
     */
    public double getPackagingQuantity() {
        if (hasPackageUnit() && packagingQuantity > 0)
            return packagingQuantity;
        else
            return 1;
    }

    /**
     * Loads and caches the full price list if it is not yet loaded.
     */
    public boolean hasPrice() {
        return getPrices().size() > 0;
    }

    /**
     * Not cached: every call queries dbHelper again.
     */
    public boolean isFavorite() {
        return ProApplication.dbHelper.getFavoriteProduct(id) != null;

    }

    /**
     * Loads the links with a second argument of 0 and caches them.
     */
    public ArrayList<ProductLink> getProductLinks() {
        if (productLinks == null)
            productLinks = ProApplication.dbHelper.getProductLinksOfProduct(this, 0);
        return productLinks;
    }

    /**
     * Filters the cached links by type into a new list on each call. The result is empty when none
     * match.
     */
    public ArrayList<ProductLink> getProductLinks(int type) {
        ArrayList<ProductLink> linksOfType = new ArrayList<ProductLink>();
        for (int i = 0; i < getProductLinks().size(); i++)
            if (getProductLinks().get(i).type == type)
                linksOfType.add(getProductLinks().get(i));
        return linksOfType;
    }
}
