/*
 * Opens kudouplayer.db at version 1 and, when the database is first created, builds a playlist
 * table with id, path, name, pic and size columns inside a transaction.
 */
package com.telmeza.yingyin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper
{
	private static final String	DATABASE_NAME		= "kudouplayer.db";
	private static final int	DATABASE_VERSION	= 1;
	private Context				mContext;

	public MySqliteOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// creating tables
		db.beginTransaction();
		// Marking the transaction successful before endTransaction commits the table.
		onCreateTables(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves the schema of an existing database unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	private void onCreateTables(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS  playlist( `id` int  primary key"
				+ ", `path`  varchar (255) "
				+ ", `name` varchar(255) "
				+ ", `pic`  varchar(255)" + ",`size`  int )");
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
}
