/*
 * Builds the "more" screen: a ListView with one blank row, whose header and footer each hold a
 * nested ListView of feature entries. setData fills two ordered maps from id to an (icon, text)
 * pair, drops every id the application lists in getMoreIdList, then has setList inflate the header
 * and footer and bind each map through MoreAdapter. Row clicks are dispatched by comparing the
 * row's displayed text, so the string resources and the literals in the click handlers must stay
 * in step. setShare prepares the sharing controller that toShare and deleteData use, and the
 * header list's context menu offers to revoke one share platform's authorization.
 */
package com.fenvatro.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.content.Web;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.InternetURL;
import com.fenvatro.lbs.LBSMainActivity;
import com.fenvatro.lbs.ShopMapActivity;
import com.fenvatro.more.adapter.MoreAdapter;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.ListHeightUtils;
import com.fenvatro.updateInterface.UpdateCheck;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多功能
 */
public class MoreActivity extends FenvatroActivity {
    private MyApp myApp;

    /**
     * Parallel to top_list_drawables and top_List_text: index i of all three arrays describes one
     * header row, so the three must keep the same length and order.
     */
    private int[] topId = { -8, -7, 1000001, 1000002, 1000003, -6, 1000004, 1000006 };
    /**
     * Ids of the footer rows, parallel to bottom_list_drawables and bottom_list_text in the same
     * way.
     */
    private int[] bottomid = { 103, -4 };
    /**
     * Insertion-ordered, so the surviving rows appear in topId order; each value list holds
     * exactly one {drawable, string} pair.
     */
    private LinkedHashMap<Integer, ArrayList<int[]>> topHashMap = new LinkedHashMap<Integer, ArrayList<int[]>>();
    private LinkedHashMap<Integer, ArrayList<int[]>> bottomHashMap = new LinkedHashMap<Integer, ArrayList<int[]>>();

    private int[] top_list_drawables = { R.drawable.more_icon_about,//关于
            R.drawable.more_icon_share, // 分享
            R.drawable.more_icon_member,// 会员
            R.drawable.more_icon_feedback, // 反馈
            R.drawable.more_icon_friends, // 邀请好友
            R.drawable.more_icon_phone,// 客服热线
            R.drawable.jianchagengxin,//检查更新
            R.drawable.more_icon_shoucang};//我的收藏
    private int[] top_List_text = { R.string.about,//"关于", 
            R.string.share,// "分享",
            R.string.registe,// "会员",
            R.string.feedback,// "反馈",
            R.string.frends,// "邀请好友",
            R.string.contact_servce,// "客服热线"
            R.string.checkupdata,
            R.string.mycellect//我的收藏
    };

    private int[] bottom_list_drawables = { R.drawable.more_icon_storeplace, R.drawable.more_icon_lbs };
    private int[] bottom_list_text = { R.string.storeplace,// "实体店定位", 
            R.string.zhoubian// "周边" 
    };

    private ListView MyListView;

    /**
     * Read from the launching intent; when true, the back button keeps its layout state and
     * doubleBackToggle(true) is called instead of showing it.
     */
    private boolean AdBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more);
        init();
        setData();
       
        setShare();

    }
   

    /**
     * Relies on init having already set myApp, since the removal step reads its id list.
     */
    private void setData() {

        // For i = 2 this stores key 1000001 with the pair {more_icon_member, registe}; because map
        // keys are unique, a repeated id would overwrite the earlier row.
        for (int i = 0; i < top_list_drawables.length; i++) {
            int[] ints = new int[] { top_list_drawables[i], top_List_text[i] };
            ArrayList<int[]> arrayList = new ArrayList<int[]>();
            arrayList.add(ints);
            topHashMap.put(topId[i], arrayList);
        }

        for (int i = 0; i < bottom_list_drawables.length; i++) {
            int[] ints = new int[] { bottom_list_drawables[i], bottom_list_text[i] };
            ArrayList<int[]> arrayList = new ArrayList<int[]>();
            arrayList.add(ints);
            bottomHashMap.put(bottomid[i], arrayList);
        }

        for (Map.Entry<Integer, ArrayList<int[]>> m : topHashMap.entrySet()) {
            Log.i("topHashMap中的数据有：", m.getKey() + "     " + m.getValue());
        }
        for (Map.Entry<Integer, ArrayList<int[]>> m : bottomHashMap.entrySet()) {
            Log.i("bottomHashMap中的数据有：", m.getKey() + "     " + m.getValue());
        }

        // Ids listed here are removed from both sections; for example, a list holding -8 and 103
        // hides the about row and the store-locator row, while ids found in neither map change
        // nothing.
        List<Integer> list = myApp.getMoreIdList();

        for (int i = 0; i < list.size(); i++) {
            Log.i("栏目和导航中有的id为:", list.get(i)+"");
            if (topHashMap.containsKey(list.get(i))) {
                topHashMap.remove(list.get(i));
            }
            if (bottomHashMap.containsKey(list.get(i))) {
                bottomHashMap.remove(list.get(i));
            }
        }

        for (Map.Entry<Integer, ArrayList<int[]>> m : topHashMap.entrySet()) {
            Log.i("去掉topHashMap后：：", m.getKey() + "     " + m.getValue());
        }
        for (Map.Entry<Integer, ArrayList<int[]>> m : bottomHashMap.entrySet()) {
            Log.i("去掉bottomHashMap后：：", m.getKey() + "     " + m.getValue());
        }

        // Must run after the removals, because the adapters are built from the maps as they stand
        // at this point.
        setList();
    }

    private void setList() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view1 = layoutInflater.inflate(R.layout.more_list_header, null);
        setHeadview(view1, topHashMap);

        View view2 = layoutInflater.inflate(R.layout.more_list_footer, null);
        setFooterView(view2, bottomHashMap);

        // Header and footer are attached before setAdapter, since older platform versions reject
        // addHeaderView once an adapter is set.
        MyListView.addFooterView(view2);
        MyListView.addHeaderView(view1);

        // The outer list carries a single row with empty text, so the screen's content is really
        // the header and footer lists around it.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> gridMap = new HashMap<String, Object>();
        gridMap.put("ItemText", "");
        data.add(gridMap);

        SimpleAdapter listViewAdapter = new SimpleAdapter(this, data, R.layout.more_list_item01, new String[] { "ItemText" }, new int[] { R.id.ItemText });
        MyListView.setAdapter(listViewAdapter);
    }

    private void setHeadview(View view1, LinkedHashMap<Integer, ArrayList<int[]>> hashMap) {
        ListView more_head_ListView = (ListView) view1.findViewById(R.id.list_head);
        
        // Only the header list gets a context menu; whether it actually opens is decided by the
        // long-click listener set below.
        registerForContextMenu(more_head_ListView);
        
        // 将listview的适配器关联到ListView
        more_head_ListView.setAdapter(new MoreAdapter(this, hashMap, com.fenvatro.e13111310462240.R.layout.more_list_layout));
        // 重新计算ListView的高度-----修改
        ListHeightUtils.setListViewHeightBasedOnChildren(more_head_ListView);

        more_head_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 设置ListView单个条目点击时的跳转动作
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApp app = (MyApp) getApplication();
                TextView textView = (TextView) view.findViewById(R.id.more_list_text);
                // Matches only when the string resources render exactly these literals; a row
                // whose text matches none of them does nothing on click.
                String moreItemText = textView.getText().toString();
                Intent intent = new Intent();
                if (moreItemText.equals("关于我们")) {
                    intent.setClass(getApplication(), Web.class);
                    // The about page is the server URL plus "/AppData/About?AppId=" and the app
                    // id, opened in the Web activity.
                    intent.putExtra("url", app.getServerUrl() + "/AppData/About?AppId=" + app.getAppId());
                    intent.putExtra("title", "关于");
                    startActivity(intent);
                } else if (moreItemText.equals("分享")) {
                    toShare();
                } else if (moreItemText.equals("会员登录")) {

                    // Logged-in users open their member page with their member id; everyone else
                    // is sent to the login screen.
                    if (app.isLogin()) {
                        Intent intentloged = new Intent(MoreActivity.this, HX_Member_Information.class);
                        intentloged.putExtra("member_id", app.getMemberid());
                        startActivity(intentloged);
                    } else {
                        intent.setClass(MoreActivity.this, HX_Login.class);
                        startActivity(intent);
                    }
                } else if (moreItemText.equals("在线反馈")) {

                    intent.setClass(MoreActivity.this, HX_Feedback.class);
                    intent.putExtra("title", moreItemText);
                    startActivity(intent);

                } else if (moreItemText.equals("邀请好友")) {

                    intent.setClass(MoreActivity.this, InviteActivity.class);
                    intent.putExtra("title", moreItemText);
                    startActivity(intent);

                } else if (moreItemText.equals("客服热线")) {

                    callphone();

                } else if (moreItemText.equals("检查更新")) {

                    UpdateCheck updateCheck = new UpdateCheck(MoreActivity.this);
                    updateCheck.inMenu();

                } else if (moreItemText.equals("我的收藏")) {

                    // Favourites require login; otherwise a confirm dialog offers to log in,
                    // passing Askfor=true to HX_Login.
                    if (app.isLogin()) {
                        Intent savedIntent = new Intent(MoreActivity.this, CollectList.class);
                        startActivity(savedIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
                        builder.setTitle(R.string.fenvatro_dialog_title);
                        builder.setMessage("你当前还未登录，是否先登录");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent denglucheckintent = new Intent(MoreActivity.this, HX_Login.class);
                                denglucheckintent.putExtra("Askfor", true);
                                startActivity(denglucheckintent);
                            }
                        });
                        builder.setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }

                }
            }

        });

        // Returning true consumes the long press and so stops the context menu from opening; only
        // the share row returns false, which makes the platform menu appear for that row alone.
        more_head_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.more_list_text);
                String moreItemText = textView.getText().toString();
                if ("分享".equals(moreItemText)) {

                    return false;
                } else {
                  
                    return true;
                }

            }
        });
    }

    /**
     * Binds the footer map like the header, but without a context menu or long-click handling.
     */
    private void setFooterView(View view2, LinkedHashMap<Integer, ArrayList<int[]>> hashMap) {
        ListView more_foot_ListView = (ListView) view2.findViewById(R.id.list_foot);
        more_foot_ListView
                .setAdapter(new MoreAdapter(this, hashMap, com.fenvatro.e13111310462240.R.layout.more_list_layout));
        ListHeightUtils.setListViewHeightBasedOnChildren(more_foot_ListView);
      
        more_foot_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.more_list_text);
                String moreListText = textView.getText().toString();
                Intent intent = new Intent();
                // Every footer row passes its displayed text as the title; the store-locator
                // branch sets the same literal again.
                intent.putExtra("title", moreListText);
               
                if (moreListText.equals("实体店定位")) {
                    intent.setClass(getApplication(), ShopMapActivity.class);
                    intent.putExtra("title", "实体店定位");
                    startActivity(intent);
                } else if (moreListText.equals("周边")) {
                    intent.setClass(MoreActivity.this, LBSMainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Must run first in onCreate, because setData reads myApp and setList adds to MyListView.
     */
    private void init() {

        myApp = (MyApp) getApplicationContext();

        MyListView = ((ListView) findViewById(R.id.more_list));

        // Requires the launching intent to carry an extras bundle; a bundle without the AdBottom
        // key reads as false.
        AdBottom = this.getIntent().getExtras().getBoolean("AdBottom");
        
        Button backbutton = (Button) findViewById(R.id.button_back);
        if (AdBottom == false) {
            backbutton.setVisibility(View.VISIBLE);
        } else {
            doubleBackToggle(true);
        }

        // The click listener is attached whether or not the button was made visible.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText(R.string.more);
    }

    /**
     * Asks for confirmation before calling; the negative button does nothing beyond the dialog's
     * own dismissal.
     */
    public void callphone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fenvatro_dialog_title);
        builder.setMessage(R.string.iscall);
        builder.setPositiveButton(R.string.fenvatro_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // ACTION_CALL places the call without the dialer step and needs the CALL_PHONE
                // permission; the number comes from the Contact_service_number resource.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + getResources().getString(R.string.Contact_service_number)));
                startActivity(callIntent);
            }
        });
        builder.setNegativeButton(R.string.fenvatro_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        builder.show();

    }

    
    
    // ............................................第三方分享方法..........................................------------------//
    private UMSocialService controller = null;

    /**
     * Runs at the end of onCreate; toShare and deleteData use controller, which is null until this
     * call. The config limits the share panel to the same three platforms the context menu lists.
     */
    private void setShare() {
        // 先实例化UMShareService
        controller = UMServiceFactory.getUMSocialService("android", RequestType.SOCIAL);
        // 对平台进行相应的配置，比如是否需要oauth等
        SocializeConfig upsc = new SocializeConfig();
        upsc.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA,SHARE_MEDIA.DOUBAN);
        controller.setConfig(upsc);
    }

    private void toShare() {

       String sharecontext = null;
        // The stored share URL is used only when it has more than one character; "" or "x" falls
        // back to the app name followed by the about URL built from the server URL and the AppId
        // resource.
        if (DBManager.getEa().getShareurl() != null && !DBManager.getEa().getShareurl().equals("") && DBManager.getEa().getShareurl().length() > 1) {
            sharecontext = DBManager.getEa().getShareurl();
        } else {
            sharecontext = getResources().getString(R.string.app_name) + ",应用分享，："
                      + InternetURL.GetAboutUrl(MyApp.getInstance().getServerUrl(), getResources().getString(R.string.AppId));
        }
        
        controller.setShareContent(sharecontext);
        controller.openShare(this, false);
    }

    
    /**
     * Menu item ids shared by onCreateContextMenu and onContextItemSelected; each value ties one
     * menu entry to its platform.
     */
    private final int tencent = 0;
    private final int sina = 1;
    private final int douban = 2;
    
    
    /** 点击事件*/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true for every id, so unmatched items are also reported as handled.
        switch (item.getItemId()) {
        case tencent:
            deleteData(SHARE_MEDIA.TENCENT);
            break;
        case sina:
            deleteData(SHARE_MEDIA.SINA);
            break;
        case douban:
            deleteData(SHARE_MEDIA.DOUBAN);
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
        // All three items share group 0 and order 0, so they appear in the order they are added.
        menu.add(0, tencent, 0,R.string.tencent);
        menu.add(0, sina, 0,R.string.sina);
        menu.add(0, douban, 0, R.string.douban);
      
    }

    private void Toast(String str) {
        Toast.makeText(this, str, 1000).show();
    }

    private void Toast(int id) {
        Toast.makeText(this, id, 1000).show();
    }

    /**
     * Revokes the stored authorization for one platform and reports the outcome through toasts.
     */
    private void deleteData(final SHARE_MEDIA platform) {
    	
        controller.deleteOauth(this, platform, new SocializeListeners.SocializeClientListener() {
            // Set to false when the platform is not authorized at the start, so onComplete stays
            // silent and only the "no data" toast shows.
            boolean ishavadata = true;

            @Override
            public void onStart() {
                Log.d("TestData", "tencent=" + UMInfoAgent.isOauthed(MoreActivity.this, SHARE_MEDIA.TENCENT));
                if (!UMInfoAgent.isOauthed(MoreActivity.this, platform)) {
                    Toast(R.string.delete_nodata);
                    ishavadata = false;
                }
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                if (ishavadata) {
                    // Shows success only when the status is 200 and the platform no longer reports
                    // as authorized.
                    if (status == 200) {
                        if (!UMInfoAgent.isOauthed(MoreActivity.this, platform)) {
                            Toast(R.string.delete_success);
                        }
                    }
                }
            }
        });
    }
   
}
