/*
 * Wraps the SQLite database of posts and categories. The constructor makes the handler create and
 * open the database, then open() takes the handle that every query and update uses, so open() must
 * come before them. Cursor queries return their cursor already moved to the first row and leave
 * closing it to the caller; updates return how many rows they changed.
 */
package com.talbeto.ledernier.database;

import static com.talbeto.ledernier.database.Variables.CATEGORY_ID;
import static com.talbeto.ledernier.database.Variables.CATEGORY_NAME;
import static com.talbeto.ledernier.database.Variables.KEY_COUNT;
import static com.talbeto.ledernier.database.Variables.POST_CATEGORY;
import static com.talbeto.ledernier.database.Variables.POST_DESCRIPTION;
import static com.talbeto.ledernier.database.Variables.POST_FAVORITE;
import static com.talbeto.ledernier.database.Variables.POST_ID;
import static com.talbeto.ledernier.database.Variables.POST_SHARE;
import static com.talbeto.ledernier.database.Variables.POST_VISITS;
import static com.talbeto.ledernier.database.Variables.TABLE_CATEGORIES;
import static com.talbeto.ledernier.database.Variables.TABLE_POSTS;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DAO {

	// Fields
	private DataBaseHandler dbHandler;
	private SQLiteDatabase database; 
  
	// Constructor
	public DAO(Context context) {
		dbHandler = new DataBaseHandler(context);
		try {
			dbHandler.createDataBase();
		} catch (IOException e1) {
			// Turns a failed creation into an Error, an unchecked failure that callers of the
			// constructor aren't made to catch.
			throw new Error("Unable to create database");
		}
		try {
			dbHandler.openDataBase();
		} catch (SQLException e) {
			throw e;
		}
	}
	
	public Cursor getFavoritePosts(){
		// The inner join keeps only posts whose category id matches a category row.
		String getFavoritePosts = "SELECT * FROM " + TABLE_POSTS + " JOIN " + TABLE_CATEGORIES + " ON " + POST_CATEGORY + " = " + CATEGORY_ID + " WHERE " + POST_FAVORITE + " = 1";
		Cursor cursor = database.rawQuery(getFavoritePosts, null);
		// On an empty result the cursor has no current row, so callers must check its count before
		// reading.
		cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getCategoryPosts(String id){
		// The id is bound through the placeholder rather than joined into the text.
		String getCategoryPosts = "SELECT * FROM " + TABLE_POSTS + " JOIN " + TABLE_CATEGORIES + " ON " + POST_CATEGORY + " = " + CATEGORY_ID + " WHERE " + POST_CATEGORY + " = ?";
		Cursor cursor = database.rawQuery(getCategoryPosts, new String[]{id});
		cursor.moveToFirst();
		return cursor;
	}
	
	public int addOrRemoveFavorites(String pId, String value){
		ContentValues values = new ContentValues();
		values.put(POST_FAVORITE, value);
		// Stores the value as given and returns 0 if no post has that id; the caller supplies the
		// new flag.
		return database.update(TABLE_POSTS, values, POST_ID+ "=?", new String[]{pId});
	}
	
	public int addShare(String pId, String value){
		ContentValues values = new ContentValues();
		values.put(POST_SHARE, value);
		// The caller passes the already incremented count; this only writes it.
		return database.update(TABLE_POSTS, values, POST_ID+ "=?", new String[]{pId});
	}
	
	public int addVisit(String pId, String value){
		ContentValues values = new ContentValues();
		values.put(POST_VISITS, value);
		return database.update(TABLE_POSTS, values, POST_ID+ "=?", new String[]{pId});
	}
	
	public Cursor getAllCategories(){
		// The inner join drops categories with no posts, and grouping by name merges categories
		// that share a name into one row whose count covers both.
		String getAllCategories = "SELECT *, COUNT(" + POST_CATEGORY + ") AS " + KEY_COUNT + " FROM " + TABLE_CATEGORIES + " JOIN " + TABLE_POSTS + " ON " + CATEGORY_ID + " = " + POST_CATEGORY + " GROUP BY  " + CATEGORY_NAME + " ORDER BY  " + CATEGORY_NAME + " ASC";
		Cursor cursor = database.rawQuery(getAllCategories, null);
		cursor.moveToFirst();
		return cursor;
	}
	
	public Integer getPostsCount(){
		// COUNT on a column skips rows whose description is null.
		String getCount = "SELECT COUNT(" + POST_DESCRIPTION + ") AS " + KEY_COUNT + " FROM " + TABLE_POSTS;
		Cursor cursor = database.rawQuery(getCount, null);
		cursor.moveToFirst();
		// Unlike the other queries, this one reads its single value and closes the cursor itself.
		Integer c = cursor.getInt(cursor.getColumnIndex(KEY_COUNT));
		cursor.close();
		return c;
	}
  
	/**
	 * Open database connection
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		// Until this runs the database field is null, and any query or update fails.
		database = dbHandler.getReadableDatabase();
	}
	
	/**
	 * Close database connection
	 */
	public void closeDatabase() {
		dbHandler.close();
	}
}
