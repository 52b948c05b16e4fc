/*
 * Dialog that offers three share targets (Sina, Tencent and SMS) for a picture or an article. The
 * constructors set the title, id, kind (flag) and optional image bytes. onCreate then calls
 * initView, which builds share_msg's text from these as title, colon, link base and id. So these
 * fields must be set before the dialog is shown. A row click posts share_msg through the Umeng
 * social service, authorizing first when needed, and then dismisses the dialog.
 */
package com.fenvatro.content;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvatro.e13111310462240.R;
import com.fenvatro.more.adapter.MoreAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.OauthCallbackListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;

public class ShareDilog extends Dialog implements OnItemClickListener{
	private final static String PICSHAREURL="http://www.share-host.example/Easy/Pictures/fx.aspx?id=";
	private final static String ARTSHAREURL="http://www.share-host.example/Easy/Article/fx.aspx?id=";
	
	private Context context;
	private ListView listView;
	/**
	 * One social service instance serves every click, including the posts made later from
	 * authorization callbacks.
	 */
	private UMSocialService controller =UMServiceFactory.getUMSocialService("android", RequestType.SOCIAL);;
	private UMShareMsg share_msg =new UMShareMsg();
	private int flag=1;//flag为1标识的是图片，0为文章
	private int id;
	private String title;
	private byte[] bytes;
	public ShareDilog(Context context) {
		super(context);
		this.context=context;
	}

	public ShareDilog(Context context, int theme) {

		super(context,theme);
		this.context=context;
	}

	public ShareDilog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	/**
	 * Article variant: flag becomes 0, so the article link base is used and no image is attached.
	 */
	public ShareDilog(Context context, int theme,String zh_title,int the_id) {
	
		this(context,theme);
		this.title=zh_title;
		this.flag=0;
		this.id=the_id;
	}
	
	/**
	 * Picture variant: flag keeps its default 1, and bt becomes the shared image when it is not
	 * null.
	 */
	public ShareDilog(Context context, int theme,String zh_title,int the_id,byte[] bt) {
	
		this(context,theme);
		this.title=zh_title;
		this.id=the_id;
		this.bytes=bt;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_con_sharedialog);
		initView();
		
		this.setCanceledOnTouchOutside(true);
	}// end of onCreate
	
	private void initView(){
		
		listView=(ListView)findViewById(R.id.share_dialog_listview);
		// Each entry pairs an icon with a label. The list order decides the positions 0, 1 and 2
		// that onItemClick switches on.
		ArrayList<int []> list=new ArrayList<int[]>();
		list.add(new int[]{R.drawable.more_icon_sina,R.string.share_title_str_sina});
		list.add(new int[]{R.drawable.more_icon_tencent,R.string.share_title_str_qq});
		list.add(new int[]{R.drawable.more_icon_sms,R.string.share_title_str_sms});
		MoreAdapter adapter=new MoreAdapter(context, list,R.layout.more_share_list_layout);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
		// For example, title "Sunset" with id 42 and flag 1 gives "Sunset:" followed by the
		// picture link base and "42".
		if(flag==1){
			share_msg.text=title+":"+PICSHAREURL+id;
		}else{
			share_msg.text=title+":"+ARTSHAREURL+id;
		}
		if(bytes!=null){
			share_msg.imageData=bytes;
		}	
	}//end of initView

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		
		case 0:
			// Already authorized: post at once. Otherwise the post is made in onComplete after
			// authorization, and since onError is empty, a failed authorization posts nothing.
			if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.SINA)) {
				controller.postShare(context, SHARE_MEDIA.SINA, share_msg,
						new BaseListener());
			} else {
				controller.doOauthVerify(context, SHARE_MEDIA.SINA,
						new OauthCallbackListener() {

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA arg1) {

							}

							@Override
							public void onComplete(Bundle arg0,
									SHARE_MEDIA arg1) {
								controller.postShare(context,
										SHARE_MEDIA.SINA, share_msg,
										new BaseListener());
							}

						});
			}
			break;
		case 1:
		
			if (UMInfoAgent.isOauthed(context, SHARE_MEDIA.TENCENT)) {
				controller.postShare(context, SHARE_MEDIA.TENCENT, share_msg,
						new BaseListener());

			} else {
				controller.doOauthVerify(context, SHARE_MEDIA.TENCENT,
						new OauthCallbackListener() {

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA arg1) {

							}

							@Override
							public void onComplete(Bundle arg0,
									SHARE_MEDIA arg1) {
								controller.postShare(context,
										SHARE_MEDIA.TENCENT, share_msg,
										new BaseListener());
							}

						});
			}
			break;
		case 2:
			// SMS sends only the text, so any image bytes are left out.
			controller.shareSms(context, share_msg.text);		
			break;
		}
		// Dismissal happens right after the share starts. The callbacks use context, not the
		// dialog, so their toasts still appear.
		this.dismiss();
	}
	
	/**
	 * Reports results by toast. Code 200 means success. Code -101 adds the unauthorized note, and
	 * any other code shows just the number, e.g. 500 gives "分享失败[500] ".
	 */
	class BaseListener implements SnsPostListener {
		@Override	 
		public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity arg2) {  
			String str=""; 
			if (eCode == 200) {
				Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
			} else {
				if (eCode == -101) {
					str = "没有授权";
				}
				Toast.makeText(context,
						"分享失败[" + eCode + "] " +  str, Toast.LENGTH_SHORT).show();
			}
		}

		

		@Override
		public void onStart() {
			Toast.makeText(context, "开始分享.", Toast.LENGTH_SHORT).show();
		}
	}

}
