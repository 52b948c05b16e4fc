/*
 * Dialog anchored to the bottom of the screen with three choices. The first two start system pick
 * or capture activities through the owning Activity, so results arrive in that Activity's
 * onActivityResult under REQUEST_GALLERY or REQUEST_CAMERA. Every click, including cancel, ends by
 * dismissing the dialog.
 */
package com.fenvatro.more.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.fenvatro.e13111310462240.R;

import java.io.File;

/**
 * 上传头像的选择对话框：从相册选取（请求码10）、拍照（请求码11，照片存为SD卡根目录的xiaoma.jpg）或取消。
 * context必须是接收onActivityResult的Activity
 */
public class UpLoadImgDialog extends Dialog implements View.OnClickListener {
	/** 相册选图的请求码 */
	public static final int REQUEST_GALLERY = 10;
	/** 拍照的请求码 */
	public static final int REQUEST_CAMERA = 11;
	private Activity activity;

	public UpLoadImgDialog(Context context, int theme) {
		super(context, theme);
		// The cast throws ClassCastException when the context is not an Activity, for example an
		// application context.
		activity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploaddialog_layout);
		// Places the window at the bottom; the named style supplies its enter and exit animation.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		findViewById(R.id.fromGallery).setOnClickListener(this);
		findViewById(R.id.fromCamera).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fromGallery:
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Started from the Activity, not the dialog, so the result comes back to that Activity
			// even after the dialog is gone.
			activity.startActivityForResult(pick, REQUEST_GALLERY);
			break;
		case R.id.fromCamera:
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full photo to this file, so the caller
			// should read the image from that path rather than from the result intent.
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
			activity.startActivityForResult(capture, REQUEST_CAMERA);
			break;
		}
		// Runs for every case. The cancel button has no case of its own and simply reaches this
		// line.
		dismiss();
	}
}
