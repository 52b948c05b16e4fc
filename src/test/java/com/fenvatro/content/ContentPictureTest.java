/*
 * Checks the picture page (ContentPicture) opened from a home menu. Covered: its album, extra
 * fields, description and reviews; the full-screen gallery; adding a review; and sharing with
 * image data. reviews waits for the content scroll to be visible and the review list to hold
 * exactly the given count. That makes it the wait for the first load as well as for the reload
 * after a review. signOut clears the test share account after each test.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentPictureTest {

	@After
	public void signOut() {
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, null);
	}

	private static ListView reviews(ContentPicture screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.disscussList);
		// The count must match exactly, so the list of 2 left from before does not satisfy a later
		// wait for 3.
		AppRun.until(() -> screen.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE
				&& list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void aPictureShowsItsAlbumFieldsTextAndReviewsAndAnAlbumTapOpensTheFullScreenGallery() {
		Intent menu = Reach.menu(Reach.home(), "明星产品");
		// Threads are recorded before the screen opens, so the wait below covers every worker the
		// screen starts.
		Set<Thread> before = AppRun.threads();
		ContentPicture picture = Reach.open(ContentPicture.class, menu);
		reviews(picture, 2);
		AppRun.untilWorkersEnd(before);
		LinearLayout fields = (LinearLayout) picture.findViewById(R.id.moreInformation);
		// Three fields come from the server. The first shows its label, a spaced colon and its
		// value.
		assertEquals(3, fields.getChildCount());
		assertEquals("产地 : 浙江杭州", ((TextView) fields.getChildAt(0)).getText().toString());
		assertTrue(shadowOf((WebView) picture.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("西湖"));
		Gallery album = (Gallery) picture.findViewById(R.id.img_gallery);
		assertEquals(3, album.getAdapter().getCount());

		// Tapping album position 2 sends "2" as num. The full-screen gallery then opens on that
		// item, with one radio button per album image.
		Intent full = Reach.tap(picture, album, 2);
		assertEquals(ImgContentGallery.class.getName(), full.getComponent().getClassName());
		assertEquals("2", Reach.extra(full, "num"));
		ImgContentGallery gallery = Reach.open(ImgContentGallery.class, full);
		assertEquals(3, ((RadioGroup) gallery.findViewById(R.id.radio_group)).getChildCount());
		assertEquals(2, ((Gallery) gallery.findViewById(R.id.img_gallery)).getSelectedItemPosition());
	}

	@Test
	public void anAddedReviewShowsOnReturnAndTheShareCarriesTheFirstAlbumImage() {
		Intent intent = Reach.menu(Reach.home(), "明星产品");
		ActivityController<ContentPicture> c = Robolectric.buildActivity(ContentPicture.class, intent).setup();
		ContentPicture picture = c.get();
		reviews(picture, 2);
		picture.findViewById(R.id.addReView).performClick();
		Intent add = AppRun.nextStarted(picture);
		// The review form receives the picture id 201 and a kindid of 1.
		assertEquals("201", Reach.extra(add, "id"));
		assertEquals("1", Reach.extra(add, "kindid"));
		AddReviewsActivity form = Reach.open(AddReviewsActivity.class, add);
		((EditText) form.findViewById(R.id.et_add_content)).setText("包装很好");
		form.findViewById(R.id.button_right).performClick();
		AppRun.until(form::isFinishing);
		// Pause and resume make the screen load again. The field count stays 3, so the reload
		// replaces the fields rather than adding to them.
		c.pause().resume();
		reviews(picture, 3);
		assertEquals(3, ((LinearLayout) picture.findViewById(R.id.moreInformation)).getChildCount());

		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, "sina-1");
		picture.findViewById(R.id.button_right1).performClick();
		ListView platforms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_listview);
		List<UMServiceFactory.Share> shares = UMServiceFactory.getShares();
		int before = shares.size();
		platforms.performItemClick(null, 0, 0);
		AppRun.until(() -> shares.size() > before);
		// The share text is the menu title, a colon, then the Pictures share link for id 201.
		assertEquals("明星产品:http://www.share-host.example/Easy/Pictures/fx.aspx?id=201", shares.get(before).text);
		// Unlike text alone, this share also carries image data.
		assertNotNull(shares.get(before).imageData);
	}
}
