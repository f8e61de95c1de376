/*
 * Shows the user's favourite posts as a list under a banner ad, and opens a tapped post in
 * PostActivity. onCreate reads every favourite row from the DAO cursor into a list of string maps,
 * passes that list to AdapterListPosts and closes the cursor. An empty result shows a placeholder
 * text instead of filling the list. The database is opened again in onResume and closed in onPause
 * and onDestroy, the banner follows the same pause, resume and destroy calls, and onStart and
 * onStop report the screen to Google Analytics.
 */
package com.talbeto.ledernier;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talbeto.ledernier.adapters.AdapterListPosts;
import com.talbeto.ledernier.database.DAO;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteActivity extends Activity {

	private DAO db;
	private Cursor c;
	private ListView list;

	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> postsList;

	private AdapterListPosts adapter;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// region ADS
		adView = new AdView(this);
		// The banner is built in code and added to the layout_ads container, so the layout only
		// needs an empty LinearLayout with that id.
		adView.setAdUnitId(getResources().getString(R.string.admob_banniere_id));
		adView.setAdSize(AdSize.SMART_BANNER); // taille
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads);
		layout.addView(adView); // ajout dans le layout

		// Demande la banniere
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);// on charge l'annonce
		// endregion

		db = new DAO(this);
		db.open();

		c = db.getFavoritePosts();
		getActionBar().setTitle(getResources().getString(R.string.action_favori));
		
		// The do/while reads the current row before it advances, so whenever the count is non-zero
		// the cursor must already be on its first row.
		if (c.getCount() != 0) {
			postsList = new ArrayList<HashMap<String, String>>();
			do {
				map = new HashMap<String, String>();

				// Each row becomes one map keyed by column name, with trimmed values. A null
				// column falls back to null, "0" or "" depending on the key. For a post with no
				// name, a 45-character description gives its first 30 characters plus " ... ",
				// while a 20-character one is kept whole.
				map.put("_poid", c.isNull(c.getColumnIndex("_poid")) ? null : c.getString(c.getColumnIndex("_poid")).trim());
				// Without a name, the title falls back to the first 30 characters of the description
				map.put("po_name", c.isNull(c.getColumnIndex("po_name")) ? c.getString(c.getColumnIndex("po_description")).trim().length() > 30 ? c.getString(c.getColumnIndex("po_description")).trim().substring(0, 30) + " ... "  : c.getString(c.getColumnIndex("po_description")).trim() : c.getString(c.getColumnIndex("po_name")).trim());
				map.put("po_language", c.isNull(c.getColumnIndex("po_language")) ? null : c.getString(c.getColumnIndex("po_language")).trim());
				map.put("po_favorite", c.isNull(c.getColumnIndex("po_favorite")) ? "0" : c.getString(c.getColumnIndex("po_favorite")).trim());
				map.put("_caid", c.isNull(c.getColumnIndex("_caid")) ? "" : c.getString(c.getColumnIndex("_caid")).trim());
				map.put("ca_name", c.isNull(c.getColumnIndex("ca_name")) ? "" : c.getString(c.getColumnIndex("ca_name")).trim());
				postsList.add(map);

			} while (c.moveToNext());

			// --- ListView ---
			list = (ListView) findViewById(R.id.list_posts);
			adapter = new AdapterListPosts(this, postsList);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							map = postsList.get(position);
							Intent i = new Intent(FavoriteActivity.this, PostActivity.class);
							// Only the position and the "favorite" marker are passed. PostActivity
							// runs the same favourites query again and opens its pager at this
							// index, so both queries must return rows in the same order.
							i.putExtra("PostPosition", position);
							i.putExtra("CategoryId", "favorite");
							startActivity(i);
						}
					});
			// --- Fin ListView ---
		} else {
			TextView tvNullResult = (TextView) findViewById(R.id.tv_null_result);
			tvNullResult.setVisibility(View.VISIBLE);
		}
		// The rows have already been copied into postsList, so the cursor can close before the
		// screen is shown.
		c.close();

	}

	@Override
	protected void onResume() {
		// Opens the database each time the screen returns to the foreground, to match the close in
		// onPause.
		db.open();
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		db.closeDatabase();

		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Closes the database and frees the banner before the activity goes away.
		db.closeDatabase();

		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Permet d'envoyer les informations a Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Permet d'envoyer les informations a Google Analytics
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorite, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts MainActivity and consumes the event. Any other id goes to the default
		// handling.
		switch (item.getItemId()) {

		case R.id.action_home:
			Intent iHome = new Intent(this, MainActivity.class);
			startActivity(iHome);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
