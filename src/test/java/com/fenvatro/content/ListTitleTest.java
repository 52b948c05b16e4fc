/*
 * Opens channel lists (ListTitle) from home menu entries and checks where their rows lead. Leaf
 * channels open ListArt_Contents or ListPicture, with the channel id and isArt as string extras.
 * Channels that have children open another ListTitle. The last test shows that the channel list is
 * kept after a first load: a second open still shows two rows after the content server is stopped.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListTitleTest {

	private static ListTitle open(Intent intent) {
		return Reach.open(ListTitle.class, intent);
	}

	private static ListView list(ListTitle screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	@Test
	public void aChannelMenuListsItsChannelsAndALeafOpensItsArticles() {
		MainActivity main = Reach.home();
		Intent menu = Reach.menu(main, "资讯栏目");
		// These are the threads alive before the screen opens, so untilWorkersEnd waits only for
		// the ones it starts. The row count is checked at once, but the first row's text is read
		// only after those workers have ended.
		Set<Thread> before = AppRun.threads();
		ListTitle channels = open(menu);
		assertEquals(2, Reach.rows(list(channels)));
		AppRun.untilWorkersEnd(before);
		assertEquals("公司新闻", ((TextView) list(channels).getChildAt(0)).getText().toString());

		Intent next = Reach.tap(channels, list(channels), 0);
		assertEquals(ListArt_Contents.class.getName(), next.getComponent().getClassName());
		assertEquals("11", Reach.extra(next, "id"));
		assertEquals("true", Reach.extra(next, "isArt"));
	}

	@Test
	public void aChannelWithChildrenOpensItsSubListAndALeafTheListOfItsKind() {
		MainActivity main = Reach.home();
		ListTitle products = open(Reach.menu(main, "产品中心"));
		assertEquals(2, Reach.rows(list(products)));
		// Row 0 of the products menu has children, so tapping it starts another ListTitle instead
		// of a content list. Opening that intent shows two rows of its own.
		Intent sub = Reach.tap(products, list(products), 0);
		assertEquals(ListTitle.class.getName(), sub.getComponent().getClassName());
		assertEquals(2, Reach.rows(list(open(sub))));
		// The tap goes through the first products screen again, not the sub-list, to show that its
		// second row is a picture channel with id 4.
		Intent pictures = Reach.tap(products, list(products), 1);
		assertEquals(ListPicture.class.getName(), pictures.getComponent().getClassName());
		assertEquals("4", Reach.extra(pictures, "id"));

		ListTitle service = open(Reach.menu(main, "服务指南"));
		assertEquals(2, Reach.rows(list(service)));
		Intent contents = Reach.tap(service, list(service), 1);
		assertEquals(ListArt_Contents.class.getName(), contents.getComponent().getClassName());
		assertEquals("false", Reach.extra(contents, "isArt"));
		assertEquals("6", Reach.extra(contents, "id"));
	}

	@Test
	public void channelsSeenOnceShowFromTheCacheWhenTheServerIsDown() {
		Intent intent = Reach.menu(Reach.home(), "资讯栏目");
		assertEquals(2, Reach.rows(list(open(intent))));
		// From here on the server answers nothing, so the two rows of the second open can only
		// come from what the first open stored.
		ContentServer.stop();
		assertEquals(2, Reach.rows(list(open(intent))));
	}
}
