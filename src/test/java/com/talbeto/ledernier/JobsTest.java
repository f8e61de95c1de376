/*
 * Drives the app through Robolectric from its main screen, one test per job: browsing categories
 * and posts, paging a post, favouriting, sharing, the favourites list, the menus, ads, session
 * reporting and the database. The static helpers chain together: startMain builds the main screen,
 * tap clicks a list row and builds whichever screen that click started, and openPost chains two
 * taps. shownPage, row and text then read back what a screen displays. Stored values are checked
 * through new DAO instances from dao() and stored(), so each assertion reads the database as it
 * stands after a screen has acted.
 */
package com.talbeto.ledernier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.talbeto.ledernier.database.DAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** One test for each of the app's jobs, each started from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * setup() runs the create, start and resume steps, so the returned screen already has its
	 * views and list adapter in place.
	 */
	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps row {@code position} of {@code listId} and starts the screen that the tap asks for. */
	static <T extends Activity> ActivityController<T> tap(Activity from, int listId, int position, Class<T> next) {
		((ListView) from.findViewById(listId)).performItemClick(row(from, listId, position), position, position);
		// The intent that the click recorded is checked against next and then reused to build that
		// screen, so the new screen receives whatever extras the source screen put in it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup();
	}

	static PostActivity openPost(int category, int post) {
		// category and post are list positions, not database ids: openPost(2, 0) taps the third
		// category row, which the tests treat as category "1", and then that category's first
		// post.
		ListActivity list = tap(startMain(), R.id.list, category, ListActivity.class).get();
		return tap(list, R.id.list_posts, post, PostActivity.class).get();
	}

	static View shownPage(PostActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The adapter is asked for the item at the pager's current position, and the result is
		// cast to PostFragment; the tests treat that fragment's view as the page on screen.
		return ((PostFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	/** Picks item {@code id} of the screen's own options menu. */
	static void pick(Activity activity, int id) {
		// The screen's own onCreateOptionsMenu fills the RoboMenu, so findItem finds the ids that
		// this screen declares; the assertion requires onOptionsItemSelected to report the item as
		// handled.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
	}

	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Passing null as the view to recycle makes the adapter build a fresh row, so what it
		// binds for that position can be read without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static DAO dao() {
		// Every call opens a separate DAO on the application context.
		DAO dao = new DAO(RuntimeEnvironment.getApplication());
		dao.open();
		return dao;
	}

	/** The post's column as the database holds it now. */
	static String stored(String categoryId, String postId, String column) {
		// The cursor is read without a move to its first row, so the loop relies on
		// getCategoryPosts returning it already on that row; the do-while checks each row before
		// advancing. For stored("1", "1", "po_visits"), it walks category 1 until _poid is "1" and
		// returns that row's visit count as a string, or null when no row matches.
		Cursor c = dao().getCategoryPosts(categoryId);
		do {
			if (c.getString(c.getColumnIndex("_poid")).equals(postId)) {
				return c.getString(c.getColumnIndex(column));
			}
		} while (c.moveToNext());
		return null;
	}

	@Test
	public void categoriesAreListedByNameWithCountAndImage() {
		MainActivity main = startMain();
		// Three categories ship with the app; their counts of 2, 2 and 3 add up to the seven posts
		// that the database test expects.
		assertEquals(3, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
		String[][] expected = {{"Citations", "Des mots qui restent", "2"}, {"Poèmes", "Quelques vers", "2"},
				{"Proverbes", "La sagesse des anciens", "3"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(main, R.id.list, i);
			assertEquals(expected[i][0], text(row, R.id.tv_name));
			assertEquals(expected[i][1], text(row, R.id.tv_description));
			assertEquals(expected[i][2], text(row, R.id.tv_count));
		}
		// Binding a row with an image leaves no asset open, and a recycled row drops that image.
		int openAssets = ReflectionHelpers.getField(main.getAssets(), "mNumRefs");
		View recycled = row(main, R.id.list, 2);
		assertEquals(openAssets, (int) ReflectionHelpers.getField(main.getAssets(), "mNumRefs"));
		ImageView withImage = (ImageView) recycled.findViewById(R.id.iv_image);
		assertEquals(48, ((BitmapDrawable) withImage.getDrawable()).getBitmap().getWidth());
		ListView list = (ListView) main.findViewById(R.id.list);
		// Row 2's view is rebound as row 0, whose category has no image, so the old bitmap must be
		// cleared and the launcher icon set as the background instead.
		ImageView withoutImage = (ImageView) list.getAdapter().getView(0, recycled, list).findViewById(R.id.iv_image);
		assertNull(withoutImage.getDrawable());
		assertEquals(R.mipmap.ic_launcher, shadowOf(withoutImage.getBackground()).getCreatedFromResId());
	}

	@Test
	public void categoryListsItsNumberedPostsWithFavoritesColoured() {
		// Post 1 is marked as a favourite before the screens load; it is the first post of the
		// category at list position 2, so only row 0 should take the favourite colour.
		dao().addOrRemoveFavorites("1", "1");
		ListActivity list = tap(startMain(), R.id.list, 2, ListActivity.class).get();
		assertEquals("Proverbes", list.getActionBar().getTitle());
		assertEquals(3, ((ListView) list.findViewById(R.id.list_posts)).getAdapter().getCount());
		// Row numbers are expected zero-padded to two digits, the second title is expected
		// shortened and ending in " ... ", and the third row's description is expected to carry no
		// "fr - " prefix.
		String[][] expected = {{"01", "Patience", "fr - Proverbes"},
				{"02", "Il ne faut pas vendre la peau  ... ", "fr - Proverbes"}, {"03", "Prudence", "Proverbes"}};
		for (int i = 0; i < expected.length; i++) {
			View row = row(list, R.id.list_posts, i);
			assertEquals(expected[i][0], text(row, R.id.tv_one_post_number));
			assertEquals(expected[i][1], text(row, R.id.tv_one_post_name));
			assertEquals(expected[i][2], text(row, R.id.tv_one_post_description));
			int colour = i == 0 ? R.color.posts_favorite_text_color : R.color.posts_text_color;
			assertEquals(list.getResources().getColor(colour),
					((TextView) row.findViewById(R.id.tv_one_post_name)).getCurrentTextColor());
		}
	}

	@Test
	public void postPageShowsThePostAndCountsItsVisit() {
		PostActivity post = openPost(2, 0);
		ViewPager pager = (ViewPager) post.findViewById(R.id.pager);
		// Opening the first post puts the pager at item 0 of the category's three posts, with the
		// category name as the screen title and the post name as the page title.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Proverbes", post.getActionBar().getTitle());
		assertEquals("Patience", pager.getAdapter().getPageTitle(0));
		View page = shownPage(post);
		assertEquals("Petit à petit, l'oiseau fait son nid.", text(page, R.id.tv_description));
		assertEquals("Se dit d'un travail mené avec patience.", text(page, R.id.tv_note));
		ImageView image = (ImageView) page.findViewById(R.id.iv_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// Only the shown page counts, not the neighbour that the pager builds beside it.
		assertEquals("1", stored("1", "1", "po_visits"));
		assertEquals("0", stored("1", "2", "po_visits"));
		// Paging away drops the first page; paging back rebuilds it and counts on from its last count.
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// Trace: post 1 stood at 1. Paging to item 2 counts post 3 once. Returning to item 0
		// rebuilds post 1's page and adds one more, giving 2 for post 1 and 1 for post 3.
		assertEquals("2", stored("1", "1", "po_visits"));
		assertEquals("1", stored("1", "3", "po_visits"));
	}

	@Test
	public void favoriteButtonAddsAndRemovesThePost() {
		PostActivity post = openPost(2, 0);
		// The button label names the action that a click will take: add while the post is not a
		// favourite, remove once it is. Each click also writes po_favorite as 1 or 0.
		Button favorite = (Button) shownPage(post).findViewById(R.id.button_favorite);
		assertEquals(favorite.getContext().getString(R.string.favorite_add), favorite.getText().toString());
		favorite.performClick();
		assertEquals(favorite.getContext().getString(R.string.favorite_remove), favorite.getText().toString());
		assertEquals("1", stored("1", "1", "po_favorite"));
		// A page that the pager rebuilds shows the flag as it was last set.
		ViewPager pager = (ViewPager) post.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		// The button is looked up again because the pager rebuilt the page, so the earlier Button
		// belongs to the old view.
		favorite = (Button) shownPage(post).findViewById(R.id.button_favorite);
		assertEquals(favorite.getContext().getString(R.string.favorite_remove), favorite.getText().toString());
		favorite.performClick();
		assertEquals(favorite.getContext().getString(R.string.favorite_add), favorite.getText().toString());
		assertEquals("0", stored("1", "1", "po_favorite"));
	}

	@Test
	public void shareButtonSendsTheTextAndCountsTheShare() {
		PostActivity post = openPost(2, 0);
		shownPage(post).findViewById(R.id.button_share).performClick();
		// Sharing starts a chooser that wraps an ACTION_SEND intent; the shared text is the post
		// description, then a blank line, then the category name, and the post's stored share
		// count then reads 1.
		Intent chooser = shadowOf(post).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Petit à petit, l'oiseau fait son nid.\n\nProverbes", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("1", stored("1", "1", "po_share"));
	}

	@Test
	public void favoritesAreListedAndPagedFromTheMenu() {
		// Posts 4 and 6 are marked before the main screen starts, and the favourites list is
		// expected to show them as Le doute, then Automne.
		dao().addOrRemoveFavorites("4", "1");
		dao().addOrRemoveFavorites("6", "1");
		MainActivity main = startMain();
		pick(main, R.id.action_favori);
		Intent intent = shadowOf(main).getNextStartedActivity();
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
		assertEquals("Favoris", favorites.getActionBar().getTitle());
		assertEquals(2, ((ListView) favorites.findViewById(R.id.list_posts)).getAdapter().getCount());
		assertEquals("Le doute", text(row(favorites, R.id.list_posts, 0), R.id.tv_one_post_name));
		assertEquals("Automne", text(row(favorites, R.id.list_posts, 1), R.id.tv_one_post_name));
		// Tapping the second favourite opens the post screen with CategoryId "favorite" instead of
		// a numeric id, so the pager pages through the favourites and starts at item 1.
		PostActivity post = tap(favorites, R.id.list_posts, 1, PostActivity.class).get();
		assertEquals("favorite", post.getIntent().getStringExtra("CategoryId"));
		assertEquals("Favoris", post.getActionBar().getTitle());
		assertEquals(1, ((ViewPager) post.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Les feuilles tombent une à une sur le chemin.", text(shownPage(post), R.id.tv_description));
	}

	@Test
	public void menusOpenHomeAndFavorites() {
		ListActivity list = tap(startMain(), R.id.list, 0, ListActivity.class).get();
		PostActivity post = tap(list, R.id.list_posts, 0, PostActivity.class).get();
		// The favourites screen is built directly, without an intent.
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		Activity[] screens = {list, post, favorites};
		for (Activity screen : screens) {
			pick(screen, R.id.action_home);
			assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// The favourites screen is left out of this loop: only the list and post screens are
		// checked for a favourites item.
		for (Activity screen : new Activity[] {list, post}) {
			pick(screen, R.id.action_favori);
			assertEquals(FavoriteActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void interstitialOncePerProcessAndBannersFollowTheirScreen() {
		// adsIsShow is static, so it can outlive a single activity within the process; it is reset
		// first so this test does not depend on which tests ran before it.
		ReflectionHelpers.setStaticField(MainActivity.class, "adsIsShow", false);
		assertNotNull(ReflectionHelpers.getField(startMain(), "interstitialAd"));
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MainActivity.class, "adsIsShow"));
		// A second main screen in the same process finds the flag already set and builds no
		// interstitial.
		assertNull(ReflectionHelpers.getField(startMain(), "interstitialAd"));

		// The list and post screens both read CategoryId and CategoryName from their intent, so
		// one intent serves both.
		Intent toCategory = new Intent().putExtra("CategoryId", "1").putExtra("CategoryName", "Proverbes");
		ActivityController<?>[] screens = {Robolectric.buildActivity(ListActivity.class, toCategory).setup(),
				Robolectric.buildActivity(PostActivity.class, toCategory).setup(),
				Robolectric.buildActivity(FavoriteActivity.class).setup()};
		for (ActivityController<?> screen : screens) {
			LinearLayout ads = (LinearLayout) screen.get().findViewById(R.id.layout_ads);
			// Each screen's banner is expected as the first child of layout_ads. AdView keeps the
			// request it was loaded with, plus flags for pause and destroy; the test reads these
			// to check that the screen forwards each lifecycle step.
			AdView banner = (AdView) ads.getChildAt(0);
			assertNotNull(ReflectionHelpers.getField(banner, "request"));
			screen.pause();
			assertTrue((Boolean) ReflectionHelpers.getField(banner, "paused"));
			screen.resume();
			assertFalse((Boolean) ReflectionHelpers.getField(banner, "paused"));
			screen.pause().stop().destroy();
			assertTrue((Boolean) ReflectionHelpers.getField(banner, "destroyed"));
		}
	}

	@Test
	public void everyScreenAndPageReportsStartAndStop() {
		Intent toCategory = new Intent().putExtra("CategoryId", "1").putExtra("CategoryName", "Proverbes");
		ActivityController<?>[] screens = {Robolectric.buildActivity(MainActivity.class),
				Robolectric.buildActivity(ListActivity.class, toCategory),
				Robolectric.buildActivity(FavoriteActivity.class),
				Robolectric.buildActivity(PostActivity.class, toCategory)};
		// The post screen's pager creates two pages, each reporting too.
		int[] reports = {1, 1, 1, 3};
		for (int i = 0; i < screens.length; i++) {
			// The count is read before each screen, so counts left by earlier screens or tests
			// cancel out; after pause and stop it must fall back to that starting value.
			int before = active();
			screens[i].setup();
			assertEquals(before + reports[i], active());
			screens[i].pause().stop();
			assertEquals(before, active());
		}
	}

	private static int active() {
		// The shown getInstance ignores its context and returns one shared instance, so null is
		// accepted; activeActivities rises on activityStart and falls on activityStop.
		return (Integer) ReflectionHelpers.getField(EasyTracker.getInstance(null), "activeActivities");
	}

	@Test
	public void databaseIsBuiltFromShippedDataAndKeepsUpdates() {
		DAO dao = dao();
		// Seven posts and three categories come from the shipped script. Category 1 holds three
		// posts and no post starts as a favourite. As with getCategoryPosts, the categories cursor
		// is read at its first row without a move.
		assertEquals(Integer.valueOf(7), dao.getPostsCount());
		Cursor categories = dao.getAllCategories();
		assertEquals(3, categories.getCount());
		assertEquals("Citations", categories.getString(categories.getColumnIndex("ca_name")));
		assertEquals(2, categories.getInt(categories.getColumnIndex("count")));
		assertEquals(3, dao.getCategoryPosts("1").getCount());
		assertEquals(0, dao.getFavoritePosts().getCount());
		// Each update is expected to report 1. All three calls take the post id first, and
		// afterwards post 3 reads as a favourite with 4 shares and 9 visits.
		assertEquals(1, dao.addOrRemoveFavorites("3", "1"));
		assertEquals(1, dao.addShare("3", "4"));
		assertEquals(1, dao.addVisit("3", "9"));
		// Closing this DAO and then reading through a new one shows that the updates were written
		// to the database file, not only held by the open connection.
		dao.closeDatabase();

		Cursor favorites = dao().getFavoritePosts();
		assertEquals(1, favorites.getCount());
		assertEquals("Prudence", favorites.getString(favorites.getColumnIndex("po_name")));
		assertEquals("4", stored("1", "3", "po_share"));
		assertEquals("9", stored("1", "3", "po_visits"));
	}
}
