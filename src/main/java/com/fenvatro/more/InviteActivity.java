/*
 * A sharing screen with two list rows: the first opens an SMS composer and the second an email
 * chooser, and both pre-fill the same share text. onCreate keeps its order: findView binds the
 * views and fills the row list, setupTopBar picks the share text, and setList attaches the adapter
 * and the click handling. The share text is the stored share URL when it is usable, and otherwise
 * the app name plus an about-page URL.
 */
package com.fenvatro.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.InternetURL;
import com.fenvatro.more.adapter.MoreAdapter;

import java.util.ArrayList;

public class InviteActivity extends Activity implements View.OnClickListener {

    private Button top_bt_left;
    private Button top_bt_right;
    private TextView top_title;
    private ListView listView;

    /**
     * icons and texts are parallel arrays: index i of each forms one row, and findView indexes
     * texts by icons.length, so both need the same length.
     */
    private int[] icons = {R.drawable.more_icon_wexin, R.drawable.more_icon_mail};
    private int[] texts = {R.string.send_sms, R.string.send_email};
    private ArrayList<int[]> list = new ArrayList<int[]>();
    /**
     * Static, so it is shared by all instances; setupTopBar sets it before the list can be
     * clicked.
     */
    public static String share_content_strs;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_invite);
        intent = getIntent();
        findView();
        setupTopBar();
        setList();
    }

    /**
     * 设置ListView
     */
    private void setList() {
        MoreAdapter adapter = new MoreAdapter(this, list, R.layout.more_list_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // "smsto:" with no number lets the user choose the recipient, and the
                    // "sms_body" extra pre-fills the message.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", share_content_strs);
                    startActivity(sendIntent);
                } else {

                    Intent i = new Intent(
                            android.content.Intent.ACTION_SEND);
                    // The only recipient is the service address from the app's string resources.
                    i.putExtra(
                            android.content.Intent.EXTRA_EMAIL,
                            new String[]{getResources().getString(R.string.Contact_service_mail)});
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    i.putExtra(android.content.Intent.EXTRA_TEXT, share_content_strs);
                    i.setType("text/plain");
                    startActivity(Intent.createChooser(i, "Email:"));
                }

            }
        });

    }


    /**
     * @category 初始化显示标题
     */
    private void setupTopBar() {
        top_bt_left.setVisibility(View.VISIBLE);
        top_bt_left.setOnClickListener(this);
        top_bt_right.setVisibility(View.INVISIBLE);
        top_title.setText(intent.getStringExtra("title"));

        // The stored URL is used only if it is non-null, non-empty and longer than one character,
        // so a one-character value falls back to the built text.
        if (DBManager.getEa().getShareurl() != null && !DBManager.getEa().getShareurl().equals("") && DBManager.getEa().getShareurl().length() > 1) {
            share_content_strs = DBManager.getEa().getShareurl();
        } else {
            share_content_strs = getResources().getString(R.string.app_name) + ",应用分享，："
                    + InternetURL.GetAboutUrl(MyApp.getInstance().getServerUrl(), getResources().getString(R.string.AppId));
        }

    }

    private void findView() {
        top_bt_left = (Button) findViewById(R.id.button_back);
        top_bt_right = (Button) findViewById(R.id.button_right);
        top_title = (TextView) findViewById(R.id.top_title);
        listView = (ListView) findViewById(R.id.listview);
        // Row i pairs icons[i] with texts[i], so row 0 is the SMS row matched by position 0 in
        // setList.
        for (int i = 0; i < icons.length; i++) {
            int[] item = {icons[i], texts[i]};
            list.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
            // The default shares the back-button branch, so a click on any view registered here
            // closes the screen.
            default:
                finish();
                break;
        }

    }
}
