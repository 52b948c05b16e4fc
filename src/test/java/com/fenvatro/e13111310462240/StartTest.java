package com.fenvatro.e13111310462240;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRun.server();
	}

	@Test
	public void firstStartLoadsTheConfigAndOpensTheGuide() {
		Intent next = AppRun.launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, MyApp.getInstance().getListnavigation().size());
		assertEquals(5, MyApp.getInstance().getAdbanners_pictures().size());
	}
}
