/*
 * Holds the basket lines that share one tax rate. From them it derives a subtotal, a total after
 * the owning basket's discount coefficient, and tax on that discounted total.
 */
package com.pridedex.akeadprobase.model.trade;

import java.util.ArrayList;
import java.util.List;

public class BasketItemGroup
{
    public Basket basket;
    public double taxRate;
    public List<BasketItem> basketItems = new ArrayList<>();

    public BasketItemGroup(Basket basket, double taxRate)
    {
        this.basket = basket;
        this.taxRate = taxRate;
    }

    public double getTotalWithoutDiscount()
    {
        double totalWithoutDiscount = 0;

        for (BasketItem basketItem : basketItems)
        {
            // Set-type lines are skipped again here, even though Basket never adds them to a
            // group.
            if(!basketItem.isProductTypeSet())
            {
                totalWithoutDiscount += basketItem.getTotalPriceValue();
            }
        }

        return totalWithoutDiscount;
    }

    public double getTotal()
    {
        // Example: a subtotal of 200 with a coefficient of 0.1 gives 180; at rate 18, getTaxTotal
        // gives 32.4.
        return getTotalWithoutDiscount() * (1 - basket.getDiscountCoefficient());
    }

    public double getTaxTotal()
    {
        return getTotal() * taxRate / 100;
    }
}
