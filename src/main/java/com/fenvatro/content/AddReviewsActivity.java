/*
 * Screen for writing a comment. The top-right button reads and trims the text, disables itself and
 * starts a worker thread. That thread posts the content, user name, target id and kind to the
 * server and parses the reply. The outcome is handled back on the UI thread: on success the screen
 * closes with RESULT_OK, and on failure the button is enabled again.
 */
package com.fenvatro.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Post;

/**
 * 发表评论：intent带"id"（被评论内容的ID，String）和"kindid"（0文章，1图片），
 * 提交到Reviews_Add，成功后返回RESULT_OK并关闭，调用方在onResume中重新加载评论
 */
public class AddReviewsActivity extends FenvatroActivity implements View.OnClickListener {
	private EditText etContent;
	private Button btnSubmit;
	private String parentId;
	private int kindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addreviveslayout);
		parentId = getIntent().getStringExtra("id");
		kindId = getIntent().getIntExtra("kindid", 0);

		((TextView) findViewById(R.id.top_title)).setText("发表评论");
		Button btnBack = (Button) findViewById(R.id.button_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.button_right);
		btnSubmit.setVisibility(View.VISIBLE);
		btnSubmit.setText("提交");
		btnSubmit.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.et_add_content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_right:
			String content = etContent.getText().toString().trim();
			// Whitespace-only input trims to an empty string and is refused here, without any
			// network call.
			if (content.equals("")) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				// Disabled before the thread starts, so a second tap cannot send the same comment
				// twice. Only a failed reply turns it back on.
				btnSubmit.setEnabled(false);
				new SubmitThread(content).start();
			}
			break;
		}
	}

	/** 提交评论，结果回到UI线程处理 */
	private class SubmitThread extends Thread {
		private String content;

		SubmitThread(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			MyApp app = MyApp.getInstance();
			// Falls back to 匿名 both when the user is not logged in and when the app holds no user
			// name.
			String userName = app.isLogin() && app.getUsername() != null ? app
					.getUsername() : "匿名";
			final LoginResult result = JsonPrise.LoginResultPrise(Post.sendPost(
					InternetURL.AddRevives(getString(R.string.serverurlhead)),
					InternetURL.getRevives(getString(R.string.AppId), content,
							userName, kindId, parentId)));
			// Toasts, setResult, finish and the button must be used on the UI thread, so the
			// outcome is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Success needs a parsed result whose MSG equals "true" in any letter case. A
					// null result goes to the failure branch.
					if (result != null && "true".equalsIgnoreCase(result.getMSG())) {
						Toast.makeText(AddReviewsActivity.this, "评论成功",
								Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(AddReviewsActivity.this, "评论失败,请稍后尝试",
								Toast.LENGTH_SHORT).show();
						btnSubmit.setEnabled(true);
					}
				}
			});
		}
	}
}
