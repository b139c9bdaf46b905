/*
 * Keeps an on-device SQLite copy of shop data: segments with their mains, advertisements, deals,
 * cart rows built from ProductSize objects, a product-to-size-key map and a list of sample product
 * keys. The static strings name every table and column. onCreate builds the tables from them, and
 * each accessor either turns a model object into ContentValues or reads cursor columns back into a
 * model by name. Almost every method fetches the helper's database, runs one statement or query
 * and closes the database again before returning, so callers need no open or close step of their
 * own. Most errors are caught and printed, so a failure usually shows up as a default return value
 * (0, -1, null, an empty string or a shortened list) rather than as an exception.
 */
package app.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mm.interfacelayer.KBModels.Advertise;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.Main;
import com.mm.interfacelayer.KBModels.NotificationEnum;
import com.mm.interfacelayer.KBModels.ProductSize;
import com.mm.interfacelayer.KBModels.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the framework calls onCreate the first time the file is opened
 * and onUpgrade when the stored schema version is lower than databaseVersion. Both happen inside
 * the getReadableDatabase and getWritableDatabase calls made by the methods below.
 */
public class LocalDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper. A different name makes the app open a separate file
     * that starts empty and goes through onCreate; the existing file is not renamed.
     */
    private static String databaseName = "dbKifayatBazaar";
    /**
     * Compared against the version stored in the file. Raising it triggers onUpgrade, and onCreate
     * then skips tables that already exist, so columns added to any table other than the cart
     * reach existing installs only through statements placed in onUpgrade.
     */
    private static int databaseVersion = 9;
    /**
     * Null selects SQLite's default cursor implementation for every query this helper runs.
     */
    private static SQLiteDatabase.CursorFactory cursorFactory = null;

    //Segment Table
    private static String segmentTable = "Segment";
    /**
     * segment_table_Id becomes the INTEGER PRIMARY KEY, so SQLite fills it with the row id and
     * insertSegment never sets it. The text key is what mains point at through
     * main_localDB_segment_Id.
     */
    private static String segmentTableId = "segment_table_Id";
    private static String segmentKey = "segment_key";
    private static String segmentCode = "segment_code";
    private static String segmentName = "segment_name";
    private static String segmentImage = "segment_image";
    private static String segmentDescription = "segment_description";

    //Main Table
    private static String mainTable = "Main";
    /**
     * main_localDB_segment_Id links each main to a segment by that segment's key, and
     * deleteMainsBySegment and getMainsBySegment filter on it. The column is declared INTEGER, so
     * a numeric-looking key such as "12" is stored and compared as the number 12, while getString
     * still gives back "12".
     */
    private static String mainTableId = "main_table_Id";
    private static String mainKey = "main_key";
    private static String mainCode = "main_code";
    private static String mainName = "main_name";
    private static String mainImage = "main_image";
    private static String mainMessage = "main_message";
    private static String mainSegmentId = "main_localDB_segment_Id";

    //Advertise table
    private static String advertiseTable = "Advertise";
    /**
     * advertise_isDeleted holds 1 or 0. getAdvertises turns it into a boolean with getInt == 1, so
     * any other stored number reads as false.
     */
    private static String advertiseTableId = "advertise_table_Id";
    private static String advertiseKey = "advertise_key";
    private static String advertiseWarehouseKey = "advertise_warehouseKey";
    private static String advertiseName = "advertise_name";
    private static String advertiseImage = "advertise_image";
    private static String advertiseIsDeleted = "advertise_isDeleted";

    //Deal
    private static String dealTable = "Deal";
    /**
     * deal_notificationEnum holds the enum constant's toString text, and deal_isLinkOpen holds a
     * 1/0 flag. The amount and expiry date sit in TEXT columns and are handed back to Deal as
     * strings.
     */
    private static String dealTableId = "deal_table_Id";
    private static String dealKey = "deal_key";
    private static String dealWarehouseKey = "deal_warehouseKey";
    private static String dealCode = "deal_code";
    private static String dealName = "deal_name";
    private static String dealDescription = "deal_description";
    private static String dealImage = "deal_image";
    private static String dealMobileImage = "deal_mobileImage";
    private static String dealRedirectTo = "deal_redirectTo";
    private static String dealAmount = "deal_amount";
    private static String dealExpiryDate = "deal_localDBExpiryDate";
    private static String dealNotificationEnum = "deal_notificationEnum";
    private static String dealIsLinkOpen = "deal_isLinkOpen";

    //Notification
    private static String notificationTable = "tblNotification";
    /**
     * The notification table is created in onCreate and emptied by clearCartData, clearAllData and
     * clearAllTables. Its link flag is INTEGER and the other columns are TEXT.
     */
    private static String notificationTableId = "notification_tblID";
    private static String notificationKey = "notification_key";
    private static String notificationWarehouseKey = "notification_warehouse_key";
    private static String notificationCode = "notification_code";
    private static String notificationName = "notification_name";
    private static String notificationDescription = "notification_description";
    private static String notificationImage = "notification_image";
    private static String notificationMobileImage = "notification_mobileImage";
    private static String notificationAmount = "notification_amount";
    private static String notificationRedirectTo = "notification_redirect_to";
    private static String notificationDate = "notification_date";
    private static String notificationEnumType = "notification_enum_type";
    private static String notificationIsLinkOpen = "notification_isLinkOpen";

    //Cart
    private static String cartTable = "Add_To_Cart";
    /**
     * One cart row per ProductSize. The table has no primary key or unique constraint, so a row is
     * identified by the pair atc_product_key plus atc_key. Inserting the same pair twice leaves
     * two rows, and updates and deletes by that pair then affect both.
     */
    private static String cartKey = "atc_key";
    private static String cartImageUrl = "atc_image_url";
    private static String cartName = "atc_name";
    private static String cartSizeType = "atc_size_type";
    /**
     * Price, saving and percent columns are TEXT. Readers turn them back with Double.valueOf,
     * Double.parseDouble or Integer.parseInt, so the stored text must parse. For example, "15"
     * works for the percent, but "15.5" there throws NumberFormatException and ends the read.
     */
    private static String cartMrp = "atc_mrp";
    private static String cartKbPrize = "atc_kb_prize";
    private static String cartSave = "atc_save";
    private static String cartPercentSave = "atc_percent_save";
    private static String cartImage1 = "atc_image1";
    private static String cartImage2 = "atc_image2";
    private static String cartImage3 = "atc_image3";
    private static String cartImage4 = "atc_image4";
    private static String cartImage5 = "atc_image5";
    /**
     * The five flags (out of stock, added to cart, not-first-item selectable, item selected,
     * redeem product) are INTEGER columns written as 1 or 0. Readers treat a parsed 1 as true and
     * any other number as false.
     */
    private static String cartOutOfStock = "atc_out_of_stock";
    private static String cartAddedToCart = "atc_is_added_to_cart";
    private static String cartLimit = "atc_cart_limit";
    /**
     * Quantity and limit are INTEGER. getAllInStockCartSizes and getInStockCartSize keep only rows
     * whose quantity is above 0.
     */
    private static String cartQuantity = "atc_cart_quantity";
    private static String cartProductKey = "atc_product_key";
    private static String cartProductName = "atc_product_name";
    private static String cartNotFirstItemSelectable = "atc_isNotFirstItemSelectable";
    private static String cartItemSelected = "atc_isItemSelected";
    /**
     * Redeem points are TEXT and may be null. Readers skip the setter when they find null, so the
     * ProductSize keeps its own default for that field.
     */
    private static String cartRedeemPoints = "atc_redeemPoints";
    private static String cartRedeemProduct = "atc_isRedeemProduct";

    //Delivery
    private static String deliveryAddressTable = "Delivery_Address";
    /**
     * A delivery row holds a key and a 1/0 checked flag. This helper only creates the table and
     * empties it in the three clear methods.
     */
    private static String deliveryKey = "delivery_key";
    private static String deliveryIsChecked = "delivery_is_checked";

    //Size
    private static String sizeTable = "Size";
    /**
     * Maps a product key to a chosen size key. Nothing stops several rows per product, so
     * getSizeKeyByProductKey returns whichever matching row SQLite yields first.
     */
    private static String sizeProductKey = "product_key";
    private static String sizeKey = "size_key";

    //Sample product
    private static String sampleProductTable = "Sample_Product";
    /**
     * A single-column list of product keys. insertSampleProduct asks findSampleProductKey first,
     * so that path stores each key at most once.
     */
    private static String sampleProductKey = "sample_prod_key";

    /**
     * Only records the name, factory and version. The file is opened or created later, on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public LocalDatabaseHelper(Context context) {
        super(context, databaseName, cursorFactory, databaseVersion);
    }

    /**
     * Runs when the file is first created and again from onUpgrade. Every statement is CREATE
     * TABLE IF NOT EXISTS, so a second run creates only the missing tables and leaves existing
     * rows and columns untouched. The statement order does not matter because no table declares a
     * foreign key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // advertise_table_Id as INTEGER PRIMARY KEY aliases the row id, so SQLite assigns 1, 2, 3
        // and so on when inserts leave it out.
        String ADVERTISE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + advertiseTable + " (" +
                advertiseTableId + " INTEGER PRIMARY KEY," + advertiseKey + " TEXT," +
                advertiseWarehouseKey + " TEXT," + advertiseName + " TEXT," +
                advertiseIsDeleted + " INTEGER," + advertiseImage + " TEXT)";
        db.execSQL(ADVERTISE_TABLE_CREATE);

        // The column order in this text differs from the field order above. Nothing depends on it,
        // because every reader looks columns up by name with getColumnIndex.
        String DEAL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + dealTable + " (" +
                dealTableId + " INTEGER PRIMARY KEY," + dealKey + " TEXT," +
                dealWarehouseKey + " TEXT," + dealCode + " TEXT," + dealName + " TEXT," +
                dealDescription + " TEXT," + dealImage + " TEXT," + dealAmount + " TEXT," +
                dealMobileImage + " TEXT," + dealRedirectTo + " TEXT," +
                dealExpiryDate + " TEXT," + dealIsLinkOpen + " INTEGER," +
                dealNotificationEnum + " TEXT)";
        db.execSQL(DEAL_TABLE_CREATE);

        String SEGMENT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + segmentTable + " (" +
                segmentTableId + " INTEGER PRIMARY KEY," + segmentKey + " TEXT," +
                segmentCode + " TEXT," + segmentName + " TEXT," + segmentDescription + " TEXT," +
                segmentImage + " TEXT)";
        db.execSQL(SEGMENT_TABLE_CREATE);

        // Declaring main_localDB_segment_Id as INTEGER gives it numeric affinity. That affinity is
        // why numeric segment keys are stored and compared as numbers in getMainsBySegment and
        // deleteMainsBySegment.
        String MAIN_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + mainTable + " (" +
                mainTableId + " INTEGER PRIMARY KEY," + mainKey + " TEXT," + mainCode + " TEXT," +
                mainName + " TEXT," + mainImage + " TEXT," + mainMessage + " TEXT," +
                mainSegmentId + " INTEGER)";
        db.execSQL(MAIN_TABLE_CREATE);

        String NOTIFICATION_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + notificationTable + " (" +
                notificationTableId + " INTEGER PRIMARY KEY," + notificationKey + " TEXT," +
                notificationWarehouseKey + " TEXT," + notificationCode + " TEXT,"
                + notificationName + " TEXT," + notificationDescription + " TEXT," +
                notificationImage + " TEXT," + notificationMobileImage + " TEXT," +
                notificationAmount + " TEXT,"
                + notificationRedirectTo + " TEXT," + notificationDate + " TEXT," +
                notificationIsLinkOpen + " INTEGER," + notificationEnumType + " TEXT)";
        db.execSQL(NOTIFICATION_TABLE_CREATE);

        // The cart is the only catalogue-style table without a declared primary key, so the hidden
        // rowid is the only unique value, and it is what insertCartSize returns. onUpgrade drops
        // and rebuilds this table alone for installs older than version 9.
        String CART_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + cartTable + " (" +
                cartKey + " TEXT," + cartImageUrl + " TEXT," +
                cartName + " TEXT," + cartSizeType + " TEXT," + cartMrp + " TEXT," +
                cartKbPrize + " TEXT," + cartSave + " TEXT," + cartPercentSave + " TEXT," +
                cartImage1 + " TEXT," + cartImage2 + " TEXT," + cartImage3 + " TEXT," +
                cartImage4 + " TEXT," + cartImage5 + " TEXT," +
                cartOutOfStock + " INTEGER," + cartAddedToCart + " INTEGER," +
                cartLimit + " INTEGER," + cartQuantity + " INTEGER," +
                cartProductKey + " TEXT," + cartProductName + " TEXT,"
                + cartNotFirstItemSelectable + " INTEGER," + cartItemSelected + " INTEGER," +
                cartRedeemPoints + " TEXT," + cartRedeemProduct + " INTEGER)";
        db.execSQL(CART_TABLE_CREATE);

        // Two columns with no key; nothing in this helper reads them, and the clear methods empty
        // them.
        String DELIVERY_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + deliveryAddressTable + " (" +
                deliveryKey + " TEXT," + deliveryIsChecked + " INTEGER)";
        db.execSQL(DELIVERY_TABLE_CREATE);

        // Both columns are TEXT with no key, so updateSizeKey, hasSizeForProduct and
        // hasSizeForKeys match on plain text equality.
        String SIZE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + sizeTable + " (" +
                sizeProductKey + " TEXT, " + sizeKey + " TEXT)";
        db.execSQL(SIZE_TABLE_CREATE);

        // A key-only table; duplicate prevention lives in insertSampleProduct, not in the schema.
        String SAMPLE_PRODUCT_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + sampleProductTable
                + " (" + sampleProductKey + " TEXT)";
        db.execSQL(SAMPLE_PRODUCT_TABLE_CREATE);
    }

    /**
     * Example: an install at version 8 opened with version 9 drops Add_To_Cart, losing its rows,
     * and onCreate then recreates it with the current columns while the other tables keep their
     * data. Going from 9 to a later version, the cart survives and onCreate only adds tables that
     * do not exist yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions before 9 drop the cart table so that it is recreated
        if (oldVersion < 9) {
            db.execSQL("DROP TABLE IF EXISTS " + cartTable);
        }
        // onCreate has to follow the drop so the cart table exists again before any cart method
        // runs.
        if (newVersion > oldVersion) {
            onCreate(db);
        }
    }

    /**
     * Empties delivery addresses, the cart, notifications and sample products, but keeps segments,
     * mains, advertisements, deals and the size map. The deletes run one by one without a
     * transaction, so if one throws, the tables cleared before it stay empty and the rest keep
     * their rows.
     */
    public void clearCartData() {
        // getReadableDatabase hands back the same writable database whenever it can be opened for
        // writing, which is what lets the deletes below go through.
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.delete(deliveryAddressTable, null, null);
            db.delete(cartTable, null, null);
            db.delete(notificationTable, null, null);
            db.delete(sampleProductTable, null, null);
            // Closing releases the helper's shared connection; the next get...Database call
            // reopens it.
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Differs from clearAllTables only in leaving the cart table alone, so cart rows survive a
     * reload of the other data. None of the three clear methods touches the Size table, so stored
     * size choices persist.
     */
    public void clearAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.delete(advertiseTable, null, null);
            db.delete(dealTable, null, null);
            db.delete(segmentTable, null, null);
            db.delete(mainTable, null, null);
            db.delete(notificationTable, null, null);
            db.delete(deliveryAddressTable, null, null);
            db.delete(sampleProductTable, null, null);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Empties every table except Size. With null where arguments, each delete removes all rows,
     * and the row counts it returns are discarded.
     */
    public void clearAllTables() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.delete(advertiseTable, null, null);
            db.delete(dealTable, null, null);
            db.delete(segmentTable, null, null);
            db.delete(mainTable, null, null);
            db.delete(notificationTable, null, null);
            db.delete(deliveryAddressTable, null, null);
            db.delete(sampleProductTable, null, null);
            db.delete(cartTable, null, null);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * Removes only the mains linked to segmentId. A null segmentId fails when the argument is
     * bound; the exception is caught, the database is closed and nothing is deleted.
     */
    public void deleteMainsBySegment(String segmentId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(mainTable, mainSegmentId + " = ?", new String[]{segmentId});
            db.close();
        } catch (Exception e) {
            db.close();
        }
    }

    /**
     * Removes every deal row. insertDeal never checks for an existing key, so storing a list again
     * without clearing first would leave duplicates.
     */
    public void deleteDeals() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.delete(dealTable, null, null);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /**
     * The bound "1" is text, but atc_isRedeemProduct has INTEGER affinity, so SQLite converts the
     * argument to the number 1. That makes it match the rows insertCartSize wrote with 1.
     */
    public void deleteRedeemCartItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(cartTable, cartRedeemProduct + " = ? ",
                    new String[]{String.valueOf(1)});
            db.close();
        } catch (Exception e) {
            db.close();
        }
    }

    /**
     * Deletes by the same product key plus size key pair that updateCartSize and getCartSizeByKeys
     * use. If the pair was inserted more than once, every copy goes.
     */
    public void deleteCartItem(String productKey, String sizeKey) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(cartTable, cartProductKey + " = ? AND " + cartKey + " = ? ",
                    new String[]{productKey, sizeKey});
            db.close();
        } catch (Exception e) {
            db.close();
        }
    }

    /**
     * Removes segment rows only. Their mains stay in Main until deleteMainsBySegment or a clear
     * method removes them, and getSegments no longer reaches them.
     */
    public void deleteSegments() {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            db.delete(segmentTable, null, null);
            db.close();
        } catch (Exception e) {
            db.close();
            e.printStackTrace();
        }
    }

    /*************************************************Cart Helper Methods***************************************************************/
    public long insertCartSize(ProductSize cartSize) {
        // Copies every ProductSize field into one new cart row. It returns the new row id, -1 if
        // SQLite rejects the insert, or 0 if an exception escapes first, for example on a null
        // cartSize. No existing row with the same product and size keys is checked, so a second
        // insert of the pair adds a second row rather than replacing the first.
        long insertCartSize = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(cartKey, cartSize.getKey());
            cv.put(cartImageUrl, cartSize.getImageURL());
            cv.put(cartName, cartSize.getName());
            cv.put(cartSizeType, cartSize.getSizeType());
            cv.put(cartMrp, cartSize.getMRP());
            cv.put(cartKbPrize, cartSize.getKBPrize());
            cv.put(cartSave, cartSize.getSave());
            cv.put(cartPercentSave, cartSize.getPercentSave());
            cv.put(cartImage1, cartSize.getImage1());
            cv.put(cartImage2, cartSize.getImage2());
            cv.put(cartImage3, cartSize.getImage3());
            cv.put(cartImage4, cartSize.getImage4());
            cv.put(cartImage5, cartSize.getImage5());
            cv.put(cartProductKey, cartSize.getProductKey());
            cv.put(cartProductName, cartSize.getProductName());
            cv.put(cartQuantity, cartSize.getCartQuantity());
            cv.put(cartLimit, cartSize.getCartLimit());
            cv.put(cartRedeemPoints, cartSize.getSelectedRedeemPoint());

            // The five flags are stored as 1 or 0 so that the readers' Integer.parseInt(text) == 1
            // checks restore them.
            if (cartSize.isAddedToCart()) {
                cv.put(cartAddedToCart, 1);
            } else {
                cv.put(cartAddedToCart, 0);
            }

            if (cartSize.isNotFirstItemSelectable()) {
                cv.put(cartNotFirstItemSelectable, 1);
            } else {
                cv.put(cartNotFirstItemSelectable, 0);
            }

            if (cartSize.isItemSelected()) {
                cv.put(cartItemSelected, 1);
            } else {
                cv.put(cartItemSelected, 0);
            }

            if (cartSize.isOutofStock()) {
                cv.put(cartOutOfStock, 1);
            } else {
                cv.put(cartOutOfStock, 0);
            }

            if (cartSize.isRedeemProduct()) {
                cv.put(cartRedeemProduct, 1);
            } else {
                cv.put(cartRedeemProduct, 0);
            }

            // insert data
            insertCartSize = db.insert(cartTable, null, cv);
            db.close(); // closing database
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return insertCartSize;
    }

    /**
     * Rewrites every column of the rows whose product key and size key match cartSize, including
     * the two key columns, which get the same values back. Returns the number of rows changed: 0
     * when no row matches or an exception is caught, or 2 if the pair had been inserted twice.
     */
    public int updateCartSize(ProductSize cartSize) {
        int updateCartSize = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(cartKey, cartSize.getKey());
            cv.put(cartImageUrl, cartSize.getImageURL());
            cv.put(cartName, cartSize.getName());
            cv.put(cartSizeType, cartSize.getSizeType());
            cv.put(cartMrp, cartSize.getMRP());
            cv.put(cartKbPrize, cartSize.getKBPrize());
            cv.put(cartSave, cartSize.getSave());
            cv.put(cartPercentSave, cartSize.getPercentSave());
            cv.put(cartImage1, cartSize.getImage1());
            cv.put(cartImage2, cartSize.getImage2());
            cv.put(cartImage3, cartSize.getImage3());
            cv.put(cartImage4, cartSize.getImage4());
            cv.put(cartImage5, cartSize.getImage5());
            cv.put(cartProductKey, cartSize.getProductKey());
            cv.put(cartProductName, cartSize.getProductName());
            cv.put(cartQuantity, cartSize.getCartQuantity());
            cv.put(cartLimit, cartSize.getCartLimit());
            cv.put(cartRedeemPoints, cartSize.getSelectedRedeemPoint());

            if (cartSize.isAddedToCart()) {
                cv.put(cartAddedToCart, 1);
            } else {
                cv.put(cartAddedToCart, 0);
            }

            if (cartSize.isNotFirstItemSelectable()) {
                cv.put(cartNotFirstItemSelectable, 1);
            } else {
                cv.put(cartNotFirstItemSelectable, 0);
            }

            if (cartSize.isItemSelected()) {
                cv.put(cartItemSelected, 1);
            } else {
                cv.put(cartItemSelected, 0);
            }

            if (cartSize.isOutofStock()) {
                cv.put(cartOutOfStock, 1);
            } else {
                cv.put(cartOutOfStock, 0);
            }

            if (cartSize.isRedeemProduct()) {
                cv.put(cartRedeemProduct, 1);
            } else {
                cv.put(cartRedeemProduct, 0);
            }

            // The where arguments come from the same getters as the values, so the update only
            // finds rows that already carry the ProductSize's current keys. A null key fails at
            // binding and the method returns 0.
            updateCartSize = db.update(cartTable, cv, cartProductKey + " = ? AND " + cartKey + " = ? ",
                    new String[]{cartSize.getProductKey(), cartSize.getKey()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return updateCartSize;
    }

    /**
     * Reads every cart row, whatever its quantity, into new ProductSize objects, mapping each
     * column by name. A value that fails to parse stops the loop; for example, a null quantity
     * makes Integer.parseInt throw. The catch keeps the rows already added, so the caller can get
     * a shorter list instead of an error.
     */
    public List<ProductSize> getAllCartSizes() {
        Cursor sizeCursor;
        List<ProductSize> getAllCartSizes = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM " + cartTable;
            sizeCursor = db.rawQuery(selectQuery, null);
            // The count check guards the do-while, whose body reads the current row before
            // moveToNext is ever tested. On an empty table the body would otherwise read from a
            // position with no row and throw.
            if (sizeCursor != null && sizeCursor.getCount() > 0) {
                sizeCursor.moveToFirst();
                do {
                    ProductSize productSize = new ProductSize();
                    productSize.setKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartKey)));
                    productSize.setImageURL(sizeCursor.getString(sizeCursor.getColumnIndex(cartImageUrl)));
                    productSize.setName(sizeCursor.getString(sizeCursor.getColumnIndex(cartName)));
                    productSize.setSizeType(sizeCursor.getString(sizeCursor.getColumnIndex(cartSizeType)));
                    // MRP, price and saving go from TEXT back to Double; for example, a stored
                    // "120.0" becomes 120.0. A null here makes Double.valueOf throw
                    // NullPointerException, which ends the read.
                    productSize.setMRP(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartMrp))));
                    productSize.setKBPrize(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartKbPrize))));
                    productSize.setSave(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartSave))));
                    productSize.setPercentSave(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartPercentSave))));
                    productSize.setImage1(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage1)));
                    productSize.setImage2(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage2)));
                    productSize.setImage3(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage3)));
                    productSize.setImage4(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage4)));
                    productSize.setImage5(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage5)));
                    productSize.setProductKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductKey)));
                    productSize.setProductName(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductName)));
                    productSize.setCartQuantity(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartQuantity))));
                    productSize.setCartLimit(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartLimit))));

                    // Only the redeem points column is tested for null before parsing. The other
                    // numeric columns depend on the insert having supplied a value.
                    if (sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints)) != null)
                        productSize.setSelectedRedeemPoint(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints))));

                    // getString on an INTEGER column returns its digits. A stored 1 becomes "1"
                    // and sets true; 0 becomes "0" and sets false.
                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartAddedToCart))) == 1)
                        productSize.setAddedToCart(true);
                    else
                        productSize.setAddedToCart(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartNotFirstItemSelectable))) == 1)
                        productSize.setNotFirstItemSelectable(true);
                    else
                        productSize.setNotFirstItemSelectable(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartItemSelected))) == 1)
                        productSize.setItemSelected(true);
                    else
                        productSize.setItemSelected(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartOutOfStock))) == 1)
                        productSize.setOutofStock(true);
                    else
                        productSize.setOutofStock(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemProduct))) == 1)
                        productSize.setRedeemProduct(true);
                    else
                        productSize.setRedeemProduct(false);

                    getAllCartSizes.add(productSize);
                    sizeCursor.getPosition();
                } while (sizeCursor.moveToNext());

                sizeCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        // On the normal path the database is closed here. The catch has already closed it on
        // failure, which is why isOpen is checked first.
        if (db != null && db.isOpen())
            db.close();
        return getAllCartSizes;
    }

    /**
     * Uses the same row mapping as getAllCartSizes, limited to rows whose quantity is above 0.
     * Example: cart rows with quantities 2, 0 and 5 give a list of two. A row whose quantity is
     * null is also left out, since null > 0 is not true in SQL.
     */
    public List<ProductSize> getAllInStockCartSizes() {
        Cursor sizeCursor;
        List<ProductSize> getAllInStockCartSizes = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM " + cartTable + " WHERE " + cartQuantity + "> 0";
            sizeCursor = db.rawQuery(selectQuery, null);
            if (sizeCursor != null && sizeCursor.getCount() > 0) {
                sizeCursor.moveToFirst();
                do {
                    ProductSize productSize = new ProductSize();
                    productSize.setKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartKey)));
                    productSize.setImageURL(sizeCursor.getString(sizeCursor.getColumnIndex(cartImageUrl)));
                    productSize.setName(sizeCursor.getString(sizeCursor.getColumnIndex(cartName)));
                    productSize.setSizeType(sizeCursor.getString(sizeCursor.getColumnIndex(cartSizeType)));
                    productSize.setMRP(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartMrp))));
                    productSize.setKBPrize(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartKbPrize))));
                    productSize.setSave(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartSave))));
                    productSize.setPercentSave(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartPercentSave))));
                    productSize.setImage1(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage1)));
                    productSize.setImage2(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage2)));
                    productSize.setImage3(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage3)));
                    productSize.setImage4(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage4)));
                    productSize.setImage5(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage5)));
                    productSize.setProductKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductKey)));
                    productSize.setProductName(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductName)));
                    productSize.setCartQuantity(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartQuantity))));
                    productSize.setCartLimit(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartLimit))));

                    if (sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints)) != null)
                        productSize.setSelectedRedeemPoint(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints))));

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartAddedToCart))) == 1)
                        productSize.setAddedToCart(true);
                    else
                        productSize.setAddedToCart(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartNotFirstItemSelectable))) == 1)
                        productSize.setNotFirstItemSelectable(true);
                    else
                        productSize.setNotFirstItemSelectable(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartItemSelected))) == 1)
                        productSize.setItemSelected(true);
                    else
                        productSize.setItemSelected(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartOutOfStock))) == 1)
                        productSize.setOutofStock(true);
                    else
                        productSize.setOutofStock(false);

                    if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemProduct))) == 1)
                        productSize.setRedeemProduct(true);
                    else
                        productSize.setRedeemProduct(false);

                    getAllInStockCartSizes.add(productSize);
                    sizeCursor.getPosition();
                } while (sizeCursor.moveToNext());

                sizeCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        if (db != null && db.isOpen())
            db.close();
        return getAllInStockCartSizes;
    }

    /**
     * Returns the first cart row for productKey whose quantity is above 0, whatever its size key.
     * It returns null when nothing matches or reading fails. The query has no ORDER BY, so when
     * several sizes of the product have quantity, SQLite's scan order decides which one comes
     * back.
     */
    public ProductSize getInStockCartSize(String productKey) {
        Cursor sizeCursor;
        ProductSize productSize = null;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM " + cartTable + " WHERE " + cartProductKey + " = ? AND " + cartQuantity + "> 0";
            sizeCursor = db.rawQuery(selectQuery, new String[]{productKey});
            // A fresh cursor sits before the first row, so one moveToNext lands on the first
            // match; later matches are never read.
            if (sizeCursor.moveToNext()) {
                productSize = new ProductSize();
                productSize.setKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartKey)));
                productSize.setImageURL(sizeCursor.getString(sizeCursor.getColumnIndex(cartImageUrl)));
                productSize.setName(sizeCursor.getString(sizeCursor.getColumnIndex(cartName)));
                productSize.setSizeType(sizeCursor.getString(sizeCursor.getColumnIndex(cartSizeType)));
                productSize.setMRP(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartMrp))));
                productSize.setKBPrize(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartKbPrize))));
                productSize.setSave(Double.valueOf(sizeCursor.getString(sizeCursor.getColumnIndex(cartSave))));
                productSize.setPercentSave(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartPercentSave))));
                productSize.setImage1(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage1)));
                productSize.setImage2(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage2)));
                productSize.setImage3(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage3)));
                productSize.setImage4(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage4)));
                productSize.setImage5(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage5)));
                productSize.setProductKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductKey)));
                productSize.setProductName(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductName)));
                productSize.setCartQuantity(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartQuantity))));
                productSize.setCartLimit(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartLimit))));

                if (sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints)) != null)
                    productSize.setSelectedRedeemPoint(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints))));

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartAddedToCart))) == 1)
                    productSize.setAddedToCart(true);
                else
                    productSize.setAddedToCart(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartNotFirstItemSelectable))) == 1)
                    productSize.setNotFirstItemSelectable(true);
                else
                    productSize.setNotFirstItemSelectable(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartItemSelected))) == 1)
                    productSize.setItemSelected(true);
                else
                    productSize.setItemSelected(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartOutOfStock))) == 1)
                    productSize.setOutofStock(true);
                else
                    productSize.setOutofStock(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemProduct))) == 1)
                    productSize.setRedeemProduct(true);
                else
                    productSize.setRedeemProduct(false);
                // The found-row path closes the cursor and database itself and returns early. The
                // shared tail below therefore runs only when there is no match or an exception.
                sizeCursor.close();
                db.close();
                return productSize;
            } else
                sizeCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
        }
        if (db != null && db.isOpen())
            db.close();
        return productSize;
    }

    /**
     * Looks up the cart row identified by product key and size key. Null means no such row exists
     * or a column could not be parsed. Prices go through Double.parseDouble, which yields the same
     * numbers as the Double.valueOf used by the list readers.
     */
    public ProductSize getCartSizeByKeys(String productKey, String sizeKey) {
        Cursor sizeCursor = null;
        ProductSize productSize = null;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String selectQuery = "SELECT * FROM " + cartTable + " WHERE " + cartProductKey + " = ? AND " + cartKey + " = ? ";
            sizeCursor = db.rawQuery(selectQuery, new String[]{productKey, sizeKey});
            // Only the first match is mapped, so a duplicated pair returns one of its copies.
            if (sizeCursor.moveToFirst()) {
                productSize = new ProductSize();
                productSize.setKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartKey)));
                productSize.setImageURL(sizeCursor.getString(sizeCursor.getColumnIndex(cartImageUrl)));
                productSize.setName(sizeCursor.getString(sizeCursor.getColumnIndex(cartName)));
                productSize.setSizeType(sizeCursor.getString(sizeCursor.getColumnIndex(cartSizeType)));
                productSize.setMRP(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartMrp))));
                productSize.setKBPrize(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartKbPrize))));
                productSize.setSave(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartSave))));
                productSize.setPercentSave(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartPercentSave))));
                productSize.setImage1(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage1)));
                productSize.setImage2(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage2)));
                productSize.setImage3(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage3)));
                productSize.setImage4(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage4)));
                productSize.setImage5(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage5)));
                productSize.setProductKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductKey)));
                productSize.setProductName(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductName)));
                productSize.setCartQuantity(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartQuantity))));
                productSize.setCartLimit(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartLimit))));

                if (sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints)) != null)
                    productSize.setSelectedRedeemPoint(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints))));

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartAddedToCart))) == 1)
                    productSize.setAddedToCart(true);
                else
                    productSize.setAddedToCart(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartNotFirstItemSelectable))) == 1)
                    productSize.setNotFirstItemSelectable(true);
                else
                    productSize.setNotFirstItemSelectable(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartItemSelected))) == 1)
                    productSize.setItemSelected(true);
                else
                    productSize.setItemSelected(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartOutOfStock))) == 1)
                    productSize.setOutofStock(true);
                else
                    productSize.setOutofStock(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemProduct))) == 1)
                    productSize.setRedeemProduct(true);
                else
                    productSize.setRedeemProduct(false);
            }
        } catch (Exception e) {
            // A partly read row is not returned
            productSize = null;
            e.printStackTrace();
        } finally {
            // The finally block closes the database and then the cursor on every path, including a
            // successful one, so nothing stays open after the method returns.
            if (db != null && db.isOpen())
                db.close();
            if (sizeCursor != null && !sizeCursor.isClosed())
                sizeCursor.close();
        }
        return productSize;
    }

    /**
     * Works like getInStockCartSize but without the quantity filter: the first row for productKey
     * is returned even when its quantity is 0, whatever its size key.
     */
    public ProductSize getCartSizeByProductKey(String productKey) {
        Cursor sizeCursor = null;
        ProductSize productSize = null;
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            sizeCursor = db.rawQuery("SELECT * FROM " + cartTable + " WHERE "+cartProductKey + " = ?", new String[]{productKey});
            if (sizeCursor.moveToFirst()) {
                productSize = new ProductSize();
                productSize.setKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartKey)));
                productSize.setImageURL(sizeCursor.getString(sizeCursor.getColumnIndex(cartImageUrl)));
                productSize.setName(sizeCursor.getString(sizeCursor.getColumnIndex(cartName)));
                productSize.setSizeType(sizeCursor.getString(sizeCursor.getColumnIndex(cartSizeType)));
                productSize.setMRP(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartMrp))));
                productSize.setKBPrize(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartKbPrize))));
                productSize.setSave(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartSave))));
                productSize.setPercentSave(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartPercentSave))));
                productSize.setImage1(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage1)));
                productSize.setImage2(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage2)));
                productSize.setImage3(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage3)));
                productSize.setImage4(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage4)));
                productSize.setImage5(sizeCursor.getString(sizeCursor.getColumnIndex(cartImage5)));
                productSize.setProductKey(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductKey)));
                productSize.setProductName(sizeCursor.getString(sizeCursor.getColumnIndex(cartProductName)));
                productSize.setCartQuantity(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartQuantity))));
                productSize.setCartLimit(Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartLimit))));

                if (sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints)) != null)
                    productSize.setSelectedRedeemPoint(Double.parseDouble(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemPoints))));

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartAddedToCart))) == 1)
                    productSize.setAddedToCart(true);
                else
                    productSize.setAddedToCart(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartNotFirstItemSelectable))) == 1)
                    productSize.setNotFirstItemSelectable(true);
                else
                    productSize.setNotFirstItemSelectable(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartItemSelected))) == 1)
                    productSize.setItemSelected(true);
                else
                    productSize.setItemSelected(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartOutOfStock))) == 1)
                    productSize.setOutofStock(true);
                else
                    productSize.setOutofStock(false);

                if (Integer.parseInt(sizeCursor.getString(sizeCursor.getColumnIndex(cartRedeemProduct))) == 1)
                    productSize.setRedeemProduct(true);
                else
                    productSize.setRedeemProduct(false);
            }
            // Closing here and again in finally does no harm, because the finally step checks
            // isOpen first.
            db.close();
        } catch (Exception e) {
            // A partly read row is not returned
            productSize = null;
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
            if (sizeCursor != null && !sizeCursor.isClosed())
                sizeCursor.close();
        }
        return productSize;
    }
    /************************************************************************************************************************************/

    /*************************************************Main Helper Methods************************************************************/
    public long insertMain(Main main) {
        // Stores one main, linked to its segment through getLocalDBSegmentId. It returns the new
        // row id, -1 if SQLite rejects the insert, or 0 after an exception. Keys are not checked
        // for duplicates, so storing the same list twice doubles it unless deleteMainsBySegment
        // runs in between.
        long insertMain = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(mainKey, main.getKey());
            cv.put(mainCode, main.getCode());
            cv.put(mainName, main.getName());
            cv.put(mainImage, main.getImage());
            cv.put(mainMessage, main.getMessage());
            cv.put(mainSegmentId, main.getLocalDBSegmentId());
            insertMain = db.insert(mainTable, null, cv);
            db.close(); // closing database
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs finally, which closes the database when the
            // error came before the close above.
            return 0;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return insertMain;
    }

    /**
     * Builds a Main for every row whose segment id column equals segmentId. With INTEGER affinity,
     * a numeric segmentId such as "7" is compared as the number 7. An empty result, or a failure,
     * gives an empty list rather than null.
     */
    public List<Main> getMainsBySegment(String segmentId) {
        Cursor mainCursor = null;
        List<Main> getMainsBySegment = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            mainCursor = db.query(mainTable, null,
                    mainSegmentId + " = ?",
                    new String[]{segmentId}, null, null, null);

            if (mainCursor != null && mainCursor.getCount() > 0) {
                mainCursor.moveToFirst();

                do {
                    // The Main constructor takes the six values positionally, so this argument
                    // order (key, code, name, image, message, segment id) is what puts each column
                    // into the right field.
                    Main main = new Main(mainCursor.getString(mainCursor.getColumnIndex(mainKey)),
                            mainCursor.getString(mainCursor.getColumnIndex(mainCode)),
                            mainCursor.getString(mainCursor.getColumnIndex(mainName)),
                            mainCursor.getString(mainCursor.getColumnIndex(mainImage)),
                            mainCursor.getString(mainCursor.getColumnIndex(mainMessage)),
                            mainCursor.getString(mainCursor.getColumnIndex(mainSegmentId)));

                    getMainsBySegment.add(main);

                    mainCursor.getPosition();
                } while (mainCursor.moveToNext());

                mainCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // By the time the database closes, the rows have already been copied into the list, so
            // closing it before the cursor loses nothing.
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (mainCursor != null && !mainCursor.isClosed()) {
                mainCursor.close();
            }
        }

        return getMainsBySegment;
    }

    /*************************************************Segment Helper Methods************************************************************/
    public long insertSegment(Segment segment) {
        // Stores one segment and returns its row id, -1 on a rejected insert, or 0 after an
        // exception. As with mains and deals, duplicates are not checked.
        long insertSegment = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(segmentKey, segment.getKey());
            cv.put(segmentCode, segment.getCode());
            cv.put(segmentName, segment.getName());
            cv.put(segmentImage, segment.getImage());
            cv.put(segmentDescription, segment.getDescription());

            insertSegment = db.insert(segmentTable, null, cv);
            db.close(); // closing database
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return insertSegment;
    }

    /**
     * Reads all segments and, for each one, calls getMainsBySegment with that segment's key and
     * attaches the result with setMains. One call therefore returns segments together with their
     * mains, at the cost of one extra query per segment: ten segments take eleven queries.
     */
    public ArrayList<Segment> getSegments() {
        Cursor segmentCursor = null;
        ArrayList<Segment> getSegments = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            segmentCursor = db.query(segmentTable, null, null, null, null, null, null);
            if (segmentCursor != null && segmentCursor.getCount() > 0) {
                segmentCursor.moveToFirst();

                do {
                    // The key goes into a local because it is needed twice, once for the Segment
                    // and once for the mains lookup.
                    String key = segmentCursor.getString(segmentCursor.getColumnIndex(segmentKey));
                    Segment segment = new Segment(key,
                            segmentCursor.getString(segmentCursor.getColumnIndex(segmentCode)),
                            segmentCursor.getString(segmentCursor.getColumnIndex(segmentName)),
                            segmentCursor.getString(segmentCursor.getColumnIndex(segmentImage)),
                            segmentCursor.getString(segmentCursor.getColumnIndex(segmentDescription)));

                    // getMainsBySegment opens and closes the database itself; the segment rows it
                    // depends on have been counted, and so read into the cursor window, before the
                    // loop starts.
                    segment.setMains(getMainsBySegment(key));
                    getSegments.add(segment);
                    segmentCursor.getPosition();
                } while (segmentCursor.moveToNext());

                segmentCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (segmentCursor != null && !segmentCursor.isClosed()) {
                segmentCursor.close();
            }
        }

        return getSegments;
    }

    /*************************************************Advertise Helper Methods************************************************************/
    public ArrayList<Advertise> getAdvertises() {
        // Returns every advertise row, including those whose deleted flag is 1. The flag is passed
        // into the Advertise, and this method does not filter on it.
        Cursor advertiseCursor = null;
        ArrayList<Advertise> getAdvertises = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            advertiseCursor = db.query(advertiseTable, null, null, null,
                    null, null, null);
            if (advertiseCursor != null && advertiseCursor.getCount() > 0) {
                advertiseCursor.moveToFirst();

                do {
                    String advertiseKeyE = advertiseCursor.getString(advertiseCursor.getColumnIndex(advertiseKey));
                    String advertiseWarehouseKeyE = advertiseCursor.getString(advertiseCursor.getColumnIndex(advertiseWarehouseKey));
                    String advertiseNameE = advertiseCursor.getString(advertiseCursor.getColumnIndex(advertiseName));
                    String advertiseImageE = advertiseCursor.getString(advertiseCursor.getColumnIndex(advertiseImage));
                    boolean isDeleted;
                    // getInt == 1 turns the stored 1/0 back into a boolean, so a stored 1 gives
                    // true and 0 gives false.
                    isDeleted = advertiseCursor.getInt(advertiseCursor.getColumnIndex(advertiseIsDeleted)) == 1;

                    Advertise advertise = new Advertise(advertiseKeyE, advertiseWarehouseKeyE,
                            advertiseNameE, advertiseImageE, isDeleted);

                    getAdvertises.add(advertise);

                    advertiseCursor.getPosition();
                } while (advertiseCursor.moveToNext());
                advertiseCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (advertiseCursor != null && !advertiseCursor.isClosed()) {
                advertiseCursor.close();
            }
        }
        return getAdvertises;
    }

    /*************************************************Deal Helper Methods************************************************************/
    public ArrayList<Deal> getDeals() {
        // Rebuilds each Deal from its row and turns the stored enum text back into a
        // NotificationEnum by comparing it with the toString of the three constants handled here.
        // Text matching none of them gives a null enum and an empty type string. A null column
        // throws at equals, and the catch returns the deals read before that row.
        Cursor dealCursor = null;
        ArrayList<Deal> getDeals = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            dealCursor = db.query(dealTable, null, null, null, null, null, null);
            if (dealCursor != null && dealCursor.getCount() > 0) {
                dealCursor.moveToFirst();

                do {
                    String dealKeyE = dealCursor.getString(dealCursor.getColumnIndex(dealKey));
                    String dealWarehouseKeyE = dealCursor.getString(dealCursor.getColumnIndex(dealWarehouseKey));
                    String dealCodeE = dealCursor.getString(dealCursor.getColumnIndex(dealCode));
                    String dealNameE = dealCursor.getString(dealCursor.getColumnIndex(dealName));
                    String dealDescriptionE = dealCursor.getString(dealCursor.getColumnIndex(dealDescription));
                    String dealImageE = dealCursor.getString(dealCursor.getColumnIndex(dealImage));
                    String dealAmountE = dealCursor.getString(dealCursor.getColumnIndex(dealAmount));
                    String dealMobileImageE = dealCursor.getString(dealCursor.getColumnIndex(dealMobileImage));
                    String dealRedirectToE = dealCursor.getString(dealCursor.getColumnIndex(dealRedirectTo));
                    String dealExpiryDateE = dealCursor.getString(dealCursor.getColumnIndex(dealExpiryDate));
                    String notificationEnumE = dealCursor.getString(dealCursor.getColumnIndex(dealNotificationEnum));
                    boolean isLinkOpen;
                    isLinkOpen = dealCursor.getInt(dealCursor.getColumnIndex(dealIsLinkOpen)) == 1;

                    NotificationEnum notificationEnum = null;
                    String notificationEnumType = "";

                    // Besides the enum itself, Deal also receives the same constant's trimmed text
                    // as notificationEnumType.
                    if (notificationEnumE.equals(NotificationEnum.DEAL_NOTIFICATION.toString())) {
                        notificationEnum = NotificationEnum.DEAL_NOTIFICATION;
                        notificationEnumType = NotificationEnum.DEAL_NOTIFICATION.toString().trim();
                    } else if (notificationEnumE.equals(NotificationEnum.PUSH_NOTIFICATION.toString())) {
                        notificationEnum = NotificationEnum.PUSH_NOTIFICATION;
                        notificationEnumType = NotificationEnum.PUSH_NOTIFICATION.toString().trim();
                    } else if (notificationEnumE.equals(NotificationEnum.TRAN_NOTIFICATION.toString())) {
                        notificationEnum = NotificationEnum.TRAN_NOTIFICATION;
                        notificationEnumType = NotificationEnum.TRAN_NOTIFICATION.toString().trim();
                    }

                    // Deal's constructor is positional, so the argument order here, which differs
                    // from the column order, decides which field each value lands in.
                    Deal deal = new Deal(dealKeyE, dealWarehouseKeyE, dealCodeE,
                            dealNameE, dealDescriptionE, dealImageE, dealRedirectToE, dealExpiryDateE,
                            notificationEnum, isLinkOpen, dealMobileImageE, dealAmountE, notificationEnumType);

                    getDeals.add(deal);

                    dealCursor.getPosition();
                } while (dealCursor.moveToNext());
                dealCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
            if (dealCursor != null && !dealCursor.isClosed()) {
                dealCursor.close();
            }
        }
        return getDeals;
    }

    /**
     * Stores one deal and returns its row id, -1 on a rejected insert, or 0 after an exception. A
     * deal whose getNotificationEnum() is null throws at toString, so it is not stored and the
     * method returns 0.
     */
    public long insertDeal(Deal deal) {
        long insertDeal = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(dealKey, deal.getKey());
            cv.put(dealWarehouseKey, deal.getWarehouseKey());
            cv.put(dealCode, deal.getCode());
            cv.put(dealName, deal.getName());
            cv.put(dealDescription, deal.getDescription());
            cv.put(dealImage, deal.getImage());
            cv.put(dealAmount, deal.getAmount());
            cv.put(dealMobileImage, deal.getMobileImage());
            cv.put(dealRedirectTo, deal.getRedirectTo());
            cv.put(dealExpiryDate, deal.getLocalDBExpiryDate());
            // Stored as toString text so that getDeals can match it back against the constants.
            cv.put(dealNotificationEnum, deal.getNotificationEnum().toString());

            // The Boolean goes into ContentValues as is, and SQLite stores it as 1 or 0, which
            // getDeals reads back with getInt == 1.
            if (deal.isLinkOpen())
                cv.put(dealIsLinkOpen, true);
            else
                cv.put(dealIsLinkOpen, false);

            insertDeal = db.insert(dealTable, null, cv);
            db.close(); // closing database
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return insertDeal;
    }

    /*************************************************Sample Product Helper Methods************************************************************/
    public String findSampleProductKey(String productKey) {
        // Returns productKey itself when it is already in Sample_Product, and null otherwise; only
        // the null check carries meaning. Unlike most readers here it leaves the database open, so
        // insertSampleProduct can keep using the same connection right after calling it.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor sampleCursor;

        String productKeyE = null;

        try {
            String selectQuery = "SELECT * FROM " + sampleProductTable + " WHERE " +
                    sampleProductKey + " = ? ";

            sampleCursor = db.rawQuery(selectQuery, new String[]{productKey});
            // One moveToNext from the start lands on the first match; a single match is enough to
            // answer.
            if (sampleCursor.moveToNext()) {
                productKeyE = sampleCursor.getString(sampleCursor.getColumnIndex(sampleProductKey));
            }
            sampleCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return productKeyE;
    }

    /**
     * Adds productKey only if findSampleProductKey does not find it. It returns the new row id, or
     * -1 both when the key is already there and when the insert fails, so -1 does not tell those
     * cases apart. Example: the first call with a key returns a row id such as 1, and a second
     * call with the same key returns -1.
     */
    public long insertSampleProduct(String productKey) {
        long insertSampleProduct = -1;
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(sampleProductKey, productKey);

        // The lookup runs before the insert. Both use the helper's single database object, which
        // is why neither closes it in between.
        String key = findSampleProductKey(productKey);
        if (key == null) {
            try {
                insertSampleProduct = db.insert(sampleProductTable, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return insertSampleProduct;
    }

    /**
     * Returns how many rows held productKey, normally 0 or 1 given insertSampleProduct's check.
     * There is no try/catch, so a failure reaches the caller.
     */
    public int deleteSampleProduct(String productKey) {
        return getWritableDatabase().delete(sampleProductTable, sampleProductKey + " = ?",
                new String[]{productKey});
    }

    /**
     * Empties the sample list and returns the number of rows removed.
     */
    public int deleteSampleProducts() {
        return getWritableDatabase().delete(sampleProductTable, null, null);
    }

    /**
     * Removes every cart row through raw SQL. Unlike db.delete, execSQL gives no row count back;
     * errors close the database and are dropped.
     */
    public void clearCart() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + cartTable);
            db.close();
        } catch (Exception e) {
            db.close();
        }
    }

    /**
     * True when at least one Size row exists for productKey. getCount runs the query, so the
     * answer is known before finally closes everything. Any error leaves the result false.
     */
    public boolean hasSizeForProduct(String productKey) {
        boolean sizeExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor sizeCursor = null;

        try {
            sizeCursor = db.rawQuery("SELECT * FROM " + sizeTable + " WHERE " + sizeProductKey + " = ?",
                    new String[]{productKey});
            if (sizeCursor.getCount() > 0)
                sizeExists = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
            if (sizeCursor != null && !sizeCursor.isClosed())
                sizeCursor.close();
        }

        return sizeExists;
    }

    /**
     * Sets the size key on every Size row of productKey and writes productKey back unchanged. When
     * the product has no row, nothing is changed or inserted, so a first choice needs
     * insertSizeKey instead.
     */
    public void updateSizeKey(String productKey, String sizeKeyE) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(sizeProductKey, productKey);
        cv.put(sizeKey, sizeKeyE);
        db.update(sizeTable, cv, sizeProductKey + " = ? ", new String[]{productKey});
        db.close(); // closing database
    }

    /**
     * Always adds a row. Calling it for a product that already has one leaves two rows, and
     * getSizeKeyByProductKey then returns whichever one SQLite yields first.
     */
    public void insertSizeKey(String productKey, String sizeKeyE) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(sizeProductKey, productKey);
        cv.put(sizeKey, sizeKeyE);
        db.insert(sizeTable, null, cv);
        db.close(); // closing database
    }

    /**
     * Returns the stored size key, or an empty string when the product has no row. It returns null
     * only if the stored value is null. Nothing is caught here, so a query failure propagates to
     * the caller.
     */
    public String getSizeKeyByProductKey(String productKey) {
        String sizeKeyE = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor sizeCursor = db.rawQuery("SELECT * FROM " + sizeTable + " WHERE " + sizeProductKey + " = ?",
                new String[]{productKey});
        if (sizeCursor.moveToNext()) {
            sizeKeyE = sizeCursor.getString(sizeCursor.getColumnIndex(sizeKey));
            sizeCursor.close();
            db.close();
        } else {
            sizeCursor.close();
            db.close();
        }
        return sizeKeyE;
    }

    /**
     * Checks for the exact product and size pair. For example, it is true for ("P1", "S2") only if
     * one row holds both; a row with P1 and a different size gives false.
     */
    public boolean hasSizeForKeys(String productKey, String sizeKeyE) {
        boolean sizeExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor sizeCursor = null;

        try {
            sizeCursor = db.rawQuery("SELECT * FROM " + sizeTable + " WHERE " + sizeProductKey + " = ? AND " + sizeKey + " = ? ",
                    new String[]{productKey, sizeKeyE});
            if (sizeCursor.getCount() > 0)
                sizeExists = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
            if (sizeCursor != null && !sizeCursor.isClosed())
                sizeCursor.close();
        }

        return sizeExists;
    }

    /**
     * Returns every stored sample key in scan order. The while loop needs no count check, because
     * on an empty table the first moveToNext returns false and the list stays empty.
     */
    public List<String> getSampleProductKeys() {
        List<String> product = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor sizeCursor;
        try {
            String selectQuery = "SELECT * FROM " + sampleProductTable;
            sizeCursor = db.rawQuery(selectQuery, null);
            while (sizeCursor.moveToNext()) {
                product.add(sizeCursor.getString(sizeCursor.getColumnIndex(sampleProductKey)));
            }
            sizeCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        return product;
    }

    // The screens call the cart accessors under these names.
    public ProductSize getCartItem(String productKey, String sizeKey) { return getCartSizeByKeys(productKey, sizeKey); }
    /**
     * Returns "" rather than null when the product has no stored size key.
     */
    public String getSelectedSizeKey(String productKey) { return getSizeKeyByProductKey(productKey); }
    /**
     * Returns the new row id, -1 when SQLite rejects the insert, or 0 when an exception is caught.
     */
    public long addCartItem(ProductSize cartSize) { return insertCartSize(cartSize); }
    /**
     * Returns the number of cart rows rewritten; 0 means no row had the product and size keys.
     */
    public int updateCartItem(ProductSize cartSize) { return updateCartSize(cartSize); }
    /**
     * Returns every cart row, including those with quantity 0.
     */
    public List<ProductSize> getCartSizes() { return getAllCartSizes(); }
    /**
     * Same call as getCartSizes, so both return the full cart whatever the quantities.
     */
    public List<ProductSize> getCartItems() { return getAllCartSizes(); }
    /**
     * Only cart rows whose quantity is above 0.
     */
    public List<ProductSize> getCartProductSizes() { return getAllInStockCartSizes(); }
    /**
     * Same quantity-filtered list as getCartProductSizes.
     */
    public List<ProductSize> refreshCartSizes() { return getAllInStockCartSizes(); }
}
