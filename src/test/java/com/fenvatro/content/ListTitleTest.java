package com.fenvatro.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListTitleTest {

	private static ListTitle open(Intent intent) {
		return Home.start(ListTitle.class, intent);
	}

	private static ListView list(ListTitle screen) {
		return (ListView) screen.findViewById(R.id.listview);
	}

	@Test
	public void aChannelMenuListsItsChannelsAndALeafOpensItsArticles() {
		MainActivity main = Home.open();
		ListTitle channels = open(Home.menu(main, "资讯栏目"));
		assertEquals(2, Home.rows(list(channels)));
		assertEquals("公司新闻", ((TextView) list(channels).getChildAt(0)).getText().toString());

		Intent next = Home.tap(channels, list(channels), 0);
		assertEquals(ListArt_Contents.class.getName(), next.getComponent().getClassName());
		assertEquals("11", Home.extra(next, "id"));
		assertEquals("true", Home.extra(next, "isArt"));
	}

	@Test
	public void aChannelWithChildrenOpensItsSubListAndALeafTheListOfItsKind() {
		MainActivity main = Home.open();
		ListTitle products = open(Home.menu(main, "产品中心"));
		assertEquals(2, Home.rows(list(products)));
		Intent sub = Home.tap(products, list(products), 0);
		assertEquals(ListTitle.class.getName(), sub.getComponent().getClassName());
		assertEquals(2, Home.rows(list(open(sub))));
		Intent pictures = Home.tap(products, list(products), 1);
		assertEquals(ListPicture.class.getName(), pictures.getComponent().getClassName());
		assertEquals("4", Home.extra(pictures, "id"));

		ListTitle service = open(Home.menu(main, "服务指南"));
		assertEquals(2, Home.rows(list(service)));
		Intent contents = Home.tap(service, list(service), 1);
		assertEquals(ListArt_Contents.class.getName(), contents.getComponent().getClassName());
		assertEquals("false", Home.extra(contents, "isArt"));
		assertEquals("6", Home.extra(contents, "id"));
	}

	@Test
	public void channelsSeenOnceShowFromTheCacheWhenTheServerIsDown() {
		Intent intent = Home.menu(Home.open(), "资讯栏目");
		assertEquals(2, Home.rows(list(open(intent))));
		ContentServer.stop();
		assertEquals(2, Home.rows(list(open(intent))));
	}
}
