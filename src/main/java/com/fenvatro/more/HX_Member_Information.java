/*
 * Shows one member's profile: it reads the member id from the launching intent, fetches the record
 * on a background thread, and passes the result to a main-thread Handler. The Handler switches
 * between the loading, content and error views and fills in the logo, level badge, company fields
 * and HTML body. When the signed-in member views their own profile, the right button opens the
 * edit screen, and tapping the logo starts a pick or capture, crop and multipart upload flow; a
 * successful upload swaps in a rounded copy of the new logo. For any other member the right button
 * adds them to favorites, asking the user to log in first if needed. The record is fetched again
 * on every resume.
 */
package com.fenvatro.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.BitmapChange;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.bean.Members;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.image.BitmapManager;
import com.fenvatro.more.dialog.UpLoadImgDialog;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员详情
 */
public class HX_Member_Information extends FenvatroActivity implements View.OnClickListener {

    /**
     * Member id from the "member_id" extra, 0 when absent. It is used for the fetch URL, the
     * own-profile check, the favorite request and the upload's user_id field.
     */
    private int id;

    /**
     * Rounded copy of the cropped photo, built in setPicToView. Message 4 applies it to the logo,
     * and that message is only sent after the upload reports success.
     */
    private Drawable drawable;
    /**
     * Filesystem path of the cropped photo once it has been inserted into the media store; the
     * upload thread reads it from here.
     */
    private String imgstring = null;
    /**
     * Container for the member details; it is visible only after data has arrived.
     */
    private RelativeLayout content;
    private MyApp myapp;

    private WebView webView;
    private ImageView logo, member_Level;//会员logo   会员等级logo
    private TextView Company, Company_Adreass, Company_Tel; //企业名称,企业地址,企业电话
    private ProgressBar pbarContent;
    private TextView tvLoading;

    /**
     * Built on the main thread as an activity field, so worker threads route UI work through it.
     * Codes: 0 shows loading, 1 binds mb to the views, 2 shows content, 3 shows the error text, 4
     * applies the uploaded logo.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading();
                    break;
                case 1:
                    // Message 2 is queued, so the content becomes visible only after this binding
                    // pass has finished.
                    handler.sendEmptyMessage(2);
                    ImageLoader.getInstance().displayImage(mb.getImgUrl(), logo, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageForEmptyUri(R.drawable.login_photo).showStubImage(R.drawable.login_photo).build());
                    BitmapManager.INSTANCE.loadBitmap(mb.getImgUrl(), logo, 76, 76);
                    // groupId must be either empty or numeric text, because setMemberImageLevel
                    // parses it with Integer.parseInt.
                    setMemberImageLevel(mb.getGroupId());
                    Company.setText(mb.getCompany());//企业名称填充,
                    Company_Tel.setText("企业电话：" + mb.getTelephone());
                    Company_Adreass.setText("企业地址：" + mb.getAddress());
                    // An empty content string loads a bundled placeholder page instead of
                    // rendering blank HTML.
                    if (mb.getContent().equals("")) {
                        webView.loadUrl("file:///android_asset/NoData.html");
                    } else
                        webView.loadDataWithBaseURL(null, mb.getContent(), "text/html", "utf-8", null);
                    break;

                case 2:
                    loadDataOk();
                    break;
                case 3:
                    loadDataError();
                    break;
                case 4: {
                    logo.setImageDrawable(drawable);
                    break;
                }
            }
            ;
        }
    };


    /**
     * Order matters here: initView binds the views that loading() and setWebView() then use, and
     * the fetch thread starts last so that the Handler finds every view ready. onResume, which
     * follows onCreate, starts a second fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hx_member_information);
        initView();
        loading();
        setWebView();
        new MyThread().start();
    }

    private void initView() {
        id = getIntent().getIntExtra("member_id", 0);
        // Defaults to true, so the right button stays visible unless the caller passes false.
        isShowCollect = getIntent().getBooleanExtra("isShowCollect", true);
        myapp = (MyApp) this.getApplication();
        logo = (ImageView) findViewById(R.id.logo);//图标,
        member_Level = (ImageView) findViewById(R.id.Member_Level);//等级logo
        Company = (TextView) findViewById(R.id.menber_enterprise_name);//企业名称控件
        Company_Adreass = (TextView) findViewById(R.id.menber_address_name);//企业地址
        Company_Tel = (TextView) findViewById(R.id.menber_tel_name);//企业电话
        webView = (WebView) findViewById(R.id.member_information_webview);//详细信息
        Button btnGene = (Button) findViewById(R.id.button_right);//收藏按钮
        btnGene.setText("收藏");
        btnGene.setVisibility(View.VISIBLE);
        btnGene.setOnClickListener(this);
        if (!isShowCollect) {
            btnGene.setVisibility(View.INVISIBLE);
        }
        // onClick checks this same condition again instead of relying on the button label.
        if (myapp.isLogin() && myapp.getMemberid() == id) {//如果是本人，按钮改为修改，并可点击头像上传
            btnGene.setText("修改");
            logo.setOnClickListener(this);
        }
        pbarContent = (ProgressBar) findViewById(R.id.loading);//加载控件
        pbarContent.setVisibility(View.GONE);
        tvLoading = (TextView) findViewById(R.id.loadError);
        ((TextView) findViewById(R.id.top_title)).setText("会员详情");
        content = (RelativeLayout) findViewById(R.id.content);
        Button btnBack = (Button) findViewById(R.id.button_back); //返回按钮
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Group ids 1, 2 and 3 select the three badge images. Any other number leaves the badge with
     * its layout background, and an empty id hides the badge.
     */
    private void setMemberImageLevel(String groupId) { //设置等级logo
        if (groupId.equals("")) {
            member_Level.setVisibility(View.GONE);
        } else
            switch (Integer.parseInt(groupId)) {
                case 1:
                    member_Level.setBackgroundResource(R.drawable.baiyinhuiyuan);
                    break;
                case 2:
                    member_Level.setBackgroundResource(R.drawable.huangjinhuiyuan);
                    break;
                case 3:
                    member_Level.setBackgroundResource(R.drawable.zuanshihuiyuan);
                    break;
            }

    }

    /**
     * Enables JavaScript and pop-up windows for the member's HTML. The default font size of 16 set
     * here is lowered to 15 once the first page finishes loading.
     */
    private void setWebView() {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(WVC);
    }

    /**
     * Loading state: only the progress bar is shown.
     */
    private void loading() {
        tvLoading.setVisibility(View.GONE);
        pbarContent.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    private void loadDataOk() {
        tvLoading.setVisibility(View.GONE);
        pbarContent.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: only the failure text is shown. It is reached through message 3 when parsing
     * returns null.
     */
    private void loadDataError() {
        tvLoading.setVisibility(View.VISIBLE);
        pbarContent.setVisibility(View.GONE);
        tvLoading.setText("数据加载失败。请稍后重试");
        content.setVisibility(View.GONE);
    }

    /**
     * Keeps the WebView hidden while a page loads and shows it when loading finishes. On a load
     * error it hides the WebView and both indicators, and no error text is shown.
     */
    WebViewClient WVC = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            tvLoading.setVisibility(View.GONE);
            pbarContent.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // 关闭等待
                pbarContent.setVisibility(View.GONE);
                // Applies to rendering after the first load, so later pages use size 15.
                webView.getSettings().setDefaultFontSize(15);
                tvLoading.setVisibility(View.GONE);
                pbarContent.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e("TEST", e.toString());
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webView.setVisibility(View.GONE);
            super.onPageStarted(view, url, favicon);
        }

    };

    /**
     * Does the network GET off the main thread and stores the parsed member in mb. It then sends
     * message 1 on success or 3 on failure. mb is written here and read by the Handler on the main
     * thread.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            String url = InternetURL.getMembers(myapp.getServerUrl(), myapp.getAppId(), String.valueOf(id));//获取会员资料url
            Log.v("AppLog", "请求的url为:" + url);
            String result = HttpURLConnectionGetUnit.httpget(url);    //联网请求
            Log.v("AppLog", "返回的结果为:" + result);
            // A null result from the parser is treated as a failed load.
            mb = JsonPrise.Members_JsonPrise(result);   //解析  返回一个对象
            if (mb != null) {
                handler.sendEmptyMessage(1);
            } else
                handler.sendEmptyMessage(3);
        }
    }

    /**
     * The most recently parsed member. It stays null until a fetch succeeds, and toModify checks
     * for that.
     */
    private Members mb;

    /**
     * The right button has three branches: on the user's own profile it opens the edit screen,
     * when not logged in it shows a login prompt, and otherwise it sends a favorite request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right://收藏
                if (myapp.isLogin() && myapp.getMemberid() == id)
                    toModify();
                else if (!myapp.isLogin()) {
                    new AlertDialog.Builder(HX_Member_Information.this)
                            .setTitle(R.string.fenvatro_dialog_title)
                            .setMessage("你当前还未登录，是否先登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intentToLogin = new Intent(HX_Member_Information.this, HX_Login.class);
                                    intentToLogin.putExtra("Askfor", true);
                                    startActivity(intentToLogin);
                                }
                            })
                            .setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    // Blocks repeated favorite requests. The re-enable Runnable runs on the main
                    // thread through the Handler after 3000 ms.
                    v.setClickable(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, 3 * 1000);//3秒钟内此控件不可再次点击
                    new AddFavoriteThread().start();
                }
                break;
            // This case can only be reached on the user's own profile, because initView attaches
            // the logo listener only in that case.
            case R.id.logo: {
                UpLoadImgDialog uploadImgDialog = new UpLoadImgDialog(HX_Member_Information.this, R.style.moreDialog);
                uploadImgDialog.show();
                uploadImgDialog.setCanceledOnTouchOutside(true);
                break;
            }
            case R.id.modification:
                toModify();
                break;
        }
    }

    /**
     * The extra keys "adress", "name", "tel", "username", "password" and "Id" must match what
     * HX_Modify_Member.getintent reads.
     */
    private void toModify() {
        if (mb == null) { // the member is not loaded (yet): nothing to modify
            return;
        }
        Intent intentToModify = new Intent(HX_Member_Information.this, HX_Modify_Member.class);
        intentToModify.putExtra("adress", mb.getAddress());
        intentToModify.putExtra("name", mb.getCompany());
        intentToModify.putExtra("tel", mb.getTelephone());
        intentToModify.putExtra("username", mb.getMemName());
        intentToModify.putExtra("password", mb.getPassword());
        intentToModify.putExtra("Id", mb.getId());
        startActivity(intentToModify);
    }

    /**
     * Looper.prepare lets this worker thread create Toasts. Looper.loop then keeps the thread
     * alive until Tool.quitLooperLater ends the loop.
     */
    private class AddFavoriteThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            String url = InternetURL.Members2_AddFavorite(MyApp.getInstance().getServerUrl(), 1, id, myapp.getMemberid());
            String result = HttpURLConnectionGetUnit.httpget(url);
            LoginResult result1 = JsonPrise.LoginResultPrise(result);
            if (result1 != null) {
                // Only an MSG of "true", in any letter case, counts as success. Any other value,
                // or a reply that cannot be parsed, shows the failure toast.
                if (result1.getMSG().equalsIgnoreCase("true"))
                    Toast.makeText(HX_Member_Information.this, "收藏成功", 1000).show();
                else
                    Toast.makeText(HX_Member_Information.this, "收藏失败,请稍后尝试", 1000).show();
            } else
                Toast.makeText(HX_Member_Information.this, "收藏失败,请稍后尝试", 1000).show();
            Tool.quitLooperLater(); // after the toast has shown and hidden
            Looper.loop();
        }
    }

    /**
     * Extra text fields sent with the upload. Because the map is keyed by name, each upload
     * overwrites the earlier user_id entry.
     */
    private Map<String, String> param = new HashMap<String, String>();

    /**
     * The gallery and camera results both lead into a crop request with code 12, and the crop
     * result carries the finished bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case UpLoadImgDialog.REQUEST_GALLERY: //相册选择图片
                if (data != null)
                    startPhotoZoom(data.getData());
                break;

            case UpLoadImgDialog.REQUEST_CAMERA: //启动相机拍照图片作为头像

                // The camera case reads a fixed file on external storage and does not look at the
                // returned intent.
                startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                System.out.println("启动相机拍照图片作为头像");
                break;
            case 12: //裁剪图片
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the member again every time the activity returns to the foreground, so changes saved
     * in HX_Modify_Member appear when the user comes back.
     */
    @Override
    protected void onResume() {
        new MyThread().start();
        super.onResume();
    }


    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // 裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data set, the crop activity returns the bitmap in the "data" extra that
        // setPicToView reads. Request code 12 matches the crop case in onActivityResult.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 12);
    }

    /**
     * Turns a media content URI into a file path by reading the DATA column of the first row. It
     * returns null when the query gives no cursor.
     */
    public String uirtoString(Uri uri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        if (actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
        }

        return path;
    }


    /**
     * Rounds the corners of the cropped bitmap with radius 6 and keeps it in drawable. It then
     * saves the bitmap to the media store to obtain a real file, resolves that file's path, and
     * uploads it on a new thread.
     */
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            drawable = new BitmapDrawable(BitmapChange.getRoundedCornerBitmapSecond(photo, 6));
            // insertImage returns a content URI string, or null when saving fails. That null is
            // handled below.
            String url = MediaStore.Images.Media.insertImage(getContentResolver(), photo, null, null);

            Log.v("AppLog", "保存图片路径为" + url);
            imgstring = url == null ? null : uirtoString(Uri.parse(url));
            if (imgstring == null) { // the picture could not be saved, so there is no file to upload
                Toast.makeText(HX_Member_Information.this, "图片上传失败", 1000).show();
                return;
            }
            String fileName = imgstring.substring(imgstring.lastIndexOf("/") + 1, imgstring.length());

            param.put("user_id", String.valueOf(id));

            Log.i("UploadLog", "照片文件路径:" + imgstring);


            // The thread has its own Looper so that showDialog can build an AlertDialog here. The
            // loop ends when that dialog is cancelled, or returns at once when a catch block has
            // already called quit.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();

                    // post returns the reply's "error" field as text, and only "1" counts as
                    // success. For example, a reply of {"error":1} gives "1" and shows the success
                    // dialog, while a missing field or an unparseable body gives "" and the
                    // failure dialog.
                    try {
                        //执行发送图片
                        if (post(imgstring, "http://upload-server.example/Tools/APPUploadImg.ashx",
                                param).equals("1")) {

                            // The new logo is applied on the main thread through the Handler.
                            handler.sendEmptyMessage(4);
                            showDialog("图片上传成功");
                        } else {
                            showDialog("图片上传失败");
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        Looper.myLooper().quit(); // no dialog to wait for
                    } catch (IOException e) {
                        e.printStackTrace();
                        Looper.myLooper().quit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Looper.myLooper().quit();
                    }
                    Looper.loop();
                }
            }.start();
        }
    }


    /**
     * Called from the upload thread, so the dialog's callbacks run on that thread's Looper.
     * Pressing OK or Back cancels the dialog, which triggers onCancel; that quits the Looper and
     * lets the upload thread finish.
     */
    private void showDialog(String mess) {
        new AlertDialog.Builder(this).setTitle(R.string.fenvatro_dialog_title)
                .setMessage(mess)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Looper.myLooper().quit(); // the upload thread that shows this dialog ends with it
                    }
                })
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create().show();
    }


    /**
     * 使用HttpClient上传文件
     *
     * @param file 路径
     * @param url  后台请求url
     * @throws ClientProtocolException
     * @throws IOException
     * @throws JSONException
     */
    @SuppressWarnings("deprecation")

    public String post(String file, String url, Map<String, String> param) throws ClientProtocolException, IOException, JSONException {
        // Remains "" when the response has no body or its JSON lacks an integer "error" field.
        String result_code = "";
        // A new client is created for each call, and its connection manager is shut down before
        // returning.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        File file1 = new File(file);
        MultipartEntity mpEntity = new MultipartEntity();  //文件传输
        FileBody cbFile = new FileBody(file1);
        // The file goes into the part named "imgFile", and each entry of param is added as a
        // separate text part.
        mpEntity.addPart("imgFile", cbFile);

        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {

                mpEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));

            }
        }


        httppost.setEntity(mpEntity);

        System.out.println("executing request " + httppost.getRequestLine());
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        System.out.println(response.getStatusLine());
        if (resEntity != null) {
            String resStr = EntityUtils.toString(resEntity, "utf-8");
            try {
                JSONObject jresult = new JSONObject(resStr);
                result_code = "" + jresult.getInt("error");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (resEntity != null) {
            // Reads any unread body to release the connection before the manager is shut down.
            resEntity.consumeContent();
        }

        httpclient.getConnectionManager().shutdown();
        return result_code;
    }


}
