/*
 * Keeps orders in one SQLite table on the device, created on first open and dropped and rebuilt
 * when the schema version rises, which deletes every stored order. Inserts map each
 * PendingOrderClass getter to a column; every read goes through query, which turns rows back into
 * PendingOrderClass objects in ascending ID order. The column order in the CREATE statement must
 * match the positional reads in query.
 */
package talronix.dtechecommerce.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import talronix.dtechecommerce.model.PendingOrderClass;

/**
 * The offline store of pending orders: orders confirmed but not yet paid. Amounts and the date
 * are kept as the strings given.
 */
public class OfflineDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dtechecommerce.db";
    /**
     * Raising this makes onUpgrade run on the next open, which drops the table and all pending
     * orders with it.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PENDINGORDER = "PENDINGORDER";

    public OfflineDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // query reads columns by position, so a new column must go at the end or the indexes there
        // must change with it.
        db.execSQL("CREATE TABLE " + TABLE_PENDINGORDER + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " productID INTEGER, productName TEXT, productBrandName TEXT, productSpec TEXT, MRP TEXT,"
                + " address TEXT, email TEXT, mobileNo TEXT, warrantyName TEXT, warrantyID INTEGER,"
                + " warrantyAmount TEXT, finalOrderAmount TEXT, orderdatetime TEXT, shippingCharge TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDINGORDER);
        onCreate(db);
    }

    /**
     * Saves the order and returns its new row id.
     */
    public int insertPENDINGORDER(PendingOrderClass order) {
        ContentValues values = new ContentValues();
        values.put("productID", order.getProductID());
        values.put("productName", order.getProductName());
        values.put("productBrandName", order.getProductBrandName());
        values.put("productSpec", order.getProductSpec());
        values.put("MRP", order.getMRP());
        values.put("address", order.getAddress());
        values.put("email", order.getEmail());
        values.put("mobileNo", order.getMobileNo());
        values.put("warrantyName", order.getWarrantyName());
        values.put("warrantyID", order.getWarrantyID());
        values.put("warrantyAmount", order.getWarrantyAmount());
        values.put("finalOrderAmount", order.getFinalOrderAMount());
        values.put("orderdatetime", order.getOrderdatetime());
        values.put("shippingCharge", order.getShippingCharge());
        // SQLite's insert returns -1 when the row could not be written; the long row id is
        // narrowed to int.
        return (int) getWritableDatabase().insert(TABLE_PENDINGORDER, null, values);
    }

    /**
     * Every pending order for an empty prefix, else those whose product or brand name contains it
     * in any case.
     */
    public List<PendingOrderClass> getPendingOrders(String prefix) {
        // A null prefix throws NullPointerException here; only the empty string means all orders.
        if (prefix.isEmpty()) {
            return query(null, null);
        }
        // Both the prefix and the columns are lowercased and instr finds the prefix anywhere, so
        // "top" matches "Laptop 14".
        String lower = prefix.toLowerCase();
        // The prefix is bound twice as a parameter, once per column, rather than pasted into the
        // SQL.
        return query("instr(lower(productName), ?) > 0 OR instr(lower(productBrandName), ?) > 0",
                new String[]{lower, lower});
    }

    public List<PendingOrderClass> getPendingOrderDetailsByID(int id) {
        // Returns zero or one orders, since ID is the primary key.
        return query("ID = ?", new String[]{String.valueOf(id)});
    }

    public void deleteOrderByID(int id) {
        // Deleting an id that is not stored changes nothing.
        getWritableDatabase().delete(TABLE_PENDINGORDER, "ID = ?", new String[]{String.valueOf(id)});
    }

    private List<PendingOrderClass> query(String selection, String[] args) {
        List<PendingOrderClass> orders = new ArrayList<PendingOrderClass>();
        // Null columns selects all of them in table order, which the positional reads below rely
        // on; ordering by ID lists orders as they were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_PENDINGORDER, null, selection, args, null, null, "ID");
        try {
            while (cursor.moveToNext()) {
                orders.add(new PendingOrderClass(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getInt(10),
                        cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building an order throws.
            cursor.close();
        }
        return orders;
    }
}
