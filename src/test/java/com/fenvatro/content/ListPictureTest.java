/*
 * Checks the picture list (ListPicture) in both its list and grid forms. Covered: 12-row pages
 * showing image, title and price; footer and pull-up paging; opening and collecting a picture; and
 * showing cached pictures once the server is stopped. flip drives the switch animation by hand,
 * and pullUp fakes a finger drag on the pull-refresh view. Both advance the main looper by fixed
 * amounts of time.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListPictureTest {

	@Test
	public void picturesCome12APageWithImageTitleAndPriceTheFooterLoadsTheRestAndARowOpensThePicture() {
		Intent menu = Reach.menu(Reach.home(), "新品推荐");
		Set<Thread> before = AppRun.threads();
		ListPicture pictures = Reach.open(ListPicture.class, menu);
		ListView list = (ListView) pictures.findViewById(R.id.listview);
		assertEquals(12, Reach.rows(list));
		AppRun.untilWorkersEnd(before);
		// Row 0's view is kept both to check its image later and to pass as the recycled view for
		// row 11.
		View first = list.getChildAt(0);
		assertEquals("明前龙井礼盒", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("￥398.0", ((TextView) first.findViewById(R.id.price)).getText().toString());
		AppRun.until(() -> ((ImageView) first.findViewById(R.id.tubiao)).getDrawable() != null);
		// the row recycled for a picture not loaded yet no longer shows the earlier picture
		assertNull(((ImageView) list.getAdapter().getView(11, first, list).findViewById(R.id.tubiao)).getDrawable());
		// After the footer click there are 14 rows and no footer, so the second page held 2
		// pictures.
		Reach.footer(list).performClick();
		AppRun.until(() -> Reach.footer(list) == null);
		assertEquals(14, list.getAdapter().getCount());

		Intent picture = Reach.tap(pictures, list, 0);
		assertEquals(ContentPicture.class.getName(), picture.getComponent().getClassName());
		assertEquals("201", Reach.extra(picture, "id"));
		assertEquals("398.0", Reach.extra(picture, "price"));
		ContentPicture screen = Reach.open(ContentPicture.class, picture);
		// Collecting needs a signed-in member, so MyApp is set to member 2. Worker threads are
		// tracked so the favourite post ends before the test moves on.
		assertTrue(screen.findViewById(R.id.button_right).isShown());
		MyApp.getInstance().setLogin(true);
		MyApp.getInstance().setMemberid(2);
		before = AppRun.threads();
		screen.findViewById(R.id.button_right).performClick();
		Reach.untilToast("收藏成功");
		AppRun.untilWorkersEnd(before);

		// Opening row 2 must still end with the content scroll shown.
		ContentPicture noAlbum = Reach.open(ContentPicture.class, Reach.tap(pictures, list, 2));
		AppRun.until(() -> noAlbum.findViewById(R.id.content_scroll).isShown());

		// offline, the picture seen online shows from the cache, without reviews
		ContentServer.stop();
		// This reuses the Intent from the online visit, so the screen can find the picture it
		// cached then.
		ContentPicture offline = Reach.open(ContentPicture.class, picture);
		AppRun.until(() -> offline.findViewById(R.id.content_scroll).isShown());
	}

	/** Draws the screen (which starts the flip), then lets the flip's first half run to its end. */
	private static void flip(ListPicture screen) {
		View root = screen.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor view must already be laid out.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// A time 1000 ms ahead is taken to lie past the animation's end, so this one call finishes
		// it. idle then runs whatever work that posted.
		screen.findViewById(R.id.container).getAnimation()
				.getTransformation(SystemClock.uptimeMillis() + 1000, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the grid to its end and pulls its footer up until it loads. */
	private static void pullUp(GridView grid, View view) {
		// Selecting the last item brings the grid's end on screen. 100 ms of looper time lets that
		// settle before the drag.
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The drag starts at mid-width, 10 px above the view's bottom edge.
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px each, 40 ms apart, reach 400 px up. With the up at 500 ms, this gives
		// a steady upward pull.
		for (int d = 40; d <= 400; d += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
		// 1100 ms of looper time covers the delayed work the pull posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void theTopRightButtonFlipsToTheGridWhoseFooterPullLoadsTheNextPage() {
		ListPicture pictures = Reach.open(ListPicture.class, Reach.menu(Reach.home(), "新品推荐"));
		assertEquals(12, Reach.rows((ListView) pictures.findViewById(R.id.listview)));
		// The right button switches to the grid. flip completes the switch, so the list becomes
		// gone and the pull view visible.
		pictures.findViewById(R.id.button_right).performClick();
		flip(pictures);
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.main_pull_refresh_view).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.listview).getVisibility());
		assertEquals(12, grid.getAdapter().getCount());

		View pull = pictures.findViewById(R.id.main_pull_refresh_view);
		pullUp(grid, pull);
		// The first pull adds the last 2 pictures. The extra 1100 ms idle lets its work end before
		// the second pull, which only shows a toast because no page is left.
		AppRun.until(() -> grid.getCount() == 14);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		pullUp(grid, pull);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheCategoryKeepsItsPageTotalAndCachedRowsShowNoPrice() {
		Intent menu = Reach.menu(Reach.home(), "新品推荐");
		ListView seen = (ListView) Reach.open(ListPicture.class, menu).findViewById(R.id.listview);
		// This first visit loads both pages online, which lets the later offline visit show 14.
		Reach.rows(seen);
		Reach.footer(seen).performClick();
		AppRun.until(() -> Reach.footer(seen) == null);
		// A second visit while online starts again from the first page of 12. Its list is kept for
		// the recycling checks at the end.
		ListPicture again = Reach.open(ListPicture.class, menu);
		ListView list = (ListView) again.findViewById(R.id.listview);
		assertEquals(12, Reach.rows(list));

		ContentServer.stop();
		// The server is stopped and the active network cleared. The new visit still shows 12 rows
		// and a footer, so the stored page total carries over to the second page.
		shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = (ListView) Reach.open(ListPicture.class, menu).findViewById(R.id.listview);
		assertEquals(12, Reach.rows(offline));
		Reach.footer(offline).performClick();
		AppRun.until(() -> Reach.footer(offline) == null);
		assertEquals(14, offline.getAdapter().getCount());

		// the cache keeps no price: a priced row or cell recycled for a cached picture shows none
		Reach.footer(list).performClick();
		AppRun.until(() -> Reach.footer(list) == null);
		// Row 0's view, which showed a price, is reused for cached row 13, and its price view
		// comes back hidden.
		assertEquals(View.GONE, list.getAdapter().getView(13, list.getChildAt(0), list).findViewById(R.id.price).getVisibility());
		again.findViewById(R.id.button_right).performClick();
		flip(again);
		GridView grid = (GridView) again.findViewById(R.id.gridview);
		// In the grid, a cached cell's price is set to empty text instead of being hidden.
		assertEquals("", Reach.text(grid.getAdapter().getView(13, grid.getChildAt(0), grid), R.id.price));
	}
}
