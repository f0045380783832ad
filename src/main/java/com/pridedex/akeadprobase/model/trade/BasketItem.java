/*
 * Models one basket line: a product, a sale unit and quantity, and a price record selected from
 * the product. Lines derived from a set product's links also carry a main item and a custom price.
 * Product, price and main item are loaded lazily from ProApplication.dbHelper and cached, and
 * changing the unit or quantity reselects the price through updatePrice. getCurrentPriceValue
 * either rounds the custom price of a derived line or converts the price record between main and
 * package units. Totals then depend on lineType, and settings come from the current wholesaler of
 * ProApplication.userProfile.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.util.Method;

import java.util.Date;
import java.util.Locale;

public class BasketItem
{

	public int id;
	public int orderNo;
	/**
	 * 0 marks a top-level line. A positive id marks a line derived from a product link, which
	 * makes getCurrentPriceValue use customPriceValue.
	 */
	public int mainBasketItemId;
	private BasketItem mainBasketItem = null;
	public int productId;
	private Product product;
	public int priceId;
	private Price price;
	/**
	 * Kept private so that the setters can rerun updatePrice whenever the unit or quantity
	 * changes.
	 */
	private String unit;
	private double quantity;
    public Double customPriceValue;
    public Date createDate;
	public String lineType;
    public int linkDetail;
    /**
     * Assigned only by the product-link constructor; it stays 0 otherwise.
     */
    public double discountRateForSetProductLink;

	/**
	 * Restores a line with stored values. The price record is not recomputed here; getPrice loads
	 * it later by priceId when that id is positive.
	 */
	public BasketItem(int id, int productId, int priceId,String requestedUnit, double quantity, Date createDate, int mainBasketItemId, Double customPriceValue, int orderNo, String lineType, int linkDetail)
	{
		this.id = id;
		this.productId = productId;
		this.priceId = priceId;
		// A null unit falls back to the product's initial sale unit, which loads the product from
		// the database during construction.
		this.unit = requestedUnit == null? getProduct().getInitialSaleUnit() : requestedUnit;
		this.quantity = quantity;
        this.createDate = createDate;
        this.mainBasketItemId = mainBasketItemId;
        this.customPriceValue = customPriceValue;
        this.orderNo = orderNo;
		this.lineType = lineType;
        this.linkDetail = linkDetail;
	}

	public BasketItem(Product product, int orderNo, int linkDetail)
	{
		// A new line for a product starts with quantity 1, no main item and no custom price, and
		// takes the product type's title as its lineType.
		this(0, product.id, 0, null, 1, null, 0, null, orderNo, Constants.ProductType.getTitle(product.type), linkDetail);

		// Needed because the delegated constructor passes priceId 0; without this call, getPrice
		// would return null.
		updatePrice();
	}

	public BasketItem(ProductLink productLink, double linkCustomPriceValue, BasketItem basketItem, int orderNo, String lineType)
	{
		//copy and change product

		int productId = productLink.getLinkedProduct().id;
		String unit = productLink.getLinkedProduct().unit;
		double quantity = 0;
		//quantity = ((main detail quantity) * (active primary unit packaging quantity) * (target quantity)) / (main link reference quantity)
		if(!basketItem.isPackageUnitSetted())
		{
			// Example: main quantity 4, target 2, reference 1 gives 4 × 2 / 1 = 8.
			quantity = (basketItem.getQuantity() * productLink.targetQuantity) / productLink.referenceQuantity;
		}
		else
		{
			// Example: 4 packages with a packaging quantity of 12, target 2, reference 1 gives 4 ×
			// 12 × 2 / 1 = 96.
			quantity = (basketItem.getQuantity() * basketItem.getProduct().getPackagingQuantity() * productLink.targetQuantity) / productLink.referenceQuantity;
		}

		this.id = 0;
		this.productId = productId;
		this.priceId = 0;
		this.unit = unit;
		this.quantity = quantity;
		this.createDate = null;
		this.mainBasketItemId = basketItem.id;
        this.customPriceValue = null;
        this.orderNo = orderNo;
        this.lineType = lineType;
        this.linkDetail = basketItem.linkDetail;
        // The linked product is assigned directly, so getProduct makes no database lookup for this
        // line.
        this.product = productLink.getLinkedProduct();

        mainBasketItem = basketItem;

        // Example: link price 30, main quantity 5, reference 2, target 1 and link price value 20
        // give floor(5 / 2) × 1 × 20 = 40, then 100 − 30 × 100 / 40 = 25. When the main quantity
        // is below the reference, the floor is 0 and the double division gives an infinite or NaN
        // value.
        discountRateForSetProductLink = 100.0 - (linkCustomPriceValue * 100) / (Math.floor((basketItem.getQuantity() / productLink.referenceQuantity)) * productLink.targetQuantity * productLink.getCurrentPriceValue());

		// An include line keeps the link price unchanged, while a linked line scales it by this
		// line's quantity (for example, 8 × 2.5 = 20). Any other lineType leaves customPriceValue
		// null. Because a non-null value skips updatePrice, price stays null and priceId stays 0.
		if(lineType.equals(Constants.ProductLinkLineType.include))
		{
			setCustomPriceValue(linkCustomPriceValue);
		}
		else if(lineType.equals(Constants.ProductLinkLineType.linked))
		{
			setCustomPriceValue((this.quantity) * linkCustomPriceValue);
		}
	}

	public BasketItem getMainBasketItem()
	{
		if (this.mainBasketItem == null)
        {
			// Loaded by id only when the main item was not passed in, which happens for lines
			// restored by the first constructor.
			this.mainBasketItem = ProApplication.dbHelper.getBasketItem(mainBasketItemId);
        }
		return this.mainBasketItem;
	}

    public String getUnit()
    {
        return this.unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
        updatePrice();
    }

    public boolean isMainUnitSetted()
    {
        // Compares against the product's main unit, which may differ from the unit of the price
        // record.
        return getUnit().equals(getProduct().unit);
    }

	public boolean isPackageUnitSetted()
	{
		// Short-circuits, so a product without a package unit never compares the line's unit with
		// packageUnit.
		return getProduct().hasPackageUnit() && this.unit.equals(getProduct().packageUnit);
	}

    public double getQuantity()
    {
        return this.quantity;
    }

    public void setQuantity(double quantity)
    {
        this.quantity = quantity;
        updatePrice();
    }

	public Product getProduct() {
		if (product == null)
        {
			product = ProApplication.dbHelper.getProduct(productId);
        }
		return product;
	}

	public boolean isProductTypeSet()
	{
		return getProduct().type == Constants.ProductType.set;
	}

	/**
	 * Reselects the sale price for the current unit and quantity. It needs a non-empty unit, a
	 * positive quantity and a product; otherwise it clears both price and priceId. priceId mirrors
	 * the chosen price's id, and 0 means no price.
	 */
	private void updatePrice()
	{
		if (Method.isNotNullOrEmpty(unit) && quantity > 0 && getProduct() != null)
		{
			this.price = getProduct().getSalePrice(unit, quantity);
			if (price == null)
            {
                priceId = 0;
            }
			else
            {
                priceId = price.id;
            }
		}
        else
        {
            price = null;
            priceId = 0;
        }
	}

	public Price getPrice()
	{
		// A priceId of 0 means there is no price, so this returns null even if a Price object is
		// held.
		if (priceId > 0)
		{
			if (price == null)
            {
                price = ProApplication.dbHelper.getPrice(priceId);
            }
			return price;
		}
        return null;
	}

	public void setCustomPriceValue(Double customPriceValue)
	{
		this.customPriceValue = customPriceValue;
		// Only clearing the custom price reselects the regular price; setting a value leaves price
		// and priceId unchanged.
		if (customPriceValue == null)
        {
            updatePrice();
        }
	}

	public double getCurrentPriceValue()
    {
        Wholesaler currentWholesaler = ProApplication.userProfile.currentWholesaler;

        double currentPriceValue = 0;

        // A derived line ignores the price record and uses its custom price, rounded to
        // priceDecimalLimit.
        if(mainBasketItemId > 0)
        {
            currentPriceValue = Method.formatDoubleAsDouble(customPriceValue, currentWholesaler.settings.priceDecimalLimit);
        }
        else
        {
            double packagingQuantity = getProduct().getPackagingQuantity();

            if (getPrice() != null)
            {
                // The checks run in this order. If the units match, the price is used as is. If
                // the line is in the main unit, a package price is divided down, for example 24 /
                // 12 = 2. If the line is in the package unit, a unit price is multiplied up, for
                // example 2 × 12 = 24. If no case matches, the value stays 0.
                if (getUnit().equals(getPrice().unit))
                {
                    currentPriceValue = getPrice().valueWithoutTax;
                }
                else if (isMainUnitSetted())
                {
                    currentPriceValue = getPrice().valueWithoutTax / packagingQuantity;
                }
                else if (isPackageUnitSetted())
                {
                    currentPriceValue = getPrice().valueWithoutTax * packagingQuantity;
                }

                // The price is rounded per unit and then multiplied back, so a package price is a
                // multiple of a rounded unit price: with limit 2, 10 / 3 becomes 3.33, and 3.33 ×
                // 3 gives 9.99.
                if(isPackageUnitSetted() && currentWholesaler.settings.basedOnUnitPrice)
                {
                    currentPriceValue = Method.formatDoubleAsDouble(currentPriceValue / packagingQuantity, currentWholesaler.settings.priceDecimalLimit);
                    currentPriceValue = Method.formatDoubleAsDouble(currentPriceValue * packagingQuantity, currentWholesaler.settings.priceDecimalLimit);
                }
            }
        }

        return currentPriceValue;
	}

    // "L" lines use the main unit sale price, "I" lines the main unit price value, others the current price value
	public double getPriceValueForEdibox()
    {
        double lineCurrentPrice = 0;
        if (lineType.equals(Constants.ProductLinkLineType.linked))
        {
            // A linked line uses the product's sale price for one main unit, not this line's own
            // price record.
            lineCurrentPrice = getProduct().getSalePrice(getProduct().unit, 1).valueWithoutTax;
        }
        else if (lineType.equals(Constants.ProductLinkLineType.include))
        {
            lineCurrentPrice = getCurrentMainUnitPriceValue();
        }
        else
        {
            lineCurrentPrice = this.getCurrentPriceValue();
        }

        return lineCurrentPrice;
    }
	
    public double getCurrentMainUnitPriceValue()
    {
        double currentMainUnitPriceValue = 0;

        // Uses the package unit when the quantity is a whole number of packages: 24 with packaging
        // 12 picks the package unit, while 18 keeps the line's own unit.
        String priceUnit = getProduct().hasPackageUnit() && (Math.floor(getQuantity() / getProduct().getPackagingQuantity()) == (getQuantity() / getProduct().getPackagingQuantity())) ? getProduct().packageUnit : this.getUnit();

		if (getProduct().hasPackageUnit() && priceUnit.equals(getProduct().packageUnit))
		{
			double packagingQuantity = getProduct().getPackagingQuantity();
			Wholesaler currentWholesaler = ProApplication.userProfile.currentWholesaler;

			if (lineType.equals(Constants.ProductLinkLineType.linked))
			{
				// A linked line's current price is a line total, so it is divided by the packaging
				// quantity and the main item's quantity, rounded to 3 decimals, and then formatted
				// to priceDecimalLimit. Locale.CANADA writes a dot decimal separator, which
				// Double.parseDouble accepts.
				currentMainUnitPriceValue = Double.parseDouble(String.format(Locale.CANADA, "%." + currentWholesaler.settings.priceDecimalLimit + "f", Method.formatDoubleAsDouble((getCurrentPriceValue() / packagingQuantity) / getMainBasketItem().getQuantity(), 3)));
			}
			else
			{
				currentMainUnitPriceValue = Double.parseDouble(String.format(Locale.CANADA, "%." + currentWholesaler.settings.priceDecimalLimit + "f", Method.formatDoubleAsDouble(getCurrentPriceValue() / packagingQuantity, 3)));
			}
        }
        else
        {
			if (lineType.equals(Constants.ProductLinkLineType.linked) || lineType.equals(Constants.ProductLinkLineType.include))
			{
				// Example: current price 20, main quantity 4 and line quantity 8 give 20 × 4 / 8 =
				// 10.
				currentMainUnitPriceValue = ((this.getCurrentPriceValue() * getMainBasketItem().quantity) / this.quantity);
			}
			else
			{
				currentMainUnitPriceValue = this.getCurrentPriceValue();
			}
        }

        return currentMainUnitPriceValue;
    }

    public double getCurrentPackagePriceValue()
	{
		double currentPackagePriceValue = 0;

		// A line already in the package unit returns its own price; otherwise the unit price is
		// scaled by the packaging quantity, for example 2 × 12 = 24.
		if(isPackageUnitSetted())
		{
			currentPackagePriceValue = this.getCurrentPriceValue();
		}
		else
		{
			currentPackagePriceValue = this.getCurrentPriceValue() * getProduct().getPackagingQuantity();
		}

		return currentPackagePriceValue;
	}
	
	public double getTotalPriceValue()
	{
		// A linked line's price already includes its quantity (see the product-link constructor),
		// so it is not multiplied here. An include line is multiplied by the main item's quantity,
		// and any other line by its own quantity. Every result is rounded to
		// priceRoundingDecimalCount.
		if(lineType.equals(Constants.ProductLinkLineType.linked))
		{
			return Method.formatDoubleAsDouble(this.getCurrentPriceValue(), ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
		}
		else if(lineType.equals(Constants.ProductLinkLineType.include))
		{
			return Method.formatDoubleAsDouble(this.getCurrentPriceValue() * this.getMainBasketItem().getQuantity(), ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
		}
		else
		{
			return Method.formatDoubleAsDouble(this.getCurrentPriceValue() * this.getQuantity(), ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
		}
	}

    public double getTotalTaxValue()
    {
        // Not rounded: a total of 50 at rate 18 gives 9.0, and 50.05 gives 9.009.
        return this.getTotalPriceValue() * (this.getProduct().getTaxRate() / 100.0);
    }

	/**
	 * Returns 0.0 for a set-type product and null otherwise; it never reads the field of the same
	 * name.
	 */
	public Double getDiscountRateForSetProductLink()
	{
		Double discountRateForSetProductLink = null;

		if(isProductTypeSet())
		{
			discountRateForSetProductLink = 0.0;
		}

		return discountRateForSetProductLink;
	}
}
