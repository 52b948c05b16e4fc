/*
 * Shows the current member's favorited members in a list and lets the user open one or delete it
 * from a long-press menu. onCreateView starts getMemberListThread, which fetches and parses the
 * favorites into member_list. It then posts 1 (data) or -1 (nothing) to handler, which shows the
 * list or the error text. A delete posts 0 to show progress, runs DeleteThread with the entry's
 * favorite id, and gets the outcome through di. di removes the entry at the saved position and
 * posts 2 to refresh the list. member_list and position are shared between the worker threads, the
 * callback and handler.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Members;
import com.fenvatro.content.adapter.MemberListAdapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.more.HX_Member_Information;

import java.util.ArrayList;

/**
 * 收藏的会员显示界面
 */
public class MemberListPager extends Fragment implements
        OnItemClickListener {

    private MemberListAdapter adapter;
    private ListView lv;
    private TextView loadingError;
    private ProgressBar pb;
    private MyApp myapp;
    /**
     * Index of the last long-pressed row, saved so di can remove the same entry once the delete
     * finishes.
     */
    private int position;
    private ArrayList<Members> member_list = null;

    public static MemberListPager newInstance(){
        return new MemberListPager();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.art_list_activity, null);

        lv = (ListView) view.findViewById(R.id.art_list_lv);// 找到布局文件中的ListView对象
        lv.setId(89897);
        // Long-press now builds the menu in onCreateContextMenu and reports the choice to
        // onContextItemSelected.
        registerForContextMenu(lv);
        RelativeLayout.LayoutParams lilp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the list to the top of the parent, since the top bar is hidden just below.
        lilp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lv.setLayoutParams(lilp);

        lv.setOnItemClickListener(this);

        view.findViewById(R.id.art_topbar).setVisibility(View.GONE);

        pb = (ProgressBar) view.findViewById(R.id.loading);
        loadingError = (TextView) view.findViewById(R.id.loadError);

        myapp=(MyApp)getActivity().getApplicationContext();

        // The network call runs off the UI thread, and its result returns only through handler
        // messages.
        new getMemberListThread().start();
        return view;
    }

    /**
     * 联网时的设置
     */
    private void Loading() {
        pb.setVisibility(View.VISIBLE);
        loadingError.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
    }

    /**
     * 加载成功时
     */
    private void loadingOk() {
        pb.setVisibility(View.GONE);
        loadingError.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败时
     */
    private void loadingFail() {
        pb.setVisibility(View.GONE);
        loadingError.setVisibility(View.VISIBLE);
        loadingError.setText("加载失败，没有数据或者网络异常");
    }

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so view
     * changes from the worker threads run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    loadingOk();
                    adapter = new MemberListAdapter(getActivity(),
                            member_list, lv);
                    lv.setAdapter(adapter);// 为ListView绑定适配器
                }
                // 不 break，继续执行 case 2 刷新列表
                case 2: {
                    loadingOk();
                    adapter.notifyDataSetChanged();
                }

                break;
                case 0:
                    Loading();
                    break;
                case -1:
                    loadingFail();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(),
                HX_Member_Information.class);
        // Click positions index member_list directly, which matches the rows because the adapter
        // is built from this same list.
        intent.putExtra("member_id", member_list.get(position).getId());
        intent.putExtra("isShowCollect", false);
        startActivity(intent);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean b = false;
        switch (item.getGroupId()) {

            // Group 1 is the only group, added by onCreateContextMenu as "删除收藏". Other groups
            // return false so the item is left to other handlers.
            case 1: {
                AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
                        .getMenuInfo();
                position = menuInfo.position;// 获取被长按下标对应的对象

                // Message 0 hides the list and shows the progress bar until di posts 2.
                handler.sendEmptyMessage(0);
                new DeleteThread(getActivity(), 1, member_list.get(position).getFavId(), di).start();
                b = true;

            }
            break;
        }
        return b;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        menu.add(1, 1, 1, "删除收藏");
    }

    private class getMemberListThread extends Thread {

        @Override
        public void run() {

            String url = InternetURL.Members2_GetFavorite(myapp.getServerUrl(), 1, myapp.getMemberid());
            Log.v("Terry", "请求的网址是" + url);
            String result_Str = HttpURLConnectionGetUnit.httpget(url);
            Log.v("Terry", "请求返回的结果" + result_Str);

            // The response is parsed only while member_list is still null, so a list that already
            // exists is kept as it is.
            if (null == member_list) {

                member_list = JsonPrise.MembersList_JsonPrise_right(
                        result_Str, Members.class);
            }
            // A null or empty parse both end in the failure view.
            if (null != member_list && member_list.size() > 0) {

                handler.sendEmptyMessage(1);

            } else {
                handler.sendEmptyMessage(-1);
            }
        }

    }

    /**
     * Receives the delete outcome. The entry is removed only on success, but message 2 is always
     * sent so the progress bar gives way to the list again.
     */
    private DeleteThread.DeleteInterface di = new DeleteThread.DeleteInterface() {

        @Override
        public void getResult(boolean result) {

            if (result) {
                member_list.remove(position);
            }
            handler.sendEmptyMessage(2);
        }
    };
}
