/*
 * Computes basket totals for a client. Lines that are not set-type products are sorted once into
 * groups by their product's tax rate. Each group sums its line totals, applies the client's
 * discount coefficient, and derives tax. The basket sums the group values and rounds them to the
 * current wholesaler's priceRoundingDecimalCount. The grouping is cached on first use, so changes
 * to basketItems afterwards are not reflected.
 */
package com.pridedex.akeadprobase.model.trade;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.model.membership.Client;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

public class Basket
{
    public Date createDate;
    public Client client;
    public List<BasketItemGroup> basketItemGroups;
    /**
     * Must be non-null before any total is requested, because grouping iterates it directly.
     */
    public List<BasketItem> basketItems;
    public Currency currency;
    public String note;

    public Basket(Client client, List<BasketItem> basketItems)
    {
        this.client = client;
        this.basketItems = basketItems;
    }

    // Groups non-set items by their tax rate
    private List<BasketItemGroup> getBasketItemGroups()
    {
        // Computed on the first call only; setting basketItemGroups back to null forces a regroup.
        if (basketItemGroups == null)
        {
            basketItemGroups = new ArrayList<>();

            for (BasketItem basketItem : basketItems)
            {
                if (basketItem.isProductTypeSet() == false)
                {
                    // A product with no tax counts as rate 0, so it shares a group with products
                    // whose rate is explicitly zero.
                    double currentTaxRate = 0;
                    if (basketItem.getProduct().getTax() == null)
                    {
                        currentTaxRate = 0;
                    }
                    else
                    {
                        currentTaxRate = basketItem.getProduct().getTax().rate;
                    }

                    BasketItemGroup currentBasketItemGroup = null;
                    for (BasketItemGroup basketItemGroup : basketItemGroups)
                    {
                        // Groups are matched by exact double equality, so 18.0 merges with 18.0,
                        // but 17.999 starts its own group.
                        if (currentTaxRate == basketItemGroup.taxRate)
                        {
                            currentBasketItemGroup = basketItemGroup;
                            break;
                        }
                    }

                    if (currentBasketItemGroup == null)
                    {
                        currentBasketItemGroup = new BasketItemGroup(this, currentTaxRate);
                        basketItemGroups.add(currentBasketItemGroup);
                    }

                    currentBasketItemGroup.basketItems.add(basketItem);
                }
            }
        }

        return basketItemGroups;
    }

    public double getDiscountCoefficient()
    {
        return client.defaultDiscountCoefficient;
    }

    public double getDiscountRate()
    {
        // A coefficient of 0.15 gives 15.0.
        return client.defaultDiscountCoefficient * 100;
    }

    public double getTotalWithoutDiscount()
    {
        double totalWithoutDiscount = 0;

        for (BasketItemGroup basketItemGroup : getBasketItemGroups())
        {
            totalWithoutDiscount += basketItemGroup.getTotalWithoutDiscount();
        }

        return Method.formatDoubleAsDouble(totalWithoutDiscount, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
    }

    /**
     * Example: one group at rate 18 with a subtotal of 100 and a coefficient of 0.1 gives a total
     * of 90 and tax of 16.2.
     */
    public double getTotal()
    {
        double total = 0;
        for (BasketItemGroup basketItemGroup : getBasketItemGroups())
        {
            total += basketItemGroup.getTotal();
        }

        // Rounding is applied once to the sum of the group totals, not to each group.
        total = Method.formatDoubleAsDouble(total, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);

        return total;
    }

    public double getTotalTax()
    {
        double totalTax = 0;

        for (BasketItemGroup basketItemGroup : getBasketItemGroups())
        {
            totalTax += basketItemGroup.getTaxTotal();
        }

        return Method.formatDoubleAsDouble(totalTax, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
    }

    public double getTotalWithTax()
    {
        // Adds two separately rounded values without rounding again; for example, 90.00 plus 16.20
        // gives 106.20.
        return getTotal() + getTotalTax();
    }
}
