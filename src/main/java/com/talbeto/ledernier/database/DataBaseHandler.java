package com.talbeto.ledernier.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the app's database on first start from the SQL script shipped in the assets, then keeps
 * it, so favorites, visits and shares last.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DB_NAME = "ledernier.db";
	private static final String DB_SCRIPT = "ledernier.sql";

	private Context context;
	private String script;

	public DataBaseHandler(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * Reads the shipped script when the database does not exist yet; creating it runs onCreate.
	 */
	public void createDataBase() throws IOException {
		// Only a missing file triggers the build, so favorites, visits and shares saved in an
		// existing file survive later starts.
		if (!context.getDatabasePath(DB_NAME).exists()) {
			InputStream in = context.getAssets().open(DB_SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// onCreate splits this text, and it is set nowhere else, so createDataBase must run
			// before any other open on a fresh install.
			script = out.toString("UTF-8");
			// SQLiteOpenHelper calls onCreate while it creates the file.
			getWritableDatabase();
			close();
		}
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements in the script end with ";" at the end of a line.
		for (String statement : script.split(";\\s*\\n")) {
			// Skips the blank piece left after the last statement's line break.
			if (!statement.trim().isEmpty()) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
