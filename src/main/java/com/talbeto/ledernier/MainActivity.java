/*
 * Home screen that lists every category with its post count and opens ListActivity for the tapped
 * category. onCreate copies the category cursor into maps for AdapterListCategories, closes the
 * cursor, then calls ads(). ads() requests a full-screen interstitial at most until one has been
 * shown in the process, because the flag that blocks it is static. The options menu leads to
 * favourites or opens the app's address from resources. The database opens in onResume and closes
 * in onPause, and onStart and onStop send screen events to Google Analytics.
 */
package com.talbeto.ledernier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talbeto.ledernier.adapters.AdapterListCategories;
import com.talbeto.ledernier.database.DAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity {

	private DAO db;
	ListView list;
	
	AdapterListCategories adapter;
	/**
	 * When this list holds entries, a tapped position is read from it instead of categoriesList.
	 * It starts empty.
	 */
	private ArrayList<HashMap<String,String>> categoriesListSort = new ArrayList<HashMap<String,String>>();   
	private ArrayList<HashMap<String, String>> categoriesList;
	private HashMap<String, String> map;
	private GridView grid;
	
	private InterstitialAd interstitialAd;
	/**
	 * Static, so the value outlives this activity and is shared by every MainActivity created in
	 * the same process.
	 */
	private static boolean adsIsShow = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		db = new DAO(this);
		db.open();

		Cursor c = db.getAllCategories();

		// Expects the cursor to already be on its first row when it has rows, because the do/while
		// reads before it advances.
		if (c.getCount() != 0) {

			categoriesList = new ArrayList<HashMap<String, String>>();

			do {
				map = new HashMap<String, String>();
				map.put("_caid", c.isNull(c.getColumnIndex("_caid")) ? null : c.getString(c.getColumnIndex("_caid")).trim());
				map.put("ca_name", c.isNull(c.getColumnIndex("ca_name")) ? null : c.getString(c.getColumnIndex("ca_name")).trim());
				map.put("ca_description", c.isNull(c.getColumnIndex("ca_description")) ? null : c.getString(c.getColumnIndex("ca_description")).trim());
				map.put("ca_image", c.isNull(c.getColumnIndex("ca_image")) ? null : c.getString(c.getColumnIndex("ca_image")).trim());
				// The "count" column is read without a null check, unlike the other columns. It
				// supplies the number of posts shown for each category.
				map.put("posts_num", c.getString(c.getColumnIndex("count")));
				categoriesList.add(map);

			} while (c.moveToNext());

			// --- ListView ---
			list = (ListView)findViewById(R.id.list);
			adapter=new AdapterListCategories(MainActivity.this, categoriesList);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// A non-empty categoriesListSort takes priority, so its order must match what
					// the list currently shows.
					if(categoriesListSort.size() != 0){
						map = categoriesListSort.get(position);
					}else{
						map = categoriesList.get(position);
					}
					
					Intent i = new Intent(MainActivity.this, ListActivity.class);
					i.putExtra("CategoryId", map.get("_caid"));
					i.putExtra("CategoryName", map.get("ca_name"));
					// The image is passed along with the id and name. ListActivity reads only
					// CategoryId and CategoryName.
					i.putExtra("CategoryImage", map.get("ca_image"));
					startActivity(i);
				}
			});
			// --- Fin ListView --- 
			
		}
		c.close();
		
		ads();
	}
	
	// Shows the interstitial once per process
	private void ads(){
		// The flag is set only after an ad is actually shown. If loading fails, the next onCreate
		// of this activity tries again.
		if(!adsIsShow){

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitiel_id));
			
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			
			// The listener is attached right after loadAd. The ad appears from onAdLoaded, once
			// isLoaded confirms it is ready.
			interstitialAd.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {              
	                if (interstitialAd.isLoaded()) {                  
	                	interstitialAd.show();
	                	adsIsShow = true;
	                }
	            }
	            
	            @Override
	            public void onAdFailedToLoad(int errorCode) {
	            	
	            }
	        });
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_favori:{
				Intent iFavori = new Intent(this,FavoriteActivity.class);
				startActivity(iFavori);
				
				return true;
				}
			case R.id.action_about:{
				String appUrl = getResources().getString(R.string.package_app);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

				final PackageManager pm = getPackageManager();
		        // Checks for an activity that can handle the address first, because startActivity
		        // with no handler would throw ActivityNotFoundException. With no match, an error
		        // toast is shown instead.
		        final List<ResolveInfo> list = pm.queryIntentActivities(browserIntent, 0);
				if (list.size() > 0)
					startActivity(browserIntent);
				else
					Toast.makeText(MainActivity.this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override 
	protected void onResume(){
        // Paired with the close in onPause, so the database is open only while the screen is in
        // the foreground.
        db.open();
        super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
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
}
