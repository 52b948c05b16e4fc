package com.fenvatro.lbs;

import android.app.Activity;

/** 周边（LBS）主界面，暂为空Activity，待后续实现。 */
public class LBSMainActivity extends Activity {
}
