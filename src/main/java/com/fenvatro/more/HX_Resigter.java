/*
 * A registration screen that collects a user name, phone number, a password typed twice, company
 * details and a city, then validates them and posts a registration form to the server on a worker
 * thread. The city id always comes from the application object: it is read once when the screen is
 * built and again each time the city list screen returns. The openid and code extras from the
 * launching intent join the form only when both are present. On success the application object is
 * marked logged in and given the new member's id and name. The screen then either closes, when
 * launched with "Askfor" true, or opens the member information screen.
 */
package com.fenvatro.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.content.CityList;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Post;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HX_Resigter extends FenvatroActivity implements View.OnClickListener {

    /**
     * Input fields, read into the string fields below by getText on each confirm press.
     */
    private EditText UserNameEdit, TelEdit, PassWordEdit, PassWordAgainEdit;

    private String userName, tel, password, passwordagain;

    private TextView chioceCity;

    private EditText etCompany, etLickname, etCompanyInfo;

    /**
     * Extras from the launching intent; either is null when the caller did not supply it.
     */
    private String openid, code;

    String company, realname, content;
    /**
     * Reused for each submission; getParams_2 clears it before refilling, so values from an
     * earlier attempt never remain.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Selected city id. -1 means none, and checkInformation also treats 0 as unset, while the
     * label shows a name only for values above 0.
     */
    int ciytId = -1;

    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_hx_register);

        getIntentS();

        initViwe();

    }

    private void getIntentS() {
        openid = getIntent().getStringExtra("openid");
        code = getIntent().getStringExtra("code");
    }

    private void initViwe() {

        ((TextView) findViewById(R.id.top_title)).setText("注册");
        Button button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        Button button_right = (Button) findViewById(R.id.button_right);
        button_right.setText("确定");
        button_right.setVisibility(View.VISIBLE);
        button_right.setOnClickListener(this);

        chioceCity = (TextView) findViewById(R.id.tv_choice_city);
        chioceCity.setOnClickListener(this);

        UserNameEdit = (EditText) findViewById(R.id.username_Edit);
        TelEdit = (EditText) findViewById(R.id.tel_Edit);
        PassWordEdit = (EditText) findViewById(R.id.password_Edit);
        PassWordAgainEdit = (EditText) findViewById(R.id.passwordagain_Edit);

        etCompany = (EditText) findViewById(R.id.et_company);
        etLickname = (EditText) findViewById(R.id.et_linkman);
        etCompanyInfo = (EditText) findViewById(R.id.et_company_info);

        myApp = (MyApp) getApplication();

        // Starts from the city already stored in the application object, so a city picked earlier
        // in the app pre-fills this screen.
        ciytId = myApp.getCityid();

        if (ciytId > 0) {
            // The label shows only the first two characters of the city name that DBManager
            // returns for this id.
            chioceCity.setText(DBManager.getCity(ciytId).substring(0, 2));
        } else {
            chioceCity.setText("城市");
        }
    }

    /**
     * Only the user name is trimmed; the phone, passwords and company fields are taken exactly as
     * typed, so surrounding spaces stay in the password.
     */
    private void getText() {
        userName = UserNameEdit.getText().toString().trim();
        tel = TelEdit.getText().toString();
        password = PassWordEdit.getText()
                .toString();
        passwordagain = PassWordAgainEdit.getText().toString();

        realname = etLickname.getText().toString();
        content = etCompanyInfo.getText().toString();
        company = etCompany.getText().toString();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown; the phone passes if it
     * matches either the mobile or the landline format. For example, name "ab", a valid phone and
     * password "12345" stops at the six-character rule, and the worker thread starts only when
     * every check passes.
     */
    private void checkInformation() {
        if (userName.equals("")) {
            Toast("用户名为空，请输入正确的用户名");
        } else if (userName.length() < 2) {
            Toast("请确保用户名为两个以上字符");
        } else if (tel.equals("")) {
            Toast("电话不可为空,请输入电话号码");
        } else if (Tool.isMobileNO(tel) || Tool.isTelNo(tel)) {
            if (password.equals("")) {
                Toast("密码不能为空，请输入正确的密码");
            } else if (password.length() < 6) {
                Toast("密码不能少于6位，请重新输入");
            } else if (!password.equals(passwordagain)) {
                Toast("两次输入密码不相同，请更正");
            } else if (ciytId != -1 && ciytId != 0) {
                new MyThread().start();
            } else {
                Toast("请选择城市");
            }
        } else {
            Toast("请输入正确的电话号码");
        }
    }

    /**
     * Fields that this screen does not collect are sent as empty strings, and CityId is sent as
     * decimal text, for example "12".
     */
    private void getParams_2() {
        params.clear();

        addParams("MemName", userName);
        addParams("Password", password);
        addParams("Sex", "");
        addParams("Question", "");
        addParams("GroupId", "");
        addParams("Company", company);
        addParams("Address", "");
        addParams("ZipCode", "");
        addParams("Fax", "");
        addParams("Telephone", tel);
        addParams("Mobile", "");
        addParams("Email", "");
        addParams("HomePage", "");
        addParams("RealName", realname);
        addParams("AppId", myApp.getAppId());
        addParams("ImgUrl", "");
        addParams("CityId", "" + ciytId);
        addParams("Content", content);
        addParams("QQ", "");
        addParams("Sina", "");
        // Both values must be non-null and non-empty, or neither key is added to the form.
        if (openid != null && code != null && !openid.equals("") && !code.equals(""))
        {
            addParams("openid", openid);
            addParams("code", code);
        }

    }

    private void addParams(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.button_right:
                // Fields are read first so that checkInformation validates the current text.
                getText();
                checkInformation();
                break;
            case R.id.tv_choice_city:
                // Request code 1 is the one onActivityResult handles.
                startActivityForResult(new Intent(this, CityList.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the city is re-read from the application object, so the
        // label shows whatever is stored there, even if the city list was left without a choice.
        switch (requestCode) {
            case 1:
                ciytId = myApp.getCityid();
                if (ciytId > 0) {
                    chioceCity.setText(DBManager.getCity(ciytId).substring(0, 2));
                } else {
                    chioceCity.setText("城市");
                }
                break;
        }
    }

    private void Toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Worker thread that builds the form, posts it, parses the reply and reports the outcome.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            // Gives this thread a Looper, which the toasts and the Handler created below need.
            Looper.prepare();

            getParams_2();

            String url = InternetURL.getRegisteUrl(myApp.getServerUrl());

            Log.v("Terry", "提交请求的接口为" + url);

            final String s = Post.sendPost(url,
                    params);

            Log.v("Terry", "返回的字符串" + s);

            // lr is null-checked below before its message is read.
            final LoginResult lr = JsonPrise.LoginResultPrise(s);

            // A case-insensitive "true" means success. "error_memname" means the name is taken,
            // and any other value, or no reply, gets the generic failure toast.
            if (lr != null && lr.getMSG().equalsIgnoreCase("true")) {

                Toast.makeText(HX_Resigter.this, "注册成功，将跳到详细信息页面", Toast.LENGTH_SHORT)
                        .show();

                myApp.setLogin(true);

                myApp.setMemberid(lr.getMembers().getId());
                // The stored user name is the company field of the returned member, not the typed
                // user name.
                myApp.setUsername(lr.getMembers().getCompany());

                // The extra defaults to false, so a caller that does not set it gets the member
                // information screen.
                if (getIntent().getBooleanExtra("Askfor", false)) {
                    finish();
                } else {

                    // This Handler is bound to the worker thread's looper, so the runnable runs
                    // there after 200 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(HX_Resigter.this, HX_Member_Information.class);
                            intent.putExtra("member_id", lr.getMembers().getId());
                            startActivity(intent);
                            finish();
                        }
                    }, 200);
                }

            } else {

                if (lr != null && lr.getMSG().equalsIgnoreCase("error_memname")) {
                    Toast.makeText(HX_Resigter.this, "用户名已经存在，请重新填写一个", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(HX_Resigter.this, "注册失败，请稍后尝试", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            Tool.quitLooperLater(); // after the toast has shown and hidden
            // Keeps the looper running so queued toasts and the delayed runnable are processed,
            // until the quit above ends it.
            Looper.loop();
        }
    }
}
