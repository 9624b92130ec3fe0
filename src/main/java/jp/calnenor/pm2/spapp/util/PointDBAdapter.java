/*
 * Stores purchase records in a local SQLite table, each with an item id, purchase data and a
 * signature held as non-null text. The constructor opens a writable database at once and keeps it
 * in db. insert, delete, count and getAllData all use that database until close is called, and
 * isOpen reports whether it is still open.
 */
package jp.calnenor.pm2.spapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PointDBAdapter {

	protected SQLiteDatabase db;
	protected DBHelper       dbHelper;
	private static final String DB_NAME = "purchase_db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "purchase_table";
	private static final String COL_ITEMID = "itemid";
	private static final String COL_PURCHASE = "purchase";
	private static final String COL_SIGNATURE = "signature";

	/**
	 * Creates the table on first open; onUpgrade does nothing, so a version change keeps the old
	 * schema.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + TABLE_NAME + " ("+
					COL_ITEMID + " TEXT NOT NULL," +
					COL_PURCHASE + " TEXT NOT NULL," +
					COL_SIGNATURE + " TEXT NOT NULL" +
					");";
			db.execSQL(sql);
		}

		public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {}
	}

	public PointDBAdapter(Context context) {
		dbHelper = new DBHelper(context);
		db=dbHelper.getWritableDatabase();
	}


	//データベース更新
	public long insert(String itemid, String purchase, String signature) {
		ContentValues val = new ContentValues();
		val.put(COL_ITEMID, itemid);
		val.put(COL_PURCHASE, purchase);
		val.put(COL_SIGNATURE, signature);
		// Returns the new row id, or -1 when SQLite rejects the row, e.g. a null value in a NOT
		// NULL column.
		return db.insert(TABLE_NAME, null, val);
	}
	public void delete(String purchase) {
		// Removes every row whose purchase text matches exactly, so duplicate rows are deleted
		// together.
		db.delete(TABLE_NAME, "purchase = ?", new String[]{purchase});
	}

	/**
	 * The caller receives the cursor and is responsible for closing it.
	 */
	public Cursor getAllData(){
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}
	public void close(){
		db.close();
	}
	public boolean isOpen(){
		return db.isOpen();
	}
	public int count(String purchase){
		// count(*) always yields one row, so the 0 fallback is reached only if the cursor is
		// empty.
		Cursor c = db.rawQuery("select count(*) from purchase_table where purchase=?", new String[]{purchase});
		if (c.moveToFirst()){
			return c.getInt(0);
		}
		else {
			return 0;
		}
	}

}
