/*
 * Pages through a list of posts in a ViewPager, one PostFragment per post, with a banner ad below.
 * The CategoryId extra chooses the source: the marker "favorite" loads the favourite posts, and
 * any other value loads that category. Either way the rows are copied into postsList and the
 * cursor is closed. The pager then opens at the PostPosition extra, which the list screens set to
 * the tapped index. MyAdapter reads postsList on demand to build each page's arguments and title.
 * The database and banner follow the same open, pause and destroy calls as the list screens.
 */
package com.talbeto.ledernier;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talbeto.ledernier.database.DAO;

import java.util.ArrayList;
import java.util.HashMap;

public class PostActivity extends FragmentActivity {

	private DAO db;
	private Cursor c;

	private ViewPager viewPager = null;
	private String categoryID;
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> postsList;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		// region ADS
		adView = new AdView(this);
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

		categoryID = getIntent().getStringExtra("CategoryId");

		// The "favorite" marker comes from FavoriteActivity. Any other value is treated as a
		// category id and also needs the CategoryName extra for the title.
		if (categoryID.equals("favorite")) {
			getActionBar().setTitle(getResources().getString(R.string.action_favori));
			c = db.getFavoritePosts();
		} else {
			getActionBar().setTitle(getIntent().getStringExtra("CategoryName"));
			c = db.getCategoryPosts(categoryID);
		}
		
		// Same rule as the list screens: the cursor must already be on its first row when the
		// count is non-zero, so the indexes match the list that was tapped.
		if (c.getCount() != 0) {
			postsList = new ArrayList<HashMap<String, String>>();

			do {

				map = new HashMap<String, String>();
				// Unlike the list screens, these maps also keep the full description, note, image,
				// share and visit counts for the fragment. Counts default to "0", and text fields
				// default to "" or null.
				map.put("_poid", c.isNull(c.getColumnIndex("_poid")) ? null : c.getString(c.getColumnIndex("_poid")).trim());
				// Without a name, the title falls back to the first 30 characters of the description
				map.put("po_name", c.isNull(c.getColumnIndex("po_name")) ? c.getString(c.getColumnIndex("po_description")).trim().length() > 30 ? c.getString(c.getColumnIndex("po_description")).trim().substring(0, 30) + " ... "  : c.getString(c.getColumnIndex("po_description")).trim() : c.getString(c.getColumnIndex("po_name")).trim());
				map.put("po_description", c.isNull(c.getColumnIndex("po_description")) ? "" : c.getString(c.getColumnIndex("po_description")).trim());
				map.put("po_note", c.isNull(c.getColumnIndex("po_note")) ? "" : c.getString(c.getColumnIndex("po_note")).trim());
				map.put("po_language", c.isNull(c.getColumnIndex("po_language")) ? null : c.getString(c.getColumnIndex("po_language")).trim());
				map.put("po_favorite", c.isNull(c.getColumnIndex("po_favorite")) ? "0" : c.getString(c.getColumnIndex("po_favorite")).trim());
				// A null or empty image becomes null. The emptiness test runs before trimming, so
				// a value of only spaces turns into an empty string rather than null.
				map.put("po_image", c.isNull(c.getColumnIndex("po_image")) ? null : c.getString(c.getColumnIndex("po_image")).isEmpty() ? null : c.getString(c.getColumnIndex("po_image")).trim());
				map.put("po_share", c.isNull(c.getColumnIndex("po_share")) ? "0" : c.getString(c.getColumnIndex("po_share")).trim());
				map.put("po_visits", c.isNull(c.getColumnIndex("po_visits")) ? "0" : c.getString(c.getColumnIndex("po_visits")).trim());
				map.put("ca_name", c.isNull(c.getColumnIndex("ca_name")) ? null : c.getString(c.getColumnIndex("ca_name")).trim());

				postsList.add(map);

			} while (c.moveToNext());
		}
		// The cursor is closed here because all the data the pager needs is now in postsList.
		c.close();

		viewPager = (ViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		viewPager.setAdapter(new MyAdapter(fm));
		// Defaults to the first page when no position was passed. With true, the move to the page
		// is animated.
		viewPager.setCurrentItem(getIntent().getIntExtra("PostPosition", 0), true);

	}

	@Override
	protected void onResume() {
		// Reopens the database that onPause closed, each time the screen comes back.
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
		getMenuInflater().inflate(R.menu.list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_home:

			Intent iHome = new Intent(this, MainActivity.class);
			startActivity(iHome);

			return true;
		case R.id.action_favori:

			Intent iFavori = new Intent(this, FavoriteActivity.class);
			startActivity(iFavori);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds pages lazily from postsList. As a FragmentStatePagerAdapter, it can discard fragments
	 * that are off screen and rebuild them later by calling getItem again.
	 */
	class MyAdapter extends FragmentStatePagerAdapter {

		/**
		 * Working slot that getItem and getPageTitle overwrite on each call. It holds no state
		 * across calls.
		 */
		HashMap<String, String> post = new HashMap<String, String>();

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// One page per loaded post, so the pager's indexes match the list positions passed in
			// PostPosition.
			return postsList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Delegates to the default, which reports pages as unchanged, so existing fragments
			// are not rebuilt when the data set changes.
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			
			post = postsList.get(position);
			
			Fragment fragment = new PostFragment();
			Bundle bundle = new Bundle();
			// Each post field is copied into the fragment's arguments under short keys for
			// PostFragment to read. Arguments are used, rather than constructor values, because
			// they are restored when the fragment is recreated.
			bundle.putString("name", post.get("po_name"));
			bundle.putString("id", post.get("_poid"));
			bundle.putString("favorite", post.get("po_favorite"));
			bundle.putString("description", post.get("po_description"));
			bundle.putString("note", post.get("po_note"));
			bundle.putString("image", post.get("po_image"));
			bundle.putString("category", post.get("ca_name"));
			bundle.putString("share", post.get("po_share"));
			bundle.putString("visits", post.get("po_visits"));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			post = postsList.get(position);
			
			// The title is po_name, which for posts without a name is already the shortened
			// description.
			return post.get("po_name");
		}

	}
}
