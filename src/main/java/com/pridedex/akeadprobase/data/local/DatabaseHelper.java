/*
 * Keeps the app's local SQLite copy of product groups, products, links, images, barcodes,
 * campaigns, taxes, prices, favourites and the basket, with insert, count, delete-all and lookup
 * methods for each table. Table layouts live in the CREATE strings: onCreate runs them for a new
 * file, and onUpgrade replays the version steps for an older one. Query and write methods open the
 * database through SQLiteOpenHelper and build SQL from the TN and CN constants. Rows become model
 * objects through the private init helpers, so renaming a column means changing the constant, its
 * CREATE string and any upgrade step together. Most failures are caught, logged with Log.e and
 * returned as null, false, 0 or a partly filled list instead of being thrown. Several writes can
 * share one transaction when a caller calls beginTransaction, then setTransactionSuccessful, then
 * endTransaction, in that order.
 */
package com.pridedex.akeadprobase.data.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.model.trade.Barcode;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Campaign;
import com.pridedex.akeadprobase.model.trade.FavoriteProduct;
import com.pridedex.akeadprobase.model.trade.Image;
import com.pridedex.akeadprobase.model.trade.Price;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.model.trade.ProductImage;
import com.pridedex.akeadprobase.model.trade.ProductLink;
import com.pridedex.akeadprobase.model.trade.Tax;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *
 * Aktif uygulamada yerel veritabanı olarak SQLite kullanıyoruz. Veritabanı tablolarını ve işlemlerini aşağıdaki sınıfta oluşturuyoruz.
 * Tablolar:
 * product_group: Ürün gruplarının bulunduğu tablo.
 * product: Ürünlerin bulunduğu tablo.
 * campaign: Üründe kullanılan kampanya kodu ve renginin bulunduğu tablo.
 * product_image: Ürün resimlerinin bulunduğu tablo.
 * productLink: Ürünleralternatif ya da içerdiği diğer ürünlerin bulunduğu tablo.
 * barcode: Ürünlere ait barkodların bulunduğu tablo.
 * favoriteProduct: Favori olarak seçilen ürünlerin bulunduğu tablo.
 * tax: Vergi bilgisinin ve vergi sınıflarının bulunduğu tablo.
 * price: Ürünlere ait fiyat, tutar, vergi dahil tutar, tarih ve birim bilgilerini içeren tablo.
 * basket_item: Sepete uygulanan ürünlerin bulunduğu tablo.
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    // veritabanı
    private static final String DATABASE_NAME = "PridedexPro.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file. A higher
     * value here makes it call onUpgrade, with the stored number as oldVersion, so raising it
     * needs a matching oldVersion block in onUpgrade. A new install skips onUpgrade and gets the
     * current layout straight from onCreate.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Every query uses these table names, and existing installs already have tables created under
     * them. onUpgrade never renames a table, so changing one of these strings would point devices
     * that already ran onCreate at a table that does not exist.
     */
    private static final String TN_PRODUCT_GROUP = "product_group";
    private static final String TN_PRODUCT = "product";
    private static final String TN_BARCODE = "barcode";
    private static final String TN_TAX = "tax";
    private static final String TN_PRICE = "price";
    private static final String TN_BASKET_ITEM = "basket_item";
    private static final String TN_PRODUCT_IMAGE = "product_image";
    private static final String TN_FAVORITE_PRODUCT = "favoriteProduct";
    private static final String TN_PRODUCT_LINK = "productLink";
    private static final String TN_CAMPAIGN = "campaign";

    // ürün grubu kolonları
    private static final String CN_CODE = "code";
    /**
     * Each nested group level adds three characters to the path. getProductGroupsOfProductGroup
     * relies on this rule to find direct children by prefix and length.
     */
    private static final String CN_CODE_PATH = "codePath";
    private static final String CN_NAME = "name";
    private static final String CN_NAME_PATH = "namePath";

    // resim kolonları
    private static final String CN_IMAGE_URL = "imageUrl";
    private static final String CN_IMAGE_UPDATE_DATE = "imageUpdateDate";
    private static final String CN_IMAGE_SMALL_THUMBNAIL_URL = "imageSmallThumbUrl";
    private static final String CN_IMAGE_MEDIUM_THUMBNAIL_URL = "imageMediumThumbUrl";
    private static final String CN_IMAGE_LARGE_THUMBNAIL_URL = "imageLargeThumbUrl";

    // ürün kolonları
    private static final String CN_ID = "id";
    /**
     * Only the favoriteProduct and basket_item tables declare this column, as an autoincrement
     * primary key. The other tables have no primary key, so repeated inserts create duplicate
     * rows, and single-row lookups return the first match.
     */
    private static final String CN__ID = "_id";
    private static final String CN_UNIVERSAL_KEY = "universalKey";
    /**
     * The constant speaks of a code path, but the stored column is named groupCode.
     * getProductsOfProductGroup matches product rows against it by exact equality.
     */
    private static final String CN_GROUP_CODE_PATH = "groupCode";
    private static final String CN_UNIT = "unit";
    private static final String CN_PACKAGE_UNIT = "packageUnit";
    private static final String CN_PACKAGING_QUANTITY = "packagingQuantity";
    private static final String CN_TAX_CLASS_ID = "taxClassId";
    private static final String CN_TAX_REGIME_ID = "taxRegimeId";
    private static final String CN_STOCK_QUANTITY = "stockQuantity";
    private static final String CN_STOCK_PACKAGE_QUANTITY = "stockPackageQuantity";
    private static final String CN_IS_HIGHLIGHTED = "isHighlighted";
    private static final String CN_CAMPAIGN_CODE = "campaignCode";
    private static final String CN_TYPE = "type";

    // ürün görsel kolonları
    private static final String CN_PRODUCT_ID = "productId";
    private static final String CN_URL = "url";
    private static final String CN_SORT_NO = "sortNo";
    private static final String CN_UPDATE_DATE = "updateDate";
    private static final String CN_SMALL_THUMBNAIL_URL = "smallThumbnailUrl";
    private static final String CN_MEDIUM_THUMBNAIL_URL = "mediumThumbnailUrl";
    private static final String CN_LARGE_THUMBNAIL_URL = "largeThumbnailUrl";

    // ürün bağlantısı kolonları
    private static final String CN_MAIN_PRODUCT_ID = "MainProductId";
    /**
     * Both link columns hold product ids. getProductLinksOfProduct filters only on MainProductId,
     * so links are read from the main product's side.
     */
    private static final String CN_LINKED_PRODUCT_ID = "LinkedProductId";


    // ürün bağlantısı ve sepet ürünü kolonları
    private static final String CN_TARGET_QUANTITY = "targetQuantity";
    private static final String CN_TARGET_UNIT = "targetUnit";
    private static final String CN_REFERENCE_QUANTITY = "referenceQuantity";
    private static final String CN_PRICE_WITHOUT_TAX = "priceWithoutTax";
    private static final String CN_PRICE_WITH_TAX = "priceWithTax";
    private static final String CN_PRICE_TYPE = "priceType";
    private static final String CN_LINE_TYPE = "lineType";
    private static final String CN_ORDER_NO = "orderNo";
    private static final String CN_LINK_DETAIL = "linkDetail";

    // kampanya kolonları
    private static final String CN_COLOR = "color";

    // vergi kolonları
    private static final String CN_RATE = "rate";

    // fiyat kolonları
    private static final String CN_PRICE_ID = "priceId";
    private static final String CN_VALUE_TYPE = "valueType";
    private static final String CN_VALUE_WITHOUT_TAX = "valueWithoutTax";
    private static final String CN_VALUE_WITH_TAX = "valueWithTax";
    private static final String CN_OFFER_CODE = "offerCode";
    private static final String CN_MINIMUM_QUANTITY = "minQuantity";
    private static final String CN_START_DATE = "startDate";
    private static final String CN_END_DATE = "endDate";
    private static final String CN_PAYMENT_CONDITION_ID = "paymentConditionId";

    // sepet ürünü kolonları
    private static final String CN_QUANTITY = "quantity";
    /**
     * The basket keeps the unit chosen for sale in saleUnit, not in unit. insertBasketItem and
     * updateBasketItem fill it from getUnit().
     */
    private static final String CN_SALE_UNIT = "saleUnit";
    private static final String CN_CREATE_DATE = "createDate";
    /**
     * The column name is spelled with a lowercase b. getLinkedBasketItems and
     * deleteLinkedBasketItems select basket rows on this column.
     */
    private static final String CN_MAIN_BASKET_ITEM_ID = "mainbasketItemId";
    private static final String CN_CUSTOM_PRICE_VALUE = "customPriceValue";


    /**
     * All nine product group columns are TEXT, including the image update date, which is stored as
     * a formatted string.
     */
    private static final String CREATE_PRODUCT_GROUP_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_PRODUCT_GROUP)
                    + String.format(" (%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    CN_CODE, CN_CODE_PATH, CN_NAME, CN_NAME_PATH,
                    CN_IMAGE_URL, CN_IMAGE_UPDATE_DATE, CN_IMAGE_SMALL_THUMBNAIL_URL, CN_IMAGE_MEDIUM_THUMBNAIL_URL,
                    CN_IMAGE_LARGE_THUMBNAIL_URL);


    /**
     * The fourteen placeholders match the fourteen names in order: INT, TEXT and REAL give SQLite
     * column affinities, and packagingQuantity is the only REAL column. The version 6 upgrade
     * recreates the table from this string, so campaignCode is already part of it.
     */
    private static final String CREATE_PRODUCT_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_PRODUCT)
                    + String.format("(%s INT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s REAL, %s INT, %s INT," +
                    " %s INT, %s INT, %s TEXT, %s INT)",
                    CN_ID, CN_UNIVERSAL_KEY, CN_NAME, CN_CODE, CN_GROUP_CODE_PATH, CN_UNIT, CN_PACKAGE_UNIT,
                    CN_PACKAGING_QUANTITY, CN_TAX_CLASS_ID, CN_STOCK_QUANTITY, CN_STOCK_PACKAGE_QUANTITY,
                    CN_IS_HIGHLIGHTED, CN_CAMPAIGN_CODE, CN_TYPE);

    /**
     * AUTOINCREMENT ids are never reused, even after deletes. An id read from this table therefore
     * names one row for deleteFavoriteProduct(FavoriteProduct).
     */
    private static final String CREATE_FAVORITE_PRODUCT_TABLE_QUERY = String.format("CREATE TABLE IF NOT EXISTS %s ", TN_FAVORITE_PRODUCT)
            + String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INT)", CN__ID, CN_PRODUCT_ID);


    /**
     * A product can have several barcode rows, and nothing keeps code unique, so getBarcode
     * returns whichever matching row comes first.
     */
    private static final String CREATE_BARCODE_TABLE_QUERY = String.format("CREATE TABLE IF NOT EXISTS %s ", TN_BARCODE)
            + String.format(" (%s INT, %s TEXT)", CN_PRODUCT_ID, CN_CODE);


    /**
     * The ten placeholders match the ten names in order: prices and quantities are REAL and the
     * target unit is TEXT. onCreate and the version 6 upgrade both run this string.
     */
    private static final String CREATE_PRODUCT_LINK_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_PRODUCT_LINK)
                    + String.format(" (%s INT, %s INT, %s INT, %s INT, %s REAL, %s REAL, %s REAL, %s REAL, %s TEXT, %s INT)",
                    CN_MAIN_PRODUCT_ID, CN_LINKED_PRODUCT_ID, CN_TYPE, CN_PRICE_TYPE, CN_PRICE_WITHOUT_TAX,
                    CN_PRICE_WITH_TAX, CN_REFERENCE_QUANTITY, CN_TARGET_QUANTITY, CN_TARGET_UNIT, CN_ORDER_NO);

    /**
     * getCampaign looks rows up by the code column. universalKey is stored and returned but never
     * searched on in this class.
     */
    private static final String CREATE_CAMPAIGN_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_CAMPAIGN)
                    + String.format(" (%s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    CN_UNIVERSAL_KEY, CN_CODE, CN_NAME, CN_COLOR);

    /**
     * sortNo is an integer, so getProductImagesOfProduct sorts numerically. updateDate is
     * formatted text or SQL NULL.
     */
    private static final String CREATE_PRODUCT_IMAGE_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_PRODUCT_IMAGE)
                    + String.format(" (%s INT, %s TEXT, %s INT, %s TEXT, %s TEXT, %s TEXT, %s TEXT)",
                    CN_PRODUCT_ID, CN_URL, CN_SORT_NO, CN_UPDATE_DATE, CN_SMALL_THUMBNAIL_URL, CN_MEDIUM_THUMBNAIL_URL,
                    CN_LARGE_THUMBNAIL_URL);

    /**
     * Rows are looked up by taxClassId only. taxRegimeId is stored and returned but never filtered
     * on, so when one class has rows for two regimes, getTax returns the first row.
     */
    private static final String CREATE_TAX_TABLE_QUERY = String.format("CREATE TABLE IF NOT EXISTS %s ", TN_TAX)
            + String.format(" (%s REAL, %s INT, %s INT)", CN_RATE, CN_TAX_CLASS_ID, CN_TAX_REGIME_ID);


    /**
     * The twelve columns already include paymentConditionId, so a table recreated from this string
     * needs no ALTER. startDate and endDate are TEXT in Constants.localDbDateFormat, and
     * minQuantity is REAL so thresholds can be fractional.
     */
    private static final String CREATE_PRICE_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_PRICE)
                    + String.format("(%s INT, %s INT, %s TEXT, %s TEXT, %s TEXT, %s REAL, %s REAL, %s TEXT, %s REAL, %s TEXT, %s TEXT, %s INT)",
                    CN_ID, CN_PRODUCT_ID, CN_TYPE, CN_VALUE_TYPE, CN_UNIT, CN_VALUE_WITHOUT_TAX, CN_VALUE_WITH_TAX, CN_OFFER_CODE,
                    CN_MINIMUM_QUANTITY, CN_START_DATE, CN_END_DATE, CN_PAYMENT_CONDITION_ID);


    /**
     * createDate is BIGINT to hold the millisecond value of Date.getTime(). SQLite assigns _id,
     * which is why insertBasketItem does not put it.
     */
    private static final String CREATE_BASKET_ITEM_TABLE_QUERY =
            String.format("CREATE TABLE IF NOT EXISTS %s ", TN_BASKET_ITEM)
                    + String.format("(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, %s REAL, %s BIGINT, %s INT, %s REAL, %s INT, %s TEXT, %s INT)",
                    CN__ID, CN_PRODUCT_ID, CN_PRICE_ID, CN_SALE_UNIT, CN_QUANTITY, CN_CREATE_DATE, CN_MAIN_BASKET_ITEM_ID,
                    CN_CUSTOM_PRICE_VALUE, CN_ORDER_NO, CN_LINE_TYPE, CN_LINK_DETAIL);



    // eski versiyonlardaki db.execSql  komutları

    private static final String ALTER_ADD_PAYMENT_CONDITION_ID_TO_PRICE
            = String.format("ALTER TABLE %s ADD COLUMN %s INT", TN_PRICE, CN_PAYMENT_CONDITION_ID);

    /**
     * Only onUpgrade uses the ALTER strings. Each adds one nullable column, so existing rows read
     * NULL in it until they are written again.
     */
    private static final String ALTER_ADD_CAMPAIGN_CODE_TO_PRODUCT
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT, CN_CAMPAIGN_CODE);

    private static final String ALTER_ADD_IMAGE_URL_TO_PRODUCT_GROUP
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT_GROUP, CN_IMAGE_URL);

    private static final String ALTER_ADD_IMAGE_UPDATE_DATE_TO_PRODUCT_GROUP
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT_GROUP, CN_IMAGE_UPDATE_DATE);

    private static final String ALTER_ADD_IMAGE_SMALL_THUMBNAIL_URL_TO_PRODUCT_GROUP
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT_GROUP, CN_IMAGE_SMALL_THUMBNAIL_URL);

    private static final String ALTER_ADD_IMAGE_MEDIUM_THUMBNAIL_URL_TO_PRODUCT_GROUP
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT_GROUP, CN_IMAGE_MEDIUM_THUMBNAIL_URL);

    private static final String ALTER_ADD_IMAGE_LARGE_THUMBNAIL_URL_TO_PRODUCT_GROUP
            = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", TN_PRODUCT_GROUP, CN_IMAGE_LARGE_THUMBNAIL_URL);

    /**
     * There is no IF EXISTS here, so these statements expect the tables created by earlier
     * versions to be present.
     */
    private static final String DROP_TABLE_PRODUCT = String.format("DROP TABLE %s", TN_PRODUCT);

    private static final String DROP_TABLE_PRICE = String.format("DROP TABLE %s", TN_PRICE);

    private static final String DROP_TABLE_BASKET_ITEM = String.format("DROP TABLE %s", TN_BASKET_ITEM);


    /**
     * metot, veritabanı versiyonuna göre kontrol sağlayıp, kontroler için başlangıç noktasıdır
     *
     * @param context
     */
    public DatabaseHelper(Context context) {
        // A null cursor factory keeps the default cursors. The database is not opened here but on
        // the first getReadableDatabase or getWritableDatabase call, and that is when onCreate or
        // onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * metot, veritabanından ilk kez uygulama yüklendiği zaman tablolar üretir.
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, for a file that has no version yet, and creates every table in its current
        // form. IF NOT EXISTS leaves any table that already exists untouched.
        db.execSQL(CREATE_PRODUCT_GROUP_TABLE_QUERY);

        db.execSQL(CREATE_PRODUCT_TABLE_QUERY);

        db.execSQL(CREATE_FAVORITE_PRODUCT_TABLE_QUERY);

        db.execSQL(CREATE_BARCODE_TABLE_QUERY);

        db.execSQL(CREATE_CAMPAIGN_TABLE_QUERY);

        db.execSQL(CREATE_PRODUCT_IMAGE_TABLE_QUERY);

        db.execSQL(CREATE_TAX_TABLE_QUERY);

        db.execSQL(CREATE_PRICE_TABLE_QUERY);

        db.execSQL(CREATE_BASKET_ITEM_TABLE_QUERY);

        db.execSQL(CREATE_PRODUCT_LINK_TABLE_QUERY);

    }


    /**
     * metot, eğer kullanıcı güncelleme yaptıysa sürüm değişiliği olur.
     * Burada da o sürümleri kontrol edip sürüme uygun işlemin yapılmasını sağlar.
     * columnı update olan bir sütüna ekleme yapmak için alter table ile sütün ekleyebiliriz.
     *
     * @param db         -> veritabanı
     * @param oldVersion -> eski versiyon
     * @param newVersion -> yeni versiyon
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The blocks are separate ifs in ascending order, so an old file runs every step above its
        // version in sequence. For example, oldVersion 3 runs the 4, 5 and 6 blocks, and
        // oldVersion 1 runs all five.
        if (oldVersion < 2) { // eski versiyon 2'den küçükse price tablosuna payment condition id kolonunu ekliyoruz
            db.execSQL(ALTER_ADD_PAYMENT_CONDITION_ID_TO_PRICE);
        }

        // When the same upgrade reaches the version 6 block, the product table altered here is
        // dropped again. The recreated table gets campaignCode from CREATE_PRODUCT_TABLE_QUERY
        // instead.
        if (oldVersion < 3) {
            //  ürüne kampanya kodu ekle versiyon 3
            db.execSQL(ALTER_ADD_CAMPAIGN_CODE_TO_PRODUCT);
        }

        // IF NOT EXISTS in the create string keeps an existing favoriteProduct table and its rows
        // as they are.
        if (oldVersion < 4) {
            // favori ürün tablosu oluştur versiyon 4
            db.execSQL(CREATE_FAVORITE_PRODUCT_TABLE_QUERY);
        }

        // Each new column needs its own statement, because SQLite's ALTER TABLE adds one column at
        // a time. Existing product_group rows keep their data and read NULL in the new image
        // columns until rewritten.
        if (oldVersion < 5) {
            // versiyon 5: kampanya tablosu oluşturulur
            db.execSQL(CREATE_CAMPAIGN_TABLE_QUERY);
            // Ürün gruplarına yeni eklenen resim alanların tablo güncellemesi de bu versiyonla beraber gelmiştir.
            db.execSQL(ALTER_ADD_IMAGE_URL_TO_PRODUCT_GROUP);
            db.execSQL(ALTER_ADD_IMAGE_UPDATE_DATE_TO_PRODUCT_GROUP);
            db.execSQL(ALTER_ADD_IMAGE_SMALL_THUMBNAIL_URL_TO_PRODUCT_GROUP);
            db.execSQL(ALTER_ADD_IMAGE_MEDIUM_THUMBNAIL_URL_TO_PRODUCT_GROUP);
            db.execSQL(ALTER_ADD_IMAGE_LARGE_THUMBNAIL_URL_TO_PRODUCT_GROUP);
        }

        // Dropping throws away every stored product, price and basket row, so these tables stay
        // empty after this step until rows are inserted again. The product link table is created
        // here when the file lacks it and left alone when it exists.
        if (oldVersion < 6) {
            // Product, Price ve BasketItem tablolarını silip yeniden oluşturuyoruz
            db.execSQL(DROP_TABLE_PRODUCT);
            db.execSQL(DROP_TABLE_PRICE);
            db.execSQL(DROP_TABLE_BASKET_ITEM);

            // Recreating the tables after the drops is required, since later calls query them
            // directly and would fail on a missing table.
            db.execSQL(CREATE_PRODUCT_TABLE_QUERY);
            db.execSQL(CREATE_PRICE_TABLE_QUERY);
            db.execSQL(CREATE_BASKET_ITEM_TABLE_QUERY);
            db.execSQL(CREATE_PRODUCT_LINK_TABLE_QUERY);
        }

        //hangi koddan sonra if bloklarına else ifler yazmamak için yeni updateleri buraya ekleyebiliriz
    }



    /**
     * These three wrappers work on the helper's writable database. The expected order is
     * beginTransaction, the writes, setTransactionSuccessful, then endTransaction. Calling
     * endTransaction without setTransactionSuccessful rolls back every write made since
     * beginTransaction.
     */
    public void beginTransaction()  {
        getWritableDatabase().beginTransaction();
    }

    /**
     * Must be called once for each beginTransaction, on the same thread, or the transaction stays
     * open and holds the database.
     */
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    /**
     * Marks the current transaction for commit. The commit itself happens in endTransaction, which
     * should be the next database call.
     */
    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }


    //////////// product group /////////////////////
    /**
     * Veritabanından code pathi verilen ürün grubunu döndürür
     *
     * @param codePath -> ürün grubu için kullanılan code pathler
     */
    public ProductGroup getProductGroup(String codePath) {
        // String.valueOf turns a null codePath into the text null rather than passing a null bind
        // argument, which Android's rawQuery rejects. Such a call matches only a row whose path is
        // literally that text. moveToFirst gives the first matching row, or null when nothing
        // matches.
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?", TN_PRODUCT_GROUP, CN_CODE_PATH);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(codePath)});
            ProductGroup productGroup = cursor.moveToFirst() ? initProductGroup(cursor) : null;
            cursor.close();
            return productGroup;
        } catch (SQLException e) {
            Log.e("DBH/getProductGroup", e.toString());
            return null;
        }
    }


    /**
     * gönderilen ürün grubunu veritabanı ürün group tablosuna kaydeder
     *
     * @param productGroup
     */
    public boolean insertProductGroup(ProductGroup productGroup) {
        try {
            // Each image column falls back to an empty string when the group has no image, so a
            // newly inserted group row holds no NULL image columns.
            ContentValues cv = new ContentValues();
            cv.put(CN_CODE, productGroup.code);
            cv.put(CN_CODE_PATH, productGroup.codePath);
            cv.put(CN_NAME, productGroup.name);
            cv.put(CN_NAME_PATH, productGroup.namePath);
            cv.put(CN_IMAGE_URL, productGroup.image == null ? "" : productGroup.image.getOriginalSizeUrl());
            // The date is written with the same pattern initProductGroup parses.
            cv.put(CN_IMAGE_UPDATE_DATE, (productGroup.image != null && productGroup.image.updateDate != null)
                    ? Method.getFormattedDate(productGroup.image.updateDate, Constants.localDbDateTimeFormat) : "");
            cv.put(CN_IMAGE_SMALL_THUMBNAIL_URL, productGroup.image == null ? "" : productGroup.image.getFullSmallThumbnailDisplayUrl());
            cv.put(CN_IMAGE_MEDIUM_THUMBNAIL_URL, productGroup.image == null ? "" : productGroup.image.getFullMediumThumbnailDisplayUrl());
            cv.put(CN_IMAGE_LARGE_THUMBNAIL_URL, productGroup.image == null ? "" : productGroup.image.getFullLargeThumbnailDisplayUrl());

            // insertOrThrow returns the new rowid, which starts at 1 for a table without a
            // declared key, so any stored row makes this true. A constraint or SQL error is
            // thrown, logged below and reported as false.
            return getWritableDatabase().insertOrThrow(TN_PRODUCT_GROUP, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertProductGroup", e.toString());
            return false;
        }
    }

    // Tüm ürün gruplarını siler. (Tablo veritabanında kalır, yalnızca kayıtlar silinir)
    public boolean deleteAllProductGroups() {
        try {
            // The count is taken first so the number of rows removed can be checked. With 5 rows,
            // delete with a null where clause returns 5 and the method reports true; an empty
            // table returns true without running a delete.
            int productGroupCount = getProductGroupCount();
            if (productGroupCount > 0) {
                return getWritableDatabase().delete(TN_PRODUCT_GROUP, null, null) == productGroupCount;
            } else {
                return true; // ürün grubu yoksa başarılı döner
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllProductGro", e.toString());
            return false;
        }
    }

    // veritabanındaki tüm ürün grupları sayısını döndürür
    public int getProductGroupCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_PRODUCT_GROUP);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            // COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst
            // succeeds and column 0 holds the count.
            cursor.moveToFirst();
            int productGroupCount = cursor.getInt(0);
            cursor.close();
            return productGroupCount;
        } catch (SQLException e) {
            Log.e("DBH/getProductGroupCoun", e.toString());
            return 0;
        }
    }

    public ProductGroup getProductGroupWithGroupPath(String groupCodePath) {
        // Runs the same query as getProductGroup, and returns the first group whose codePath
        // equals the argument.
        try {
            String query = String.format("SELECT * FROM %s WHERE %s = ?", TN_PRODUCT_GROUP, CN_CODE_PATH);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(groupCodePath)});
            ProductGroup productGroup = cursor.moveToFirst() ? initProductGroup(cursor) : null;
            cursor.close();
            return productGroup;
        } catch (SQLException e) {
            Log.e("DBH/getProductGroupWith", e.toString());
            return null;
        }
    }

    /**
     * kategori kodu verilen içindeki alt ürün gruplarını döner
     * çekerken 3 digit artacağını biliyoruz
     * her bir grup kodunu 3 digit olarak düşünebiliriz. (01 -> 001, 02 -> 002 olduğu gibi)
     *
     * @param groupCodePath
     */
    public List<ProductGroup> getProductGroupsOfProductGroup(String groupCodePath) {
        List<ProductGroup> productGroupList = new ArrayList<>();
        // groupCodePath must not be null, because its length is read while the query is built.
        try {
            // String.format turns %% into a literal %, so the pattern is the bound path followed
            // by %, which is a prefix match, and the LENGTH test keeps only paths one level
            // deeper. For 001 this returns 001004 and 001012, but not 001 itself or 001004002. An
            // _ or % inside the path acts as a LIKE wildcard.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s LIKE ? || '%%' AND LENGTH(%s) = %d ORDER BY %s",
                    TN_PRODUCT_GROUP, CN_CODE_PATH, CN_CODE_PATH, groupCodePath.length() + 3, CN_NAME);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{groupCodePath});
            // Rows arrive ordered by name. A failure partway leaves the list with the rows read so
            // far.
            while (cursor.moveToNext()) {
                productGroupList.add(initProductGroup(cursor));
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e("DBH/getProductGroupsOfP", e.toString());
        }
        return productGroupList;
    }


    private ProductGroup initProductGroup(Cursor cursor) {

        // The image is rebuilt only when Method.isNotNullOrEmpty accepts the stored imageUrl;
        // otherwise the group gets a null image.
        Image image = Method.isNotNullOrEmpty(Method.getString(cursor, CN_IMAGE_URL)) ?
                new Image(Method.getString(cursor, CN_IMAGE_URL),
                        Method.createDate(Method.getString(cursor, CN_IMAGE_UPDATE_DATE), Constants.localDbDateTimeFormat),
                        Method.getString(cursor, CN_IMAGE_SMALL_THUMBNAIL_URL),
                        Method.getString(cursor, CN_IMAGE_MEDIUM_THUMBNAIL_URL),
                        Method.getString(cursor, CN_IMAGE_LARGE_THUMBNAIL_URL)) : null;

        return new ProductGroup(Method.getString(cursor, CN_CODE), Method.getString(cursor, CN_CODE_PATH),
                Method.getString(cursor, CN_NAME), Method.getString(cursor, CN_NAME_PATH), image);
    }

    //////////// end product group /////////////////////


    //////////// product //////////////


    /////////  id'si verilen ürünü veritabanından getir
    public Product getProduct(Integer productId) {
        try {
            // The id is written into the SQL rather than bound, and Locale.US keeps the digits in
            // ASCII. The first row with that id is returned, or null when none matches.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_PRODUCT, CN_ID, productId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            Product product = cursor.moveToFirst() ? initProduct(cursor) : null;
            cursor.close();
            return product;
        } catch (SQLException e) {
            Log.e("DBH/getProduct", e.toString());
            return null;
        }
    }


    public boolean insertProduct(Product product) {
        try {
            ContentValues cv = new ContentValues();
            // Every column is filled from the model, mirroring what initProduct reads back.
            // isHighlighted is read back later by comparing the stored integer with
            // Constants.TRUE.
            cv.put(CN_ID, product.id);
            cv.put(CN_UNIVERSAL_KEY, product.universalKey);
            cv.put(CN_NAME, product.name);
            cv.put(CN_CODE, product.code);
            cv.put(CN_GROUP_CODE_PATH, product.groupCodePath);
            cv.put(CN_UNIT, product.unit);
            cv.put(CN_PACKAGE_UNIT, product.packageUnit);
            cv.put(CN_PACKAGING_QUANTITY, product.getPackagingQuantity());
            cv.put(CN_TAX_CLASS_ID, product.taxClassId);
            cv.put(CN_STOCK_QUANTITY, product.stockQuantity);
            cv.put(CN_STOCK_PACKAGE_QUANTITY, product.stockPackageQuantity);
            cv.put(CN_IS_HIGHLIGHTED, product.isHighlighted);
            cv.put(CN_CAMPAIGN_CODE, product.campaignCode);
            cv.put(CN_TYPE, product.type);
            return getWritableDatabase().insertOrThrow(TN_PRODUCT, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertProduct", e.toString());
            return false;
        }
    }

    // eğer ki tablo da ürün varsa hepsini siler. yoksa zaten başarılı dönmüş aslında
    public boolean deleteAllProducts() {
        try {
            // Uses the same check as the other delete-all methods: the number of rows deleted must
            // equal the count read just before.
            int productCount = getProductCount();
            if (productCount > 0) {
                return getWritableDatabase().delete(TN_PRODUCT, null, null) == productCount;
            } else {
                return true; // ürün yoksa başarılı döndür
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllProducts", e.toString());
            return false;
        }
    }

    // count product -> adet
    public int getProductCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_PRODUCT);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int productCount = cursor.getInt(0);
            cursor.close();
            return productCount;
        } catch (SQLException e) {
            Log.e("DBH/getProductCount", e.toString());
            return 0;
        }
    }

    // grupta ait ürünleri göster
    public List<Product> getProductsOfProductGroup(String groupCode) {
        List<Product> productList = new ArrayList<>();
        try {
            // Exact match on the groupCode column. There is no ORDER BY, so the rows come back in
            // no fixed order.
            String query = String.format("SELECT * FROM %s WHERE %s = ?", TN_PRODUCT, CN_GROUP_CODE_PATH);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(groupCode)});
            while (cursor.moveToNext()) {
                productList.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getProductsOfProduc", e.toString());
        }
        return productList;
    }

    // Ürün adında ya da kodunda geçen değerlere göre bir ürün listesi döner
    public List<Product> getProductsForSearchText(String searchText) {
        List<Product> productList = new ArrayList<>();
        try {
            // The name may contain the text anywhere, while the code must start with it; SQLite's
            // LIKE ignores ASCII case. Searching ab finds the name Table and the code AB12, but
            // not the code XAB. The same value is bound once for each placeholder.
            String query = String.format(
                    "SELECT * FROM %s WHERE %s LIKE '%%' || ? || '%%' OR %s LIKE ? || '%%' ORDER BY %s",
                    TN_PRODUCT, CN_NAME, CN_CODE, CN_NAME);
            // String.valueOf keeps a null search text out of the bind arguments; the search then
            // runs for the literal text null.
            String text = String.valueOf(searchText);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{text, text});
            while (cursor.moveToNext()) {
                productList.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getProductsForSearc", e.toString());
        }
        return productList;

    }


    /**
     * veritabanındaki tüm ürünleri id ve grup koduna göre sıralı olarak getir
     *
     * @return
     */
    public ArrayList<Product> getProducts() {
        ArrayList<Product> productList = new ArrayList<>();
        try {
            // The list is sorted by id first, so groupCode only decides the order between rows
            // that share an id.
            String query = String.format("SELECT * FROM %s ORDER BY %s,%s", TN_PRODUCT, CN_ID, CN_GROUP_CODE_PATH);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                productList.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("db / getAllProducts", e.toString());
        }
        return productList;
    }

    /**
     * öne çıkan ürünleri ürün tablosundan getirir
     */
    public List<Product> getHighlightedProducts() {
        List<Product> productList = new ArrayList<>();
        try {
            // Locale.US keeps Constants.TRUE in ASCII digits. initProduct compares isHighlighted
            // with the same constant, so this filter and the mapping agree.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d ORDER BY %s", TN_PRODUCT, CN_IS_HIGHLIGHTED, Constants.TRUE, CN_NAME);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                productList.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getHighlightedProdu", e.toString());
        }
        return productList;
    }


    /**
     * her bir barcode text içinde kontol ediliyor. bunu barkod taratıp okuttuktan sonra uygulıyoruz.
     * barcode tablosunda var mı kontol ediyoruz ürünü bulup döndürüyoruz.
     *
     * @param searchText
     * @return
     */
    public List<Product> getProductsForBarcodeText(String searchText) {
        List<Product> productList = new ArrayList<>();
        try {
            // Each barcode row that contains the text yields one product row, so a product with
            // two matching barcodes appears twice. Because of the LEFT JOIN, a barcode whose
            // productId has no product row still yields a row, with every product column NULL.
            String query = String.format("SELECT P.* FROM %s B LEFT JOIN %s P ON B.%s = P.%s WHERE B.%s LIKE '%%' || ? || '%%'",
                    TN_BARCODE, TN_PRODUCT, CN_PRODUCT_ID, CN_ID, CN_CODE);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(searchText)});
            while (cursor.moveToNext()) {
                productList.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getProductsForBarco", e.toString());
        }
        return productList;
    }

    // dbden ürünleri Product objesine çevirip ordan değer döndürme işelmerini gerçekleştiriyoruz.
    private Product initProduct(Cursor cursor) {
        // Columns are read by name, so extra joined columns do no harm as long as no joined table
        // repeats a product column name.
        Product product = new Product(Method.getInt(cursor, CN_ID), Method.getString(cursor, CN_UNIVERSAL_KEY),
                Method.getString(cursor, CN_NAME), Method.getString(cursor, CN_CODE), Method.getString(cursor, CN_GROUP_CODE_PATH),
                Method.getString(cursor, CN_UNIT), Method.getString(cursor, CN_PACKAGE_UNIT), Method.getDouble(cursor, CN_PACKAGING_QUANTITY),
                Method.getInt(cursor, CN_TAX_CLASS_ID), Method.getInt(cursor, CN_STOCK_QUANTITY), Method.getInt(cursor, CN_STOCK_PACKAGE_QUANTITY),
                Method.getInt(cursor, CN_IS_HIGHLIGHTED) == Constants.TRUE, Method.getString(cursor, CN_CAMPAIGN_CODE, ""), Method.getInt(cursor, CN_TYPE));
        return product;

    }

    /////////// end product //////////////




    /////////// product link /////////////////

    public boolean insertProductLink(ProductLink productLink) {
        try {
            ContentValues cv = new ContentValues();
            // Rows are appended without looking for an existing link, so the same link inserted
            // twice comes back twice from getProductLinksOfProduct.
            cv.put(CN_MAIN_PRODUCT_ID, productLink.mainProductId);
            cv.put(CN_LINKED_PRODUCT_ID, productLink.linkedProductId);
            cv.put(CN_TYPE, productLink.type);
            cv.put(CN_PRICE_TYPE, productLink.priceType);
            cv.put(CN_PRICE_WITHOUT_TAX, productLink.priceWithoutTax);
            cv.put(CN_PRICE_WITH_TAX, productLink.priceWithTax);
            cv.put(CN_REFERENCE_QUANTITY, productLink.referenceQuantity);
            cv.put(CN_TARGET_QUANTITY, productLink.targetQuantity);
            cv.put(CN_TARGET_UNIT, productLink.targetUnit);
            cv.put(CN_ORDER_NO, productLink.orderNo);

            return getWritableDatabase().insertOrThrow(TN_PRODUCT_LINK, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertProductLink", e.toString());
            return false;
        }
    }

    public boolean deleteAllProductLinks() {
        try {
            int productLinkCount = getProductLinkCount();
            if (productLinkCount > 0) {
                return getWritableDatabase().delete(TN_PRODUCT_LINK, null, null) == productLinkCount;
            } else {
                return true;
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllProductLin", e.toString());
            return false;
        }
    }

    public int getProductLinkCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_PRODUCT_LINK);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int productLinkCount = cursor.getInt(0);
            cursor.close();
            return productLinkCount;
        } catch (SQLException e) {
            Log.e("DBH/getProductLinkCount", e.toString());
            return 0;
        }
    }

    //  productLink çekilirken seçilen ürüne göre yapıyoruz
    // öncelikle girilen ürüne göre bir koşul oluşturuluyor
    //
    //-----örneğin MainProductId = 1456, şeklinde>
    public ArrayList<ProductLink> getProductLinksOfProduct(Product product, int type) {
        ArrayList<ProductLink> productLinkArrayList = new ArrayList<>();
        // A type of 0 or less adds no type filter and returns every link of the product. For
        // product 12 and type 3 the condition becomes MainProductId = 12 AND type = 3. product
        // must not be null, since its id is read before the try.
        String condition = String.format(Locale.US, "%s = %d", CN_MAIN_PRODUCT_ID, product.id);
        if (type > 0) {
            condition += String.format(Locale.US, " AND %s = %d", CN_TYPE, type);
        }
        try {
            String query = String.format("SELECT * FROM %s WHERE %s", TN_PRODUCT_LINK, condition);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            // There is no ORDER BY, so links come back in no fixed order; orderNo is read here but
            // not used for sorting.
            while (cursor.moveToNext()) {
                productLinkArrayList.add(initProductLink(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("db/getProductLinksOfPro", e.toString());
        }
        return productLinkArrayList;
    }

    // product link datasını db tan çekip koleksiyon içinde döndürüyoruz.
    private ProductLink initProductLink(Cursor cursor) {
        ProductLink productLink = new ProductLink(
                Method.getInt(cursor, CN_MAIN_PRODUCT_ID), Method.getInt(cursor, CN_LINKED_PRODUCT_ID),
                Method.getInt(cursor, CN_TYPE), Method.getInt(cursor, CN_PRICE_TYPE),
                Method.getDouble(cursor, CN_PRICE_WITHOUT_TAX), Method.getDouble(cursor, CN_PRICE_WITH_TAX),
                Method.getDouble(cursor, CN_REFERENCE_QUANTITY), Method.getDouble(cursor, CN_TARGET_QUANTITY),
                Method.getString(cursor, CN_TARGET_UNIT), Method.getInt(cursor, CN_ORDER_NO));
        return productLink;
    }


    /////////// end product link /////////////////



    /////////// product image ////////////////////


    // id'si verilen ürünün resmini product_image tablosundan getirir
    public ProductImage getProductImage(int id) {
        try {
            // When a product has several images, this returns the first row found, not the one
            // with the lowest sortNo; getProductImagesOfProduct gives the sorted list.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_PRODUCT_IMAGE, CN_PRODUCT_ID, id);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            ProductImage productImage = cursor.moveToFirst() ? initProductImage(cursor) : null;
            cursor.close();
            return productImage;
        } catch (SQLException e) {
            Log.e("DBH/getProductImage", e.toString());
            return null;
        }
    }


    // product image tablosu için verileri cv değişkeni ile tabloya ekler
    public boolean insertProductImage(ProductImage productImage) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CN_PRODUCT_ID, productImage.productId);
            cv.put(CN_URL, productImage.getOriginalSizeUrl());
            cv.put(CN_SORT_NO, productImage.sortNo);
            // A missing update date is stored as SQL NULL here, while insertProductGroup stores an
            // empty string in the same case.
            cv.put(CN_UPDATE_DATE, productImage.updateDate == null ? null : Method.getFormattedDate(productImage.updateDate, Constants.localDbDateTimeFormat));

            cv.put(CN_SMALL_THUMBNAIL_URL, productImage.getSmallThumbnailDisplayUrl());
            cv.put(CN_MEDIUM_THUMBNAIL_URL, productImage.getMediumThumbnailDisplayUrl());
            cv.put(CN_LARGE_THUMBNAIL_URL, productImage.getLargeThumbnailDisplayUrl());

            return getWritableDatabase().insertOrThrow(TN_PRODUCT_IMAGE, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertProductImage", e.toString());
            return false;
        }
    }


    //product image tablosu içindeki datalar siler
    public boolean deleteAllProductImages() {
        try {
            int productImageCount = getProductImageCount();
            if (productImageCount > 0) {
                return getWritableDatabase().delete(TN_PRODUCT_IMAGE, null, null) == productImageCount;
            } else {
                return true;
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllProductIma", e.toString());
            return false;
        }
    }

    // product image tablosunda ürüne ait veri sayısını döner
    public int getProductImageCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_PRODUCT_IMAGE);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int productImageCount = cursor.getInt(0);
            cursor.close();
            return productImageCount;
        } catch (SQLException e) {
            Log.e("DBH/getProductImageCoun", e.toString());
            return 0;
        }
    }


    //product image tablosunu productId'ye göre filtreleyerek resimlerin sıra numarasına göre sıralar
    public List<ProductImage> getProductImagesOfProduct(int productId) {
        List<ProductImage> productImageList = new ArrayList<>();
        try {
            // Sorted by sortNo ascending, with the number formatted into the SQL in ASCII digits
            // through Locale.US.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d ORDER BY %s",
                    TN_PRODUCT_IMAGE, CN_PRODUCT_ID, productId, CN_SORT_NO);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                productImageList.add(initProductImage(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getProductImagesOfP", e.toString());
        }
        return productImageList;
    }


    private ProductImage initProductImage(Cursor cursor) {
        return new ProductImage(Method.getInt(cursor, CN_PRODUCT_ID), Method.getString(cursor, CN_URL),
                Method.getInt(cursor, CN_SORT_NO), Method.createDate(Method.getString(cursor, CN_UPDATE_DATE), Constants.localDbDateTimeFormat),
                Method.getString(cursor, CN_SMALL_THUMBNAIL_URL),
                Method.getString(cursor, CN_MEDIUM_THUMBNAIL_URL),
                Method.getString(cursor, CN_LARGE_THUMBNAIL_URL));
    }

    /////////// end product image ////////////////////



    /////////// barcode  ////////////////////

    public Barcode getBarcode(String code) {
        try {
            // Matches the whole code exactly, unlike getProductsForBarcodeText, which accepts the
            // text anywhere inside a code.
            String query = String.format("SELECT * FROM %s WHERE %s = ?", TN_BARCODE, CN_CODE);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(code)});
            Barcode barcode = cursor.moveToFirst() ? initBarcode(cursor) : null;
            cursor.close();
            return barcode;
        } catch (SQLException e) {
            Log.e("DBH/getBarcode", e.toString());
            return null;
        }
    }

    public boolean insertBarcode(Barcode barcode) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CN_PRODUCT_ID, barcode.productId);
            cv.put(CN_CODE, barcode.code);
            // productId is not checked against the product table, so a barcode can be stored for a
            // product that has no row.
            return getWritableDatabase().insertOrThrow(TN_BARCODE, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertBarcode", e.toString());
            return false;
        }
    }


    public boolean deleteAllBarcodes() {
        try {
            int barcodeCount = getBarcodeCount();
            if (barcodeCount > 0) {
                return getWritableDatabase().delete(TN_BARCODE, null, null) == barcodeCount;
            } else {
                return true;
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllBarcodes", e.toString());
            return false;
        }
    }

    public int getBarcodeCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_BARCODE);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int barcodeCount = cursor.getInt(0);
            cursor.close();
            return barcodeCount;
        } catch (SQLException e) {
            Log.e("DBH/getBarcodeCount", e.toString());
            return 0;
        }
    }

    private Barcode initBarcode(Cursor cursor) {
        return new Barcode(Method.getInt(cursor, CN_PRODUCT_ID), Method.getString(cursor, CN_CODE));
    }

    /////////// end barcode  ////////////////////




    /////////// campaign ////////////////////

    private Campaign initCampaign(Cursor cursor) {
        return new Campaign(Method.getString(cursor, CN_UNIVERSAL_KEY), Method.getString(cursor, CN_CODE), Method.getString(cursor, CN_NAME), Method.getString(cursor, CN_COLOR));
    }

    public Campaign getCampaign(String code) {
        try {
            // Looks the campaign up by code; when codes repeat, the first row wins.
            String query = String.format("SELECT * FROM %s WHERE %s = ?", TN_CAMPAIGN, CN_CODE);
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(code)});
            Campaign campaign = cursor.moveToFirst() ? initCampaign(cursor) : null;
            cursor.close();
            return campaign;
        } catch (SQLException e) {
            Log.e("DBH/getCampaign", e.toString());
            return null;
        }
    }

    public boolean insertCampaign(Campaign campaign) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CN_UNIVERSAL_KEY, campaign.universalKey);
            cv.put(CN_CODE, campaign.code);
            cv.put(CN_NAME, campaign.name);
            cv.put(CN_COLOR, campaign.color);
            return getWritableDatabase().insertOrThrow(TN_CAMPAIGN, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertCampaign", e.toString());
            return false;
        }
    }


    public boolean deleteAllCampaigns() {
        try {
            int count = getCampaignCount();
            if (count > 0) {
                return getWritableDatabase().delete(TN_CAMPAIGN, null, null) == count;
            } else {
                return true; // Kampanya yoksa başarılı dönüyoruz
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllCampaigns", e.toString());
            return false;
        }
    }

    // Veritabanındaki toplam kampanya sayısını döner
    public int getCampaignCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_CAMPAIGN);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLException e) {
            Log.e("DBH/getCampaignCount", e.toString());
            return 0;
        }
    }

    /////////// end campaign  ////////////////////


    /////////// tax ////////////////////


    // veritabanından tax bilgilerini çeker & sorgulama yapar
    public Tax getTax(int taxClassId) {
        try {
            // Matches on taxClassId only, so a class stored under several regimes resolves to
            // whichever row SQLite yields first.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_TAX, CN_TAX_CLASS_ID, taxClassId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            Tax tax = cursor.moveToFirst() ? initTax(cursor) : null;
            cursor.close();
            return tax;
        } catch (SQLException e) {
            Log.e("DBH/getTax", e.toString());
            return null;
        }
    }

    // veritabanına vergi sınıfı eklenmek istendiğinde yapılan işlemler
    public boolean insertTax(Tax tax) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CN_TAX_CLASS_ID, tax.taxClassId);
            cv.put(CN_TAX_REGIME_ID, tax.taxRegimeId);
            cv.put(CN_RATE, tax.rate);
            return getWritableDatabase().insertOrThrow(TN_TAX, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertTax", e.toString());
            return false;
        }
    }

    // fonksiyon eğer datalar varsa hepsini siler, silinen kayıt sayısını mevcut sayıyla karşılaştırıp sonucu döndürür.
    public boolean deleteAllTaxes() {
        try {
            int taxCount = getTaxCount();
            if (taxCount > 0) {
                return getWritableDatabase().delete(TN_TAX, null, null) == taxCount;
            } else {
                return true;
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllTaxes", e.toString());
            return false;
        }
    }


    // veritabanına kayıtlı vergilerin sayısını döndürme metodu
    public int getTaxCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_TAX);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int taxCount = cursor.getInt(0);
            cursor.close();
            return taxCount;
        } catch (SQLException e) {
            Log.e("DBH/getTaxCount", e.toString());
            return 0;
        }
    }

    private Tax initTax(Cursor cursor) {
        return new Tax(Method.getInt(cursor, CN_TAX_CLASS_ID), Method.getInt(cursor, CN_TAX_REGIME_ID),
                Method.getDouble(cursor, CN_RATE));
    }

    /////////// end tax  ////////////////////

    /////////// price  ////////////////////



    // Veritabanından id'si verilen fiyat bilgisini döner.
    public Price getPrice(int id) {
        try {
            // id is not unique in the price table, so this returns the first row carrying it.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_PRICE, CN_ID, id);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            Price price = cursor.moveToFirst() ? initPrice(cursor) : null;
            cursor.close();
            return price;
        } catch (SQLException e) {
            Log.e("DBH/getPrice", e.toString());
            return null;
        }
    }


    // Veritabanına ürünün fiyat bilgisini (price) kaydeder
    public boolean insertPrice(Price price) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CN_ID, price.id);
            cv.put(CN_PRODUCT_ID, price.productId);
            cv.put(CN_TYPE, price.type);
            cv.put(CN_VALUE_TYPE, price.valueType);
            cv.put(CN_UNIT, price.unit);
            cv.put(CN_VALUE_WITHOUT_TAX, price.valueWithoutTax);
            cv.put(CN_VALUE_WITH_TAX, price.valueWithTax);
            cv.put(CN_OFFER_CODE, price.offerCode);
            cv.put(CN_MINIMUM_QUANTITY, price.minQuantity);
            // Dates are written with Constants.localDbDateFormat, the same pattern initPrice
            // parses them with. A missing date is stored as SQL NULL, and the String cast selects
            // a put overload that accepts null.
            if (price.startDate != null) {
                cv.put(CN_START_DATE, Method.getFormattedDate(price.startDate, Constants.localDbDateFormat));
            } else {
                cv.put(CN_START_DATE, (String) null);
            }
            if (price.endDate != null) {
                cv.put(CN_END_DATE, Method.getFormattedDate(price.endDate, Constants.localDbDateFormat));
            } else {
                cv.put(CN_END_DATE, (String) null);
            }
            cv.put(CN_PAYMENT_CONDITION_ID, price.paymentConditionId);
            return getWritableDatabase().insertOrThrow(TN_PRICE, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertPrice", e.toString());
            return false;
        }
    }

    // Veritabanına ürünlerin fiyat listesini kaydeder
    public boolean insertPrices(List<Price> priceList) {
        // Opens its own transaction on the writable database. If a caller already began one
        // through beginTransaction, this one nests inside it, and the batch commits only when the
        // outer transaction is also marked successful.
        getWritableDatabase().beginTransaction();
        try {
            for (Price price : priceList) {
                // insertPrice catches its own SQLException and returns false, and that result is
                // not checked here. A row that fails is therefore logged and skipped, the others
                // still commit, and the method still returns true.
                insertPrice(price);
            }
            // Marking success before endTransaction is what commits the inserts. The catch path
            // ends without it, so everything in the batch is rolled back there.
            getWritableDatabase().setTransactionSuccessful();
            getWritableDatabase().endTransaction();
            return true;
        } catch (SQLiteException e) {
            Log.e("DBH/insertPrices", e.toString());
            getWritableDatabase().endTransaction();
            return false;
        }
    }


    public boolean deleteAllPrices() {
        try {
            int priceCount = getPriceCount();
            if (priceCount > 0) {
                return getWritableDatabase().delete(TN_PRICE, null, null) == priceCount;
            } else {
                // price tablosunda hiç bir değer yok.
                return true;
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllPrices", e.toString());
            return false;
        }
    }


    // Veritabanındaki fiyat sayısını döner(Belli bir fiyata bağlı değil)
    public int getPriceCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_PRICE);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int priceCount = cursor.getInt(0);
            cursor.close();
            return priceCount;
        } catch (SQLException e) {
            Log.e("DBH/getPriceCount", e.toString());
            return 0;
        }
    }

    // Veritabanında ürüne ait (productId ile eşleşen) fiyatları döner
    public List<Price> getPricesOfProduct(int productId) {
        List<Price> priceList = new ArrayList<>();
        try {
            // Returns every price of the product, without filtering or sorting.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_PRICE, CN_PRODUCT_ID, productId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                priceList.add(initPrice(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getPricesOfProdu(1)", e.toString());
        }
        return priceList;
    }



    //productId(ürün id), belirli bir unit (unit) ve minimum miktar
    // (minQuantity) için en uygun fiyatı bulan çağrılan bir SQL sorgusundan elde edilen fiyatları döner
    public List<Price> getPricesOfProduct(int productId, String unit, double quantity, int paymentConditionId) {
        List<Price> priceList = new ArrayList<>();
        try {
            // Keeps rows whose minQuantity the given quantity reaches, then sorts them: by type,
            // then rows in the requested unit first, then rows with the requested payment
            // condition, then the highest minQuantity first. With quantity 10 and unit KG, rows
            // KG/min 5, KG/min 12 and PCS/min 1 of one type give KG/min 5 then PCS/min 1, and
            // KG/min 12 is dropped. Locale.US makes %f write 10.000000 with a dot, as SQL
            // requires.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d AND %f >= %s " +
                    "ORDER BY %s, %s = ? DESC, %s = %d DESC, %s DESC", TN_PRICE, CN_PRODUCT_ID, productId,
                    quantity, CN_MINIMUM_QUANTITY, CN_TYPE, CN_UNIT, CN_PAYMENT_CONDITION_ID, paymentConditionId, CN_MINIMUM_QUANTITY);
            // Only the unit is bound. productId, quantity and paymentConditionId are written into
            // the SQL as numbers.
            Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(unit)});
            while (cursor.moveToNext()) {
                priceList.add(initPrice(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getPricesOfProdu(2)", e.toString());
        }
        return priceList;
    }

    private Price initPrice(Cursor cursor) {
        // Unlike most init helpers, this reads the cursor directly by column index. The dates go
        // back through Method.createDate with the format insertPrice wrote them in.
        return new Price(cursor.getInt(cursor.getColumnIndex(CN_ID)), cursor.getInt(cursor.getColumnIndex(CN_PRODUCT_ID)),
                cursor.getString(cursor.getColumnIndex(CN_TYPE)), cursor.getString(cursor.getColumnIndex(CN_VALUE_TYPE)),
                cursor.getString(cursor.getColumnIndex(CN_UNIT)), cursor.getDouble(cursor.getColumnIndex(CN_VALUE_WITHOUT_TAX)),
                cursor.getDouble(cursor.getColumnIndex(CN_VALUE_WITH_TAX)), cursor.getString(cursor.getColumnIndex(CN_OFFER_CODE)),
                cursor.getDouble(cursor.getColumnIndex(CN_MINIMUM_QUANTITY)),
                cursor.getInt(cursor.getColumnIndex(CN_PAYMENT_CONDITION_ID)),
                Method.createDate(cursor.getString(cursor.getColumnIndex(CN_START_DATE)), Constants.localDbDateFormat),
                Method.createDate(cursor.getString(cursor.getColumnIndex(CN_END_DATE)), Constants.localDbDateFormat));
    }

    /////////// end price  ////////////////////


    /////////// basket item  ////////////////////

    /**
     * _id'si verilen sepet satırını döner
     *
     * @param basketItemId
     * @return
     */

    public BasketItem getBasketItem(int basketItemId) {
        try {
            // Looks up by the autoincrement _id, so at most one row can match.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_BASKET_ITEM, CN__ID, basketItemId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            // createDate is read back as the stored millisecond long and wrapped in a Date, the
            // reverse of createDate.getTime() in insertBasketItem.
            BasketItem basketItem = cursor.moveToFirst() ?
                    new BasketItem(cursor.getInt(cursor.getColumnIndex(CN__ID)), cursor.getInt(cursor.getColumnIndex(CN_PRODUCT_ID)),
                            cursor.getInt(cursor.getColumnIndex(CN_PRICE_ID)), cursor.getString(cursor.getColumnIndex(CN_SALE_UNIT)),
                            cursor.getDouble(cursor.getColumnIndex(CN_QUANTITY)), new Date(cursor.getLong(cursor.getColumnIndex(CN_CREATE_DATE))),
                            cursor.getInt(cursor.getColumnIndex(CN_MAIN_BASKET_ITEM_ID)), Method.getDouble(cursor, CN_CUSTOM_PRICE_VALUE), Method.getInt(cursor, CN_ORDER_NO),
                            Method.getString(cursor, CN_LINE_TYPE), Method.getInt(cursor, CN_LINK_DETAIL)
                    ) : null;
            cursor.close();
            return basketItem;
        } catch (SQLException e) {
            Log.e("DBH/getBasketItem", e.toString());
            return null;
        }
    }

    /**
     * basket itemden son sepete eklenen ürünün değişkenlerini döndürüyoruz
     *
     * @return
     */
    public BasketItem getLastBasketItem() {
        try {
            // AUTOINCREMENT ids only grow, so the highest _id belongs to the most recently
            // inserted row, whatever its orderNo. An empty basket gives null.
            String query = String.format("SELECT * FROM %s ORDER BY %s DESC", TN_BASKET_ITEM, CN__ID);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            BasketItem basketItem = cursor.moveToFirst() ?
                    new BasketItem(cursor.getInt(cursor.getColumnIndex(CN__ID)), cursor.getInt(cursor.getColumnIndex(CN_PRODUCT_ID)),
                            cursor.getInt(cursor.getColumnIndex(CN_PRICE_ID)), cursor.getString(cursor.getColumnIndex(CN_SALE_UNIT)),
                            cursor.getDouble(cursor.getColumnIndex(CN_QUANTITY)), new Date(cursor.getLong(cursor.getColumnIndex(CN_CREATE_DATE))),
                            cursor.getInt(cursor.getColumnIndex(CN_MAIN_BASKET_ITEM_ID)), cursor.getDouble(cursor.getColumnIndex(CN_CUSTOM_PRICE_VALUE)),
                            cursor.getInt(cursor.getColumnIndex(CN_ORDER_NO)), cursor.getString(cursor.getColumnIndex(CN_LINE_TYPE)),
                            cursor.getInt(cursor.getColumnIndex(CN_LINK_DETAIL))) : null;
            cursor.close();
            return basketItem;
        } catch (SQLException e) {
            Log.e("db / getLastBasketItem", e.toString());
            return null;
        }
    }


    /**
     * sepetteki son ürünün sıra numarasının bir fazlasını döndürüyoruz.
     *
     * @return
     */
    public int getNextOrderNo() {
        // The next number is one past the largest orderNo, so it stays after linked rows
        // re-created in the middle of the basket. An empty basket starts at 1.
        BasketItem lastBasketItem = getBasketItemWithLargestOrderNo();
        if (lastBasketItem == null) {
            return 1;
        } else {
            // For example, rows with orderNo 1, 2 and 5 give 6.
            return lastBasketItem.orderNo + 1;
        }
    }

    /**
     * The last row of getAllBasketItems, which lists the rows by orderNo; null for an empty basket.
     */
    private BasketItem getBasketItemWithLargestOrderNo() {
        ArrayList<BasketItem> basketItems = getAllBasketItems();
        return basketItems.isEmpty() ? null : basketItems.get(basketItems.size() - 1);
    }

    /**
     * Same rule as getNextOrderNo, applied to linkDetail: one past the value on the row with the
     * largest orderNo, or 1 for an empty basket.
     */
    public int getNextLinkDetail() {
        // When several rows share the largest orderNo, ORDER BY leaves their order open, so which
        // of them supplies linkDetail is not fixed.
        BasketItem lastBasketItem = getBasketItemWithLargestOrderNo();
        if (lastBasketItem == null) {
            return 1;
        } else {
            // A last row with linkDetail 3 gives 4, even when rows with a higher linkDetail sit at
            // a lower orderNo.
            return lastBasketItem.linkDetail + 1;
        }
    }


    /**
     * Daha önce sepete eklenen üründen var mı kontrolünü yapıyoruz.
     * tabloda ürünün id'si geçiyorsa daha önce eklenmiş demektir.
     *
     * @param productId
     * @return
     */
    public BasketItem getBasketItemWithProductId(int productId) {
        try {
            // When a product has several basket rows, this returns the first one SQLite yields,
            // since there is no ORDER BY. Null means the product is not in the basket.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_BASKET_ITEM, CN_PRODUCT_ID, productId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            BasketItem basketItem = cursor.moveToFirst() ?
                    new BasketItem(Method.getInt(cursor, CN__ID), Method.getInt(cursor, CN_PRODUCT_ID),
                            Method.getInt(cursor, CN_PRICE_ID), Method.getString(cursor, CN_SALE_UNIT),
                            Method.getDouble(cursor, CN_QUANTITY), Method.getDateForLong(cursor, CN_CREATE_DATE),
                            Method.getInt(cursor, CN_MAIN_BASKET_ITEM_ID), Method.getDouble(cursor, CN_CUSTOM_PRICE_VALUE),
                            Method.getInt(cursor, CN_ORDER_NO), Method.getString(cursor, CN_LINE_TYPE), Method.getInt(cursor, CN_LINK_DETAIL)
                    ) : null;
            cursor.close();
            return basketItem;
        } catch (SQLException e) {
            Log.e("DBH/getBasketItemWithPr", e.toString());
            return null;
        }
    }

    public ArrayList<BasketItem> getLinkedBasketItems(int mainBasketItemId) {
        ArrayList<BasketItem> allBasketItems = new ArrayList<>();
        try {
            // Selects the rows whose mainbasketItemId equals the argument. There is no ORDER BY,
            // so they come back in no fixed order.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_BASKET_ITEM, CN_MAIN_BASKET_ITEM_ID, mainBasketItemId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                allBasketItems.add(new BasketItem(Method.getInt(cursor, CN__ID), Method.getInt(cursor, CN_PRODUCT_ID),
                        Method.getInt(cursor, CN_PRICE_ID), Method.getString(cursor, CN_SALE_UNIT),
                        Method.getDouble(cursor, CN_QUANTITY), Method.getDateForLong(cursor, CN_CREATE_DATE),
                        Method.getInt(cursor, CN_MAIN_BASKET_ITEM_ID), Method.getDouble(cursor, CN_CUSTOM_PRICE_VALUE),
                        Method.getInt(cursor, CN_ORDER_NO), Method.getString(cursor, CN_LINE_TYPE), Method.getInt(cursor, CN_LINK_DETAIL)));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getAllBasketItems", e.toString());
        }
        return allBasketItems;
    }


    /**
     * Sepetedki ürünler orderNo ascending olarak sıralanır
     *
     * @return
     */
    public ArrayList<BasketItem> getAllBasketItems() {
        ArrayList<BasketItem> allBasketItems = new ArrayList<>();
        try {
            // getBasketItemWithLargestOrderNo depends on this ascending orderNo order when it
            // takes the last element.
            String query = String.format("SELECT * FROM %s ORDER BY %s ASC", TN_BASKET_ITEM, CN_ORDER_NO);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                allBasketItems.add(new BasketItem(Method.getInt(cursor, CN__ID), Method.getInt(cursor, CN_PRODUCT_ID),
                        Method.getInt(cursor, CN_PRICE_ID), Method.getString(cursor, CN_SALE_UNIT),
                        Method.getDouble(cursor, CN_QUANTITY), Method.getDateForLong(cursor, CN_CREATE_DATE),
                        Method.getInt(cursor, CN_MAIN_BASKET_ITEM_ID), Method.getDouble(cursor, CN_CUSTOM_PRICE_VALUE),
                        Method.getInt(cursor, CN_ORDER_NO), Method.getString(cursor, CN_LINE_TYPE), Method.getInt(cursor, CN_LINK_DETAIL)));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getAllBasketItems", e.toString());
        }
        return allBasketItems;
    }

    public boolean insertBasketItem(BasketItem basketItem) {
        try {
            ContentValues cv = new ContentValues();
            // _id is left out so SQLite assigns it; the id of the passed object is neither used
            // nor updated. createDate must not be null, since its getTime() value is stored.
            cv.put(CN_PRODUCT_ID, basketItem.productId);
            cv.put(CN_PRICE_ID, basketItem.priceId);
            cv.put(CN_QUANTITY, basketItem.getQuantity());
            cv.put(CN_SALE_UNIT, basketItem.getUnit());
            cv.put(CN_CREATE_DATE, basketItem.createDate.getTime());
            cv.put(CN_MAIN_BASKET_ITEM_ID, basketItem.mainBasketItemId);
            cv.put(CN_CUSTOM_PRICE_VALUE, basketItem.customPriceValue);
            cv.put(CN_ORDER_NO, basketItem.orderNo);
            cv.put(CN_LINE_TYPE, basketItem.lineType);
            cv.put(CN_LINK_DETAIL, basketItem.linkDetail);
            return getWritableDatabase().insertOrThrow(TN_BASKET_ITEM, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertBasketItem", e.toString());
            return false;
        }
    }

    /**
     * basket item satırının fiyat, birim ve miktar değerlerini güncelliyoruz
     * @param basketItem
     * @return
     */
    public boolean updateBasketItem(BasketItem basketItem) {
        try {
            ContentValues cv = new ContentValues();
            // Only priceId, sale unit and quantity are written; the product, order, link and
            // custom price columns keep their stored values. The row is found by basketItem.id,
            // and false means no row had that id.
            cv.put(CN_PRICE_ID, basketItem.priceId);
            cv.put(CN_SALE_UNIT, basketItem.getUnit());
            cv.put(CN_QUANTITY, basketItem.getQuantity());
            return getWritableDatabase().update(TN_BASKET_ITEM, cv, String.format(Locale.US, "%s = %d", CN__ID, basketItem.id), null) > 0;
        } catch (SQLException e) {
            Log.e("DBH/updateBasketItem", e.toString());
            return false;
        }
    }


    /**
     * gelen parametreyi kullanarak sorguyu oluşturur
     * UPDATE basket_item SET orderNo = orderNo + 1 WHERE orderNo > 2
     * gibi bir sorgu çalışır
     *
     * @param afterOrderNo
     * @param shiftSize
     * @return
     */
    public boolean updateBasketItemsOrderNoAfterSpecificBasketItem(int afterOrderNo, int shiftSize) {
        try {
            // Shifts every row after afterOrderNo by shiftSize in one statement. For example,
            // orderNos 1, 2, 3, 4 with afterOrderNo 2 and shiftSize 2 become 1, 2, 5, 6, leaving 3
            // and 4 free. A negative shiftSize moves the rows down instead.
            String query = String.format(Locale.US, "UPDATE %s SET %s = %s + %d WHERE %s > %d",
                    TN_BASKET_ITEM, CN_ORDER_NO, CN_ORDER_NO, shiftSize, CN_ORDER_NO, afterOrderNo);
            getWritableDatabase().execSQL(query);
            return true;
        } catch (SQLException e) {
            Log.e("DBH/updateBasketItem", e.toString());
            return false;
        }
    }

    // veritabanından iligi satırın silme işlemi
    public boolean deleteBasketItem(BasketItem basketItem) {
        try {
            // Removes only the row with this _id. Rows that point to it through mainbasketItemId
            // stay until deleteLinkedBasketItems is called.
            return getWritableDatabase().delete(TN_BASKET_ITEM, String.format(Locale.US, "%s = %d", CN__ID, basketItem.id), null) > 0;
        } catch (SQLException e) {
            Log.e("DBH/deleteBasketItem", e.toString());
            return false;
        }
    }


    public boolean deleteLinkedBasketItems(int mainBasketItemId) {
        try {
            // delete returns the number of rows removed, which is never negative, so this reports
            // true even when no linked rows existed; only a thrown SQLException gives false.
            return getWritableDatabase().delete(TN_BASKET_ITEM, String.format(Locale.US, "%s = %d", CN_MAIN_BASKET_ITEM_ID, mainBasketItemId), null) >= 0;
        } catch (SQLException e) {
            Log.e("DBH/deleteBasketItemsWi", e.toString());
            return false;
        }
    }

    // boş sepette silmeye çalışırsak bir hata olmasın diye başarılı sonuç dönüyoruz.
    // var basket item varsa getWritableDatabase().delete(TN_BASKET_ITEM, null, null) == basketItemCount kısmını çalıştırmış oluyoruz.
    // baasket itemlar silinmiş oluyor.
    public boolean deleteAllBasketItems() {
        try {
            int basketItemCount = getAllBasketItemsCount();
            if (basketItemCount > 0) {
                return getWritableDatabase().delete(TN_BASKET_ITEM, null, null) == basketItemCount;
            } else {
                return true; // tablo zaten boşmuş
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllBasketItem", e.toString());
            return false;
        }
    }


    // ürün tipi 6 olan sepet satırları sayıma dahil edilmez
    public int getBasketItemCount() {
        try {
            // Counts through a LEFT JOIN on product. A basket row without a matching product has a
            // NULL type, and NULL compared with <> is not true in SQL, so such rows drop out of
            // the count along with the excluded type.
            String query = String.format(Locale.US, "SELECT COUNT(*) FROM %s BI LEFT JOIN %s P ON BI.%s = P.%s WHERE P.%s <> %d",
                    TN_BASKET_ITEM, TN_PRODUCT, CN_PRODUCT_ID, CN_ID, CN_TYPE, Constants.ProductType.set);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int basketItemCount = cursor.getInt(0);
            cursor.close();
            return basketItemCount;
        } catch (SQLException e) {
            Log.e("DBH/getBasketItemCount", e.toString());
            return 0;
        }
    }

    // sepetteki tüm satırların sayısını döner
    public int getAllBasketItemsCount() {
        try {
            // Counts every basket row without a join, unlike getBasketItemCount;
            // deleteAllBasketItems checks its delete against this number.
            String query = String.format("SELECT COUNT(*) FROM %s", TN_BASKET_ITEM);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int basketItemCount = cursor.getInt(0);
            cursor.close();
            return basketItemCount;
        } catch (SQLException e) {
            Log.e("DBH/getAllBasketItemsCo", e.toString());
            return 0;
        }
    }

    ///////// end basket item  /////////


    /////// fovarite product /////

    private FavoriteProduct initFavoriteProduct(Cursor cursor) {
        return new FavoriteProduct(Method.getInt(cursor, CN__ID), Method.getInt(cursor, CN_PRODUCT_ID));
    }



    /**
     * kullanıcının favori ürünlerini gösterir. favoriteProduct tablosunda productId'si gönderilen productId'ye eşit olan ürünü döner
     * @param productId
     * @return
     */
    public FavoriteProduct getFavoriteProduct(int productId) {
        try {
            // Returns the first favourite row for the product, or null when the product has none.
            String query = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %d", TN_FAVORITE_PRODUCT, CN_PRODUCT_ID, productId);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            FavoriteProduct favoriteProduct = cursor.moveToFirst() ? initFavoriteProduct(cursor) : null;
            cursor.close();
            return favoriteProduct;
        } catch (SQLException e) {
            Log.e("DBH/getFavoriteProduct", e.toString());
            return null;
        }
    }

    /**
     * favorite productın tablosundan değerler bize listelemeyi yapıyoruz.
     *
     * @return
     */
    public List<Product> getFavoriteProducts() {
        List<Product> products = new ArrayList<>();
        try {
            // The LEFT JOIN has no ON clause, and the WHERE condition keeps only pairs with
            // matching ids. So only products that have a favourite row are listed, once per
            // favourite row. The joined _id and productId columns do not clash with the product
            // columns initProduct reads by name.
            String query = String.format("SELECT * FROM %s P LEFT JOIN %s FV WHERE P.%s = FV.%s ORDER BY %s", TN_PRODUCT, TN_FAVORITE_PRODUCT, CN_ID, CN_PRODUCT_ID, CN_NAME);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            while (cursor.moveToNext()) {
                products.add(initProduct(cursor));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.e("DBH/getFavoriteProducts", e.toString());
        }
        return products;
    }

    public boolean insertFavoriteProduct(FavoriteProduct favoriteProduct) {
        try {
            ContentValues cv = new ContentValues();
            // There is no check for an existing row: adding the same product twice stores two
            // rows, and getFavoriteProducts then lists it twice.
            cv.put(CN_PRODUCT_ID, favoriteProduct.productId);
            return getWritableDatabase().insertOrThrow(TN_FAVORITE_PRODUCT, null, cv) > 0;
        } catch (SQLException e) {
            Log.e("DBH/insertFavoriteProd", e.toString());
            return false;
        }
    }

    // tablo id'si gönderilen favori ürünün id'si olan ürünü siler
    public boolean deleteFavoriteProduct(FavoriteProduct favoriteProduct) {
        try {
            // Deletes by the favourite row's own _id, so only that single row is removed.
            return getWritableDatabase().delete(TN_FAVORITE_PRODUCT, String.format(Locale.US, "%s = %d", CN__ID, favoriteProduct.id), null) > 0;
        } catch (SQLException e) {
            Log.e("DBH/deleteFavoriteProd", e.toString());
            return false;
        }
    }

    public boolean deleteFavoriteProduct(int productId) {
        try {
            // Deletes every favourite row of the product, duplicates included; true means at least
            // one row was removed.
            return getWritableDatabase().delete(TN_FAVORITE_PRODUCT, String.format(Locale.US, "%s = %d", CN_PRODUCT_ID, productId), null) > 0;
        } catch (SQLException e) {
            Log.e("DBH/deleteFavoriteProd", e.toString());
            return false;
        }
    }

    public boolean deleteAllFavoriteProducts() {
        try {
            // Uses the same count-then-delete check as the other delete-all methods, so an empty
            // favourites table reports true without a delete.
            int favoriteProductCount = getFavoriteProductCount();
            if (favoriteProductCount > 0) {
                return getWritableDatabase().delete(TN_FAVORITE_PRODUCT, null, null) == favoriteProductCount;
            } else {
                return true; // eğer tablo boşsa başarılı döndür
            }
        } catch (SQLException e) {
            Log.e("DBH/deleteAllFavoritePr", e.toString());
            return false;
        }
    }


    public int getFavoriteProductCount() {
        try {
            String query = String.format("SELECT COUNT(*) FROM %s", TN_FAVORITE_PRODUCT);
            Cursor cursor = getReadableDatabase().rawQuery(query, null);
            cursor.moveToFirst();
            int favoriteProductCount = cursor.getInt(0);
            cursor.close();
            return favoriteProductCount;
        } catch (SQLException e) {
            Log.e("DBH/getFavoritePrCount", e.toString());
            return 0;
        }
    }

    /////// end fovarite product /////

}
