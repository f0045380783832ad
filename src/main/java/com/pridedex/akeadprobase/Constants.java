/*
 * Shared constants for the base app: the web service root and endpoint paths, date-time patterns
 * for the local database, the screen and the service, and numeric or single-letter codes for
 * statuses, product types and document types. Three nested classes also turn a code into display
 * text or a color, reading resources through ProApplication.instance and Method.getColor, so those
 * lookups work only once the application object has been created. Unknown codes never throw in
 * these helpers; they fall back to a default instead.
 */
package com.pridedex.akeadprobase;

import com.pridedex.akeadprobase.util.Method;

public final class Constants {

    /**
     * Not final, so it can be reassigned at run time; it ends with a slash and the ApiMethod paths
     * have none at the front, so joining them by plain concatenation yields exactly one separator.
     */
    public static String webServiceBaseUrl = "https://services.example/pro/V0008/";

    /**
     * Relative endpoint paths grouped by service area: membership, wholesaler and trade.
     */
    public static class ApiMethod {
        public static final String register = "membership/register";
        public static final String login = "membership/login";
        public static final String logout = "membership/logout";
        public static final String changePassword = "membership/changePassword";
        public static final String renewPasswordMail = "membership/renewPasswordMail";
        public static final String userProfile = "membership/userProfile";

        public static final String userWholesalers = "wholesaler/userWholesalers";
        public static final String acceptClientInvitation = "wholesaler/acceptClientInvitation";
        public static final String connectToWholesaler = "wholesaler/connectToWholesaler";
        public static final String applyToWholesaler = "wholesaler/applyToWholesaler";
        public static final String disconnectFromWholesaler = "wholesaler/disconnectFromWholesaler";

        public static final String taxes = "trade/taxes";
        public static final String products = "trade/products";
        public static final String productLinks = "trade/productLinks";
        public static final String barcodes = "trade/barcodes";
        public static final String productImages = "trade/productImages";
        public static final String productGroups = "trade/productGroups";
        public static final String recentlyPurchasedProducts = "trade/recentlyPurchasedProducts";
        public static final String campaigns = "trade/campaigns";
        public static final String prices = "trade/prices";
        public static final String orders = "trade/orders";
        public static final String orderItems = "trade/orderItems";
        public static final String invoicesForCustomer = "trade/invoicesForCustomer";
        public static final String invoiceItems = "trade/invoiceItems";
        public static final String deliveriesForCustomer = "trade/deliveriesForCustomer";
        public static final String deliveryItems = "trade/deliveryItems";
        public static final String createOrder = "trade/createOrder";
        /**
         * createFavoriteProduct and deleteFavoriteProduct hold the same path string, so the path
         * alone does not tell the two requests apart.
         */
        public static final String createFavoriteProduct = "trade/favoriteProduct";
        public static final String deleteFavoriteProduct = "trade/favoriteProduct";
        public static final String favoriteProducts = "trade/favoriteProducts";
        public static final String SendDocumentAsMail = "trade/sendDocumentAsMail";
    }

    // Date time formats.

    public static final String localDbDateFormat = "yyyy.MM.dd";
    /**
     * Patterns use Java date-format letters (HH is 24-hour, SSS is milliseconds): the local
     * database keeps year first with dots and milliseconds, the interface shows day first with
     * slashes, and the web service uses dashes, so a value moved between these layers has to be
     * parsed with one pattern and formatted with another.
     */
    public static final String localDbDateTimeFormat = "yyyy.MM.dd HH:mm:ss.SSS";
    public static final String interfaceDateFormat = "dd/MM/yyyy";
    public static final String interfaceDateTimeFormat = "dd/MM/yyyy HH:mm:ss";
    public static final String webServiceDateFormat = "yyyy-MM-dd";
    public static final String webServiceDateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    /**
     * Active/passive and true/false are stored as the ints 1 and 0 rather than as booleans.
     */
    public static final int ACTIVE = 1;
    public static final int PASSIVE = 0;

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * The numbers follow no lifecycle order (invitation is 0, active 1, deletedInvitation 3), so
     * test a status by equality with these constants rather than by range.
     */
    public static class UserWholesalerStatus {
        public static final int active = 1;
        public static final int canceled = 2;
        public static final int invitation = 0;
        public static final int deletedInvitation = 3;
        public static final int application = 4;
        public static final int rejected = 5;
    }

    public static class StockDisplayMethod {
        public static final int none = 0;
        public static final int status = 1;
        public static final int quantity = 2;
    }

    /**
     * These fields, like those in ProductListBasketButtonBehaviour, are not final, so they are not
     * compile-time constants: they can't serve as switch case labels and can be reassigned.
     */
    public static class UnitBehaviour {
        public static int unitIsPrimary = 0;
        public static int packageIsPrimary = 1;
        public static int packageIsMandatory = 2;
    }

    public static class ProductListBasketButtonBehaviour {
        public static int sendToBasketDirectly = 1;
        public static int specifyBasketItem = 0;
    }

    /**
     * Held as non-final Integer objects rather than int constants, so like UnitBehaviour they
     * can't be used as switch case labels.
     */
    public static class ProductLinkType {
        public static Integer addDirectly = 1;
        public static Integer offerToAdd = 2;
        public static Integer offerAsAlternative = 3;
    }

    public static class ProductLinkPriceType {
        public static final int customizedPrice = 1;
        public static final int standardPrice = 2;
    }

    /**
     * Codes are not contiguous: 3 and 4 have no constant here.
     */
    public static class ProductType {
        public static final int normal = 1;
        public static final int service = 2;
        public static final int set = 6;

        public static final int deposit = 5;
        public static final int discount = 7;
        public static final int expense = 8;

        /**
         * Only set (6) maps to "P"; every other value, including normal (1), deposit (5) and codes
         * with no constant such as 3, gets "N".
         */
        public static String getTitle(int productType) {
            switch (productType) {
                case set:
                    return "P";
                default:
                    return "N";
            }
        }
    }

    /**
     * Single-letter line codes; "L" is also DocumentType.Delivery, so these letters are unique
     * only within their own class.
     */
    public static class ProductLinkLineType {
        public static final String include = "I";
        public static final String linked = "L";
    }

    /**
     * Single-letter document codes; Payment's "P" equals the title ProductType.getTitle gives a
     * set, so codes must never be compared across classes.
     */
    public static class DocumentType {
        public static final String Bid = "D";
        public static final String Order = "C";
        public static final String Delivery = "L";
        public static final String SaleInvoice = "F";
        public static final String RefundInvoice = "A";
        public static final String Payment = "P";

        /**
         * A String switch compares with equals, and a null value throws NullPointerException
         * before any case is checked; a code outside the six, such as "X", returns an empty
         * string.
         */
        public static String getLocalizedTitle(String value) {
            switch (value) {
                case Bid:
                    return ProApplication.instance.getString(R.string.bid);
                case Order:
                    return ProApplication.instance.getString(R.string.order);
                case Delivery:
                    return ProApplication.instance.getString(R.string.delivery);
                case SaleInvoice:
                    return ProApplication.instance.getString(R.string.sale_invoice);
                case RefundInvoice:
                    return ProApplication.instance.getString(R.string.refund_invoice);
                case Payment:
                    return ProApplication.instance.getString(R.string.payment);
                default:
                    return "";
            }
        }
    }

    /**
     * Codes run 0 to 11; from delivered on, each full outcome is followed by its partial form one
     * higher, e.g. invoiced 6 and partialInvoiced 7.
     */
    public static class OrderStatus {
        public static final int unapproved = 0;
        public static final int approved = 1;
        public static final int canceled = 2;
        public static final int blocked = 3;

        public static final int delivered = 4;
        public static final int partialDelivered = 5;

        public static final int invoiced = 6;
        public static final int partialInvoiced = 7;

        public static final int returnedInvoice = 8;
        public static final int partialReturnedInvoice = 9;

        public static final int returnedDelivery = 10;
        public static final int partialReturnedDelivery = 11;

        /**
         * Each case reads a string resource through ProApplication.instance, so that must be set;
         * an undefined code such as 12 returns an empty string.
         */
        public static String getLocalizedText(int value) {
            switch (value) {
                case unapproved:
                    return ProApplication.instance.getString(R.string.unapproved);
                case approved:
                    return ProApplication.instance.getString(R.string.approved);
                case canceled:
                    return ProApplication.instance.getString(R.string.canceled);
                case blocked:
                    return ProApplication.instance.getString(R.string.blocked);
                case delivered:
                    return ProApplication.instance.getString(R.string.delivered);
                case partialDelivered:
                    return ProApplication.instance.getString(R.string.partial_delivered);
                case invoiced:
                    return ProApplication.instance.getString(R.string.invoiced);
                case partialInvoiced:
                    return ProApplication.instance.getString(R.string.partial_invoiced);
                case returnedInvoice:
                    return ProApplication.instance.getString(R.string.returned_invoice);
                case partialReturnedInvoice:
                    return ProApplication.instance.getString(R.string.partial_returned_invoice);
                case returnedDelivery:
                    return ProApplication.instance.getString(R.string.returned_delivery);
                case partialReturnedDelivery:
                    return ProApplication.instance.getString(R.string.partial_returned_delivery);

                default:
                    return "";
            }
        }

        /**
         * Returns whatever Method.getColor gives for the chosen color resource. Only eight
         * statuses have a case; partialInvoiced (7), partialReturnedInvoice (9), returnedDelivery
         * (10), partialReturnedDelivery (11) and unknown codes fall to default and get gray, the
         * same as approved.
         */
        public static int getLocalizedTextColor(int value) {
            switch (value) {
                case unapproved:
                    return Method.getColor(R.color.lightGray);
                case approved:
                    return Method.getColor(R.color.gray);
                case canceled:
                    return Method.getColor(R.color.negative);
                case blocked:
                    return Method.getColor(R.color.negative);
                case delivered:
                    return Method.getColor(R.color.orange);
                case partialDelivered:
                    return Method.getColor(R.color.gray);
                case invoiced:
                    return Method.getColor(R.color.positive);
                case returnedInvoice:
                    return Method.getColor(R.color.gray);
                default:
                    return Method.getColor(R.color.gray);
            }
        }
    }
}
