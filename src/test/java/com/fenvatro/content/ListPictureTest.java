package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListPictureTest {

	@Test
	public void picturesCome12APageWithImageTitleAndPriceTheFooterLoadsTheRestAndARowOpensThePicture() {
		ListPicture pictures = Reach.open(ListPicture.class, Reach.menu(Reach.home(), "新品推荐"));
		ListView list = (ListView) pictures.findViewById(R.id.listview);
		assertEquals(12, Reach.rows(list));
		View first = list.getChildAt(0);
		assertEquals("明前龙井礼盒", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("￥398.0", ((TextView) first.findViewById(R.id.price)).getText().toString());
		AppRun.until(() -> ((ImageView) first.findViewById(R.id.tubiao)).getDrawable() != null);
		Reach.footer(list).performClick();
		AppRun.until(() -> Reach.footer(list) == null);
		assertEquals(14, list.getAdapter().getCount());

		Intent picture = Reach.tap(pictures, list, 0);
		assertEquals(ContentPicture.class.getName(), picture.getComponent().getClassName());
		assertEquals("201", Reach.extra(picture, "id"));
		assertEquals("398.0", Reach.extra(picture, "price"));
		ContentPicture screen = Reach.open(ContentPicture.class, picture);
		assertTrue(screen.findViewById(R.id.button_right).isShown());
		MyApp.getInstance().setLogin(true);
		MyApp.getInstance().setMemberid(2);
		screen.findViewById(R.id.button_right).performClick();
		Reach.untilToast("收藏成功");

		ContentPicture noAlbum = Reach.open(ContentPicture.class, Reach.tap(pictures, list, 2));
		AppRun.until(() -> noAlbum.findViewById(R.id.content_scroll).isShown());
	}

	/** Draws the screen (which starts the flip), then lets the flip's first half run to its end. */
	private static void flip(ListPicture screen) {
		View root = screen.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		screen.findViewById(R.id.container).getAnimation()
				.getTransformation(SystemClock.uptimeMillis() + 1000, new Transformation());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the grid to its end and pulls its footer up until it loads. */
	private static void pullUp(GridView grid, View view) {
		grid.setSelection(grid.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int d = 40; d <= 400; d += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	@Test
	public void theTopRightButtonFlipsToTheGridWhoseFooterPullLoadsTheNextPage() {
		ListPicture pictures = Reach.open(ListPicture.class, Reach.menu(Reach.home(), "新品推荐"));
		assertEquals(12, Reach.rows((ListView) pictures.findViewById(R.id.listview)));
		pictures.findViewById(R.id.button_right).performClick();
		flip(pictures);
		GridView grid = (GridView) pictures.findViewById(R.id.gridview);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.main_pull_refresh_view).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.listview).getVisibility());
		assertEquals(12, grid.getAdapter().getCount());

		View pull = pictures.findViewById(R.id.main_pull_refresh_view);
		pullUp(grid, pull);
		assertEquals(14, grid.getCount());
		pullUp(grid, pull);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
	}
}
