/*
 * Turns JSON arrays from trade-related server responses into typed lists of model objects, for
 * subclasses of this abstract Dao to use. Every parse method follows the same pattern: it passes
 * the JSONObject at each index to the model's constructor, in array order, and returns the filled
 * ArrayList. Any exception inside the loop is reported through onAfterFailedRequest as a
 * Client_ParseError, and the method then returns null instead of a partial list. That includes a
 * null array, an element that is not an object, or a model constructor that throws.
 */
package com.pridedex.akeadprobase.data.remote.base;

import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.trade.Barcode;
import com.pridedex.akeadprobase.model.trade.Campaign;
import com.pridedex.akeadprobase.model.trade.Delivery;
import com.pridedex.akeadprobase.model.trade.DeliveryItem;
import com.pridedex.akeadprobase.model.trade.FavoriteProduct;
import com.pridedex.akeadprobase.model.trade.Invoice;
import com.pridedex.akeadprobase.model.trade.InvoiceItem;
import com.pridedex.akeadprobase.model.trade.Order;
import com.pridedex.akeadprobase.model.trade.OrderItem;
import com.pridedex.akeadprobase.model.trade.Price;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.model.trade.ProductImage;
import com.pridedex.akeadprobase.model.trade.ProductLink;
import com.pridedex.akeadprobase.model.trade.Tax;
import com.pridedex.akeadprobase.util.Enum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Holds no state of its own; it only adds the parse helpers on top of Dao.
 */
public abstract class TradeDao extends Dao {

    /**
     * Passes the endpoint, request method and delegate straight to Dao; concrete subclasses choose
     * these values.
     */
    public TradeDao(String endPoint, int method, DaoDelegate delegate) {
        super(endPoint, method, delegate);
    }

    /**
     * Example: an array of three objects yields a three-element list in the same order. An empty
     * array skips the loop and returns an empty list, not null.
     */
    protected List<ProductGroup> parseProductGroupList(JSONArray jsonArray) {
        try {
            List<ProductGroup> productGroupList = new ArrayList<>();
            // getJSONObject throws if element i is not an object. That jumps to the catch and
            // discards the elements already added.
            for (int i = 0; i < jsonArray.length(); i++) {
                productGroupList.add(new ProductGroup(jsonArray.getJSONObject(i)));
            }
            return productGroupList;
        } catch (Exception e) {
            // The message carries the class and method name plus the exception's toString, so the
            // failing parser and its cause both appear; the leading space is part of the text.
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseProductGroupList " + e.toString()));
            // Callers must check for null: it means a failure that has already been reported,
            // which is different from an empty list.
            return null;
        }
    }

    /**
     * Products use the same pattern: one Product per element, or null after reporting any failure.
     */
    protected List<Product> parseProductList(JSONArray jsonArray) {
        try {
            List<Product> productList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                productList.add(new Product(jsonArray.getJSONObject(i)));
            }
            return productList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseProductList " + e.toString()));
            return null;
        }
    }
    /**
     * Builds ProductLink objects; the error text names parseProductLinksList, so failures here can
     * be told apart from parseProductList.
     */
    protected List<ProductLink> parseProductLinksList(JSONArray jsonArray) {
        try {
            List<ProductLink> productLinkList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                productLinkList.add(new ProductLink(jsonArray.getJSONObject(i)));
            }
            return productLinkList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseProductLinksList " + e.toString()));
            return null;
        }
    }
    /**
     * FavoriteProduct list in server order; an exception at any index returns null rather than the
     * favorites parsed so far.
     */
    protected List<FavoriteProduct> parseFavoriteProductList(JSONArray jsonArray) {
        try {
            List<FavoriteProduct> favoriteProductList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                favoriteProductList.add(new FavoriteProduct(jsonArray.getJSONObject(i)));
            }
            return favoriteProductList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseFavoriteProductList " + e.toString()));
            return null;
        }
    }
    /**
     * A null array throws on length() inside the try, so it is reported as a parse error and
     * yields null.
     */
    protected List<Barcode> parseBarcodeList(JSONArray jsonArray) {
        try {
            List<Barcode> barcodeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                barcodeList.add(new Barcode(jsonArray.getJSONObject(i)));
            }
            return barcodeList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseBarcodeList " + e.toString()));
            return null;
        }
    }
    /**
     * Campaign list built element by element; empty input gives an empty list.
     */
    protected List<Campaign> parseCampaignList(JSONArray jsonArray) {
        try {
            List<Campaign> campaignList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                campaignList.add(new Campaign(jsonArray.getJSONObject(i)));
            }
            return campaignList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseCampaignList " + e.toString()));
            return null;
        }
    }
    /**
     * Each entry must be a JSON object for getJSONObject to succeed; otherwise the whole call
     * returns null.
     */
    protected List<ProductImage> parseProductImageList(JSONArray jsonArray) {
        try {
            List<ProductImage> productImageList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                productImageList.add(new ProductImage(jsonArray.getJSONObject(i)));
            }
            return productImageList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseProductImageList " + e.toString()));
            return null;
        }
    }
    /**
     * Tax list with the same null-on-failure contract, with the error tagged parseTaxList.
     */
    protected List<Tax> parseTaxList(JSONArray jsonArray) {
        try {
            List<Tax> taxList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                taxList.add(new Tax(jsonArray.getJSONObject(i)));
            }
            return taxList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseTaxList " + e.toString()));
            return null;
        }
    }
    /**
     * One Price per element, in the order the server sent them.
     */
    protected List<Price> parsePriceList(JSONArray jsonArray) {
        try {
            List<Price> priceList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                priceList.add(new Price(jsonArray.getJSONObject(i)));
            }
            return priceList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parsePriceList " + e.toString()));
            return null;
        }
    }
    /**
     * A failure on any element is reported once, and the whole result is null.
     */
    protected List<Order> parseOrderList(JSONArray jsonArray) {
        try {
            List<Order> orderList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                orderList.add(new Order(jsonArray.getJSONObject(i)));
            }
            return orderList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseOrderList " + e.toString()));
            return null;
        }
    }
    /**
     * OrderItem list, parsed from whatever array the caller passes, independently of
     * parseOrderList.
     */
    protected List<OrderItem> parseOrderItemList(JSONArray jsonArray) {
        try {
            List<OrderItem> orderItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                orderItemList.add(new OrderItem(jsonArray.getJSONObject(i)));
            }
            return orderItemList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseOrderItemList " + e.toString()));
            return null;
        }
    }
    /**
     * Returns a filled list on success, or null after onAfterFailedRequest on failure.
     */
    protected List<Delivery> parseDeliveryList(JSONArray jsonArray) {
        try {
            List<Delivery> deliveryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                deliveryList.add(new Delivery(jsonArray.getJSONObject(i)));
            }
            return deliveryList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseDeliveryList " + e.toString()));
            return null;
        }
    }
    /**
     * DeliveryItem list; the error text names parseDeliveryItemList.
     */
    protected List<DeliveryItem> parseDeliveryItemList(JSONArray jsonArray) {
        try {
            List<DeliveryItem> deliveryItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                deliveryItemList.add(new DeliveryItem(jsonArray.getJSONObject(i)));
            }
            return deliveryItemList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseDeliveryItemList " + e.toString()));
            return null;
        }
    }
    /**
     * A new ArrayList is built on each call, so each caller gets its own list.
     */
    protected List<Invoice> parseInvoiceList(JSONArray jsonArray) {
        try {
            List<Invoice> invoiceList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                invoiceList.add(new Invoice(jsonArray.getJSONObject(i)));
            }
            return invoiceList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseInvoiceList " + e.toString()));
            return null;
        }
    }
    /**
     * InvoiceItem list, with the same pattern and failure handling as the parsers above.
     */
    protected List<InvoiceItem> parseInvoiceItemList(JSONArray jsonArray) {
        try {
            List<InvoiceItem> invoiceItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                invoiceItemList.add(new InvoiceItem(jsonArray.getJSONObject(i)));
            }
            return invoiceItemList;
        } catch (Exception e) {
            onAfterFailedRequest(new Error(Enum.ErrorType.Client_ParseError, " TradeDao / parseInvoiceItemList " + e.toString()));
            return null;
        }
    }
}
