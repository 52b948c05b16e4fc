/*
 * Shows one picture-and-text item: a background refreshThread fetches the item's JSON from the url
 * extra, the first album image and the comment list, and loadHandler then renders them on the UI
 * thread. Each onResume starts a new refreshThread, which posts message 1 (spinner), calls
 * getData, and then posts 2 (render) or 0 (error view, tap to retry). getData stores fetched HTML
 * in the local DB cache and falls back to that cache when the fetch gives no content. The fields
 * getData fills (content, aPEList, aPAList, bytes, list) are read later by the handler and by the
 * share and gallery listeners. A share button, a login-gated collect button and an add-review link
 * complete the screen.
 */
package com.fenvatro.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.DiscussInfo;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.bean.PicturesAlbums;
import com.fenvatro.bean.PicturesExtensions;
import com.fenvatro.content.adapter.ContentPicture_Gallery_Adapter;
import com.fenvatro.content.adapter.DiscussAdapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.more.HX_Login;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.NetTool;
import com.fenvatro.tool.Tool;
import com.fenvatro.widgetInit.FocusGallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 图文类别显示
 */
public class ContentPicture extends FenvatroActivity implements OnClickListener
{
    private WebView webView;
    private String content, title;
    private String time;
    private Button rightButton,btnShare;
    private int id;
    /**
     * From the "AdBottom" extra; false adds the bottom ad and makes the back button visible, true
     * leaves both as the layout has them.
     */
    private Boolean AdBottom;
    /**
     * Defaults to 0.0 when the extra is absent; the price row is filled only when it is above
     * zero.
     */
    private double price;
    /**
     * Address of the item's JSON, fetched by getData on each refresh.
     */
    private String url;
    private TextView[] textViews;
    private LinearLayout linearLayout, layoutGallery;
    private TextView tvTime, tvPrice, loadError;
    private ImgTitleInformation imgTitleInformation = new ImgTitleInformation();
    private ArrayList<PicturesExtensions> aPEList = new ArrayList<PicturesExtensions>();
    private ArrayList<PicturesAlbums> aPAList = new ArrayList<PicturesAlbums>();
    private ProgressBar loading;
    private Gallery gallery;
    /**
     * Raw bytes of the first album image, downloaded in getData and handed to the share dialog;
     * null until a load with a non-null album list has run.
     */
    private byte[] bytes = null;

    private ScrollView contentScroll;
    /**
     * Comments for this item; null when the comment request failed, which the handler checks
     * before setting an adapter.
     */
    private ArrayList<DiscussInfo> list;
    private ListView discussListView;


    private TextView AddDiscussButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.pic_content);

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        AdBottom = intent.getExtras().getBoolean("AdBottom");
        time = intent.getStringExtra("time");
        price = intent.getDoubleExtra("price", 0.0);
        // Must be read before initTopbtn runs, since that method uses it to show or hide the
        // collect button.
        isShowCollect = intent.getBooleanExtra("isShowCollect", true);
        // The comment list and add-review link stay hidden until handler message 2 shows them
        // after a successful load.
        discussListView = (ListView) findViewById(R.id.disscussList);
        discussListView.setVisibility(View.GONE);


        AddDiscussButton = (TextView) findViewById(R.id.addReView);
        AddDiscussButton.setVisibility(View.GONE);
        AddDiscussButton.setOnClickListener(this);

        Button leftButton = (Button) findViewById(R.id.button_back);
        rightButton = (Button) findViewById(R.id.button_right);

        initTopbtn();
        TextView tv_title = (TextView) findViewById(R.id.top_title);
        tv_title.setText(title);
        if (!AdBottom)
        {
            LinearLayout linearAdBottom = (LinearLayout) findViewById(R.id.ll_bottom);
            addAdView(ContentPicture.this, linearAdBottom, getResources()
                    .getColor(R.color.adcolor));
            leftButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    ContentPicture.this.finish();
                }
            });
            leftButton.setVisibility(View.VISIBLE);
            doubleBackToggle(false);
        }
        else
        {
            doubleBackToggle(true);
        }

        tvTime = (TextView) findViewById(R.id.time);
        tvPrice = (TextView) findViewById(R.id.price);
        layoutGallery = (LinearLayout) findViewById(R.id.ll_gallery);
        gallery = (FocusGallery) findViewById(R.id.img_gallery);
        // 点击相册图片打开全屏相册
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l)
            {
                Intent intent = new Intent(ContentPicture.this, ImgContentGallery.class);
                // An ArrayList goes through the Serializable putExtra overload, so its
                // PicturesAlbums elements are serialized into the intent.
                intent.putExtra("aPAList", aPAList);
                intent.putExtra("num", position);
                intent.putExtra("title", title);
                intent.putExtra("AdBottom", false);
                startActivity(intent);
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.moreInformation);
        contentScroll = (ScrollView) findViewById(R.id.content_scroll);
        loading = (ProgressBar) findViewById(R.id.loading);
        loadError = (TextView) findViewById(R.id.loadError);
        // Tapping the error text starts a fresh load, the same as onResume does.
        loadError.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                new refreshThread().start();
            }
        });

        webView = (WebView) this.findViewById(R.id.web);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        // WVC is a field initialized during construction, so it is already set when onCreate runs.
        webView.setWebViewClient(WVC);

    }

    WebViewClient WVC = new WebViewClient()
    {
        // The default returns false, so every followed link opens inside this WebView.
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl)
        {
        }

        // Once a page has loaded, the default font size drops from the 16 set in onCreate to 15;
        // any failure here is ignored.
        public void onPageFinished(WebView view, String url)
        {
            try
            {
                webView.getSettings().setDefaultFontSize(15);
            }
            catch (Exception e)
            {
            }

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
    };



    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and refreshThread's messages are handled on the UI thread. what 0 shows the error view, 1
     * the spinner, 2 renders the loaded data.
     */
    private Handler loadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    contentScroll.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loadError.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    contentScroll.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    loadError.setVisibility(View.GONE);
                    break;
                case 2:
                    // For example "/Date(86400000)/" shows as "时间：1970-01-02" when the default
                    // time zone is UTC.
                    if (time != null)
                        tvTime.setText("时间：" + ChuliData(time));
                    if (price > 0)
                        tvPrice.setText("价格：" + price);
                    if (aPAList != null)
                    {
                        gallery.setAdapter(new ContentPicture_Gallery_Adapter(
                                ContentPicture.this,
                                R.layout.gllery_img_list, aPAList,
                                R.id.gallery_List_img, 1, gallery, 170, 170));
                        // With two or more images the gallery starts on the second one (index 1);
                        // a single image stays at index 0.
                        if (aPAList.size() > 1)
                            gallery.setSelection(1);
                    }
                    else
                        layoutGallery.setVisibility(View.GONE);
                    // Each extension field becomes one "name : content" row, with ids 0 to n-1 in
                    // list order. The rows of an earlier load (every onResume loads) go first.
                    linearLayout.removeAllViews();
                    if (aPEList != null && aPEList.size() != 0)
                    {
                        textViews = new TextView[aPEList.size()];
                        for (int i = 0; i < textViews.length; i++)
                        {
                            textViews[i] = new TextView(ContentPicture.this);
                            textViews[i].setId(i);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            param.setMargins(0, 5, 0, 5);
                            textViews[i].setLayoutParams(param);
                            textViews[i].setTextSize(14);
                            textViews[i].setTextColor(Color.rgb(64, 64, 64));
                            textViews[i].setText(aPEList.get(i).getFieldName()
                                    + " : " + aPEList.get(i).getContent());
                            linearLayout.addView(textViews[i]);
                        }
                    }

                    // HTML goes in with a null base URL, so relative links in content have no page
                    // address to resolve against.
                    webView.loadDataWithBaseURL(null, content, "text/html",
                            "utf-8", null);
                    contentScroll.setVisibility(View.VISIBLE);


                    AddDiscussButton.setVisibility(View.VISIBLE);
                    discussListView.setVisibility(View.VISIBLE);
                    // The list is null if the comment request failed (offline); then no adapter
                    // is set.
                    if (list != null)
                        discussListView.setAdapter(new DiscussAdapter(getApplicationContext(),list));
                    // The spinner and error text are hidden only after the content has been made
                    // visible.
                    loading.setVisibility(View.GONE);
                    loadError.setVisibility(View.GONE);
                    break;
            }
        }

    };

    /**
     * Runs on refreshThread, so the network calls stay off the UI thread; the offline Toast needs
     * the Looper that thread prepares. An exception in any fetch skips the fetches after it, and
     * the finally block still decides the result: true when content came from the network (and was
     * cached) or from the cache, false when neither gave usable text.
     */
    public Boolean getData()
    {
        try
        {
            imgTitleInformation = JsonPrise.ImgSingleprise(HttpURLConnectionGetUnit
                    .httpget(url));
            content = imgTitleInformation.getContent();
            aPEList = imgTitleInformation.getPicturesExtensions();
            aPAList = imgTitleInformation.getPicturesAlbums();
            if (aPAList != null)
            {
                // Only the first album image is downloaded; it is the picture passed to the share
                // dialog.
                bytes = NetTool.getImage(aPAList.get(0).getImgUrl());
            }
            // The comment URL is built from the server prefix and AppId string resources and this
            // item's id as text.
            list = JsonPrise.ParseDiscusslist(HttpURLConnectionGetUnit.httpget(InternetURL.GetRevives(getString(R.string.serverurlhead),//拿到用于获取评论的url地址
                    1, 50, 1, id + "", getString(R.string.AppId))));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // 网络获取失败时读取本地缓存，成功时写入缓存
            if (content == null || !"".equals(""))
            {
                // Cache lookup keyed by the item id.
                content = DBManager.getPicContent(id);
                Log.i("获取图文内容为：", (content == null ? 0 : content.length()) + "");
                // Cached text counts as missing when null, empty or one character long; for
                // example "x" triggers the offline toast and a false return, which leads to
                // message 0.
                if (content == null || "".equals(content)||content.length()<=1)
                {
                    Toast.makeText(getApplicationContext(), "当前是离线状态哦！",
                            1000).show();
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                // Successful fetches are written under the same id, so a later offline visit can
                // read them back.
                DBManager.insertPicContent(id, content);
            }
        }
        // Reached only after fetched content has been cached.
        return true;
    }

    /**
     * 格式化json串中的日期 /Date(时间)
     */
    public static String ChuliData(String str)
    {
        // Example: "/Date(86400000)/" becomes "86400000", a Date one day past the epoch, formatted
        // in the device's default time zone, so "1970-01-02" under UTC. Any remainder that is not
        // a plain decimal long, such as an offset suffix, makes parseLong throw
        // NumberFormatException.
        str = str.replace("/Date(", "");
        str = str.replace(")/", "");
        long millis = Long.parseLong(str, 10);// 将str字符串转换
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return (format.format(date));
    }

    private void initTopbtn()
    {
        // Sets up the share and collect buttons in the top bar; called from onCreate after
        // isShowCollect has been read.
        btnShare = (Button) findViewById(R.id.button_right1);
        btnShare.setVisibility(View.VISIBLE);
        btnShare.setText("");
        btnShare.setBackgroundResource(R.drawable.btn_share);
        btnShare.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // bytes is still null if no load has finished yet or the item has no album.
                ShareDilog shareDilog = new ShareDilog(ContentPicture.this, R.style.shareDialog, title, id, bytes);
                WindowManager.LayoutParams params = shareDilog.getWindow().getAttributes();
                // Anchors the dialog at the top right, 2 px below the share button's bottom edge.
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.y = btnShare.getBottom() + 2;
                shareDilog.show();
            }
        });
        rightButton = (Button) findViewById(R.id.button_right);
        rightButton.setText("");
        rightButton.setBackgroundResource(R.drawable.btn_collect);
        rightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                add();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the top bar.
        rightButton.setVisibility(isShowCollect ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void add()
    {
        // Logged-in users save the favorite on a background thread; others get a dialog offering
        // to open the login screen.
        if (MyApp.getInstance().isLogin()) {

            new AddCollectThread().start();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.fenvatro_dialog_title)
                    .setMessage("你当前还未登录，是否先登录")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(
                                            ContentPicture.this, HX_Login.class);
                                    intent.putExtra("Askfor", true);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();

        }
    }

    /**
     * 添加收藏
     *
     * @ClassName AddCollectThread
     */
    private class AddCollectThread extends Thread {

        @Override
        public void run() {
            // prepare gives this thread a Looper so Toast can be created here. loop() then delivers
            // those toasts until the looper is quit after they have shown.
            Looper.prepare();
            LoginResult result = null;
            // Sends 3, the item id and the member id to the add-favorite endpoint; only a MSG of
            // "true", in any letter case, counts as success, and a null result or any other
            // message shows the failure toast.
            result = JsonPrise.LoginResultPrise(HttpURLConnectionGetUnit
                    .httpget(InternetURL.Members2_AddFavorite(MyApp
                            .getInstance().getServerUrl(), 3, id, MyApp
                            .getInstance().getMemberid())));
            if (result != null) {
                if (result.getMSG().equalsIgnoreCase("true")) {
                    Toast.makeText(ContentPicture.this, "收藏成功", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(ContentPicture.this, "收藏失败,请稍后尝试",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ContentPicture.this, "收藏失败,请稍后尝试",
                        Toast.LENGTH_SHORT).show();
            }
            Tool.quitLooperLater(); // after the toast has shown and hidden
            Looper.loop();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume reloads, including a return from AddReviewsActivity or the login screen, so
        // the comment list is fetched again.
        new refreshThread().start();
    }
    @Override
    public void onClick(View v)
    {
        // Only the add-review link registers this activity as its click listener, so any click
        // here opens the review screen; the id goes as a String with kindid 1.
        Intent intent = new Intent(this, AddReviewsActivity.class);
        intent.putExtra("id", "" + id);
        intent.putExtra("kindid", 1);
        startActivity(intent);
    }
    class refreshThread extends Thread
    {
        @Override
        public void run()
        {
            // Gives this thread a Looper so the Toast that getData may show can be created here.
            Looper.prepare();
            try
            {
                // The spinner is shown before the network work starts.
                loadHandler.sendEmptyMessage(1);
                if (getData())
                {
                    loadHandler.sendEmptyMessage(2);
                }
                else
                {
                    loadHandler.sendEmptyMessage(0);
                }
            }
            catch (Exception e)
            {
                // An unexpected exception also ends in the error view, from which a tap retries.
                loadHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
            Tool.quitLooperLater(); // after the offline toast has shown and hidden
            Looper.loop();
        }
    }
}
