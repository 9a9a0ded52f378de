/*
 * Keeps a local SQLite table of orders keyed by order id. Every column is text except payType.
 * Static helpers each open a fresh helper, either read all rows as string maps or delete one row
 * by id, and then close it.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地订单表：等待上报给服务器的订单
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "galrovel_sdk.db";
	private static final int DB_VERSION = 1;
	private static final String ORDER_TABLE = "order_table";
	/**
	 * queryOrderTable reads by index with this array as its projection, so cursor column i is
	 * always ORDER_COLUMNS[i].
	 */
	private static final String[] ORDER_COLUMNS = { "id", "uid", "money", "payType", "result",
			"payTime" };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + ORDER_TABLE + " (id TEXT PRIMARY KEY, uid TEXT, money TEXT,"
				+ " payType INTEGER, result TEXT, payTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 订单表中的全部订单，每条的key为id, uid, money, payType, result, payTime
	 */
	public static List<Map<String, String>> queryOrderTable(Context context) {
		List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
		DBHelper helper = new DBHelper(context);
		// No filter or ordering is applied, and an empty table yields an empty list.
		Cursor cursor = helper.getReadableDatabase().query(ORDER_TABLE, ORDER_COLUMNS, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> order = new HashMap<String, String>();
			for (int i = 0; i < ORDER_COLUMNS.length; i++) {
				// getString also returns the integer payType as text; for example, 2 becomes "2".
				order.put(ORDER_COLUMNS[i], cursor.getString(i));
			}
			orders.add(order);
		}
		cursor.close();
		helper.close();
		return orders;
	}

	public static void removeItemFromOrderTable(Context context, String id) {
		DBHelper helper = new DBHelper(context);
		// Deleting an id that is not present removes nothing and raises no error.
		helper.getWritableDatabase().delete(ORDER_TABLE, "id = ?", new String[] { id });
		helper.close();
	}
}
