/*
 * Covers the branches that the jobs rest on: posts without a name, row-number padding, an empty
 * favourites list, a post with neither note nor image, image files absent from the assets, and the
 * about item with and without an app to open the store page. The sql helper edits the built
 * database directly to create cases that the shipped data lacks. The helpers shared from JobsTest
 * then open the screens and read what they show.
 */
package com.talbeto.ledernier;

import static com.talbeto.ledernier.JobsTest.dao;
import static com.talbeto.ledernier.JobsTest.openPost;
import static com.talbeto.ledernier.JobsTest.pick;
import static com.talbeto.ledernier.JobsTest.row;
import static com.talbeto.ledernier.JobsTest.shownPage;
import static com.talbeto.ledernier.JobsTest.startMain;
import static com.talbeto.ledernier.JobsTest.tap;
import static com.talbeto.ledernier.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talbeto.ledernier.adapters.AdapterListPosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** The rules that the jobs rest on, where they branch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	/** Changes the shipped data, after the app has built its database. */
	private static void sql(String statement, Object... args) {
		// Opening and closing a DAO first ensures the database file exists to be edited. The
		// statement then runs on its own connection, which is closed before any screen opens the
		// database.
		dao().closeDatabase();
		String path = RuntimeEnvironment.getApplication().getDatabasePath("ledernier.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(statement, args);
		db.close();
	}

	@Test
	public void unnamedPostsAreTitledByTheirDescriptionOnEveryScreen() {
		// Post 3 loses its name. Its short description is expected whole as its title, while post
		// 2's long one stays shortened with " ... ". The category list, the pager and the
		// favourites list must all show the same title.
		sql("UPDATE posts SET po_name = NULL WHERE _poid = ?", 3);
		dao().addOrRemoveFavorites("3", "1");
		String longTitle = "Il ne faut pas vendre la peau  ... ", shortTitle = "Qui va lentement va sûrement.";

		ListActivity list = tap(startMain(), R.id.list, 2, ListActivity.class).get();
		assertEquals(longTitle, text(row(list, R.id.list_posts, 1), R.id.tv_one_post_name));
		assertEquals(shortTitle, text(row(list, R.id.list_posts, 2), R.id.tv_one_post_name));
		ViewPager pager = (ViewPager) tap(list, R.id.list_posts, 2, PostActivity.class).get().findViewById(R.id.pager);
		assertEquals(longTitle, pager.getAdapter().getPageTitle(1));
		assertEquals(shortTitle, pager.getAdapter().getPageTitle(2));
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertEquals(shortTitle, text(row(favorites, R.id.list_posts, 0), R.id.tv_one_post_name));
	}

	@Test
	public void rowNumbersArePaddedBelowTen() {
		// Ten hand-built rows carry po_name, po_favorite and ca_name; positions 0, 8 and 9 must be
		// numbered 01, 09 and 10, so one-digit numbers get a leading zero and two-digit ones are
		// left as they are.
		ArrayList<HashMap<String, String>> posts = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 10; i++) {
			HashMap<String, String> post = new HashMap<String, String>();
			post.put("po_name", "p" + i);
			post.put("po_favorite", "0");
			post.put("ca_name", "c");
			posts.add(post);
		}
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.list);
		AdapterListPosts adapter = new AdapterListPosts(main, posts);
		assertEquals("01", text(adapter.getView(0, null, list), R.id.tv_one_post_number));
		assertEquals("09", text(adapter.getView(8, null, list), R.id.tv_one_post_number));
		assertEquals("10", text(adapter.getView(9, null, list), R.id.tv_one_post_number));
	}

	@Test
	public void favoritesScreenWithoutFavoritesShowsTheMessage() {
		// A fresh database has no favourites, so the screen shows the no_favorites text and sets
		// no adapter on the list.
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		View message = favorites.findViewById(R.id.tv_null_result);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(favorites.getString(R.string.no_favorites), text(favorites.getWindow().getDecorView(), R.id.tv_null_result));
		assertNull(((ListView) favorites.findViewById(R.id.list_posts)).getAdapter());
	}

	@Test
	public void postWithoutNoteOrImageOpensAtItsPositionWithBothHidden() {
		sql("UPDATE posts SET po_image = ? WHERE _poid = ?", "", 3);
		// openPost(2, 2) taps the third post, so the pager must start at item 2 rather than 0; the
		// note and image views must both be gone, not just empty.
		PostActivity post = openPost(2, 2);
		assertEquals(2, ((ViewPager) post.findViewById(R.id.pager)).getCurrentItem());
		View page = shownPage(post);
		assertEquals("Qui va lentement va sûrement.", text(page, R.id.tv_description));
		assertEquals(View.GONE, page.findViewById(R.id.tv_note).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_image).getVisibility());
	}

	@Test
	public void missingImageAssetsShowTheNoImageDrawable() {
		// Category 1 sits at row 2 of the main list, and post 1 is that category's first post;
		// both now name a file the assets lack. Each image view should fall back to the
		// no_image_available background, and the post image should stay visible.
		sql("UPDATE categories SET ca_image = ? WHERE _caid = ?", "absent.png", 1);
		sql("UPDATE posts SET po_image = ? WHERE _poid = ?", "absent.png", 1);
		ImageView category = (ImageView) row(startMain(), R.id.list, 2).findViewById(R.id.iv_image);
		assertEquals(R.drawable.no_image_available, shadowOf(category.getBackground()).getCreatedFromResId());
		ImageView post = (ImageView) shownPage(openPost(2, 0)).findViewById(R.id.iv_image);
		assertEquals(View.VISIBLE, post.getVisibility());
		assertEquals(R.drawable.no_image_available, shadowOf(post.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutOpensTheStorePageOrShowsTheError() {
		MainActivity main = startMain();
		// With no activity to handle the store page, the item shows the error toast and starts
		// nothing.
		pick(main, R.id.action_about);
		assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		Uri page = Uri.parse("market://details?id=com.talbeto.ledernier");
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Details";
		// Registering an activity for ACTION_VIEW on that page makes the intent resolvable, so the
		// second pick opens it.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
		pick(main, R.id.action_about);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(page, opened.getData());
	}
}
