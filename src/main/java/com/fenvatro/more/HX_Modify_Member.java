/*
 * Edit form for a member's company name, address and phone. The fields are prefilled from extras
 * sent by HX_Member_Information and validated on submit. A worker thread then posts the full set
 * of member fields and, on a "true" reply, stores the new name as the app username, shows a toast
 * and closes the screen shortly afterwards.
 */
package com.fenvatro.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.fenvatro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 会员修改
 */
public class HX_Modify_Member extends FenvatroActivity implements View.OnClickListener {

    private Button backbutton, rightbutton;
    private EditText company_name_Edit, company_adress_Edit,
            company_tel_Edit;
    private String company_name, company_adress, company_tel;


    private String passWord, usreName;
    private MyApp myApp;
    /**
     * Request fields, rebuilt by getParams_2 on each submit and read by the worker thread.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    /**
     * Member id from the "Id" extra, 0 when absent. It is sent as the Id field.
     */
    private int id;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.more_hx_modify);
        getintent();
        initView();
    }

    private void getintent() {
        company_name = getIntent().getStringExtra("name");
        company_adress = getIntent().getStringExtra("adress");
        company_tel = getIntent().getStringExtra("tel");
        usreName = getIntent().getStringExtra("username");
        passWord = getIntent().getStringExtra("password");
        id = getIntent().getIntExtra("Id", 0);//id
    }

    private void initView() {
        myApp = (MyApp) this.getApplication();
        ((TextView) findViewById(R.id.top_title)).setText("资料修改");
        backbutton = (Button) findViewById(R.id.button_back);
        backbutton.setVisibility(View.VISIBLE);
        backbutton.setOnClickListener(this);
        rightbutton = (Button) findViewById(R.id.button_right);
        rightbutton.setVisibility(View.VISIBLE);
        rightbutton.setText("提交");
        rightbutton.setOnClickListener(this);
        company_name_Edit = (EditText) findViewById(R.id.company_name_Edit);
        company_adress_Edit = (EditText) findViewById(R.id.company_adress_Edit);
        company_tel_Edit = (EditText) findViewById(R.id.company_tel_Edit);

        company_name_Edit.setText(company_name);
        company_adress_Edit.setText(company_adress);
        company_tel_Edit.setText(company_tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                this.finish();
                break;
            case R.id.button_right:
                if (getText()) {
                    new Modify_Thread().start();
                }
                break;
        }
    }

    /**
     * 读取输入内容，电话号码无效时提示并返回false
     */
    private boolean getText() {
        // Name and address are trimmed, but the phone is not, so surrounding spaces reach the
        // validators.
        company_name = company_name_Edit.getText().toString().trim();
        company_adress = company_adress_Edit.getText().toString().trim();
        company_tel = company_tel_Edit.getText().toString();
        // The number is accepted if it passes either the mobile or the landline check. Otherwise a
        // toast is shown and no request thread starts.
        if (!Tool.isMobileNO(company_tel) && !Tool.isTelNo(company_tel)) {
            Toast("请输入正确的手机号或电话号码");
            return false;
        }
        return true;
    }

    /**
     * @param key
     * @param value
     */
    private void addParams(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }


    /**
     * 修改会员的请求参数
     */
    private void getParams_2() {
        // Cleared first so that repeated submits do not build up duplicate pairs.
        params.clear();
        addParams("Id", String.valueOf(id));
        // Only Id, Company, Address, Telephone and AppId carry values; every other field is sent
        // as an empty string.
        addParams("MemName", "");
        addParams("Password", "");
        addParams("Sex", "");
        addParams("Question", "");
        addParams("GroupId", "");
        addParams("Company", company_name);
        addParams("Address", company_adress);
        addParams("ZipCode", "");
        addParams("Fax", "");
        addParams("Telephone", company_tel);
        addParams("Mobile", "");
        addParams("Email", "");
        addParams("HomePage", "");
        addParams("RealName", "");
        addParams("AppId", myApp.getAppId());
        addParams("ImgUrl", "");
        addParams("CityId", "");
        addParams("Content", "");
        addParams("QQ", "");
        addParams("Sina", "");


    }


    private class Modify_Thread extends Thread {
        /**
         * Evaluated when the thread object is constructed, which happens on the main thread in
         * onClick.
         */
        private String url = InternetURL.getRegisteUrl(myApp
                .getServerUrl());

        @Override
        public void run() {
            // Prepares a Looper so that the toasts, and the Handler created below, can run on this
            // worker thread.
            Looper.prepare();
            getParams_2();
            String result_Json = Post.sendPost(url, params);
            Log.v("AppLog", result_Json);
            LoginResult loginResult = JsonPrise.LoginResultPrise(result_Json);
            if (loginResult != null) {
                if (loginResult.getMSG().equalsIgnoreCase("true")) {
                    // The edited company name becomes the username stored in the app.
                    MyApp.getInstance().setUsername(company_name);

                    // The Handler created next binds to this worker's Looper, so the delayed
                    // finish runs on this thread once Looper.loop starts.
                    Toast("修改成功");
                    //停留一会在返回上一页
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            HX_Modify_Member.this.finish();
                        }
                    }, 100);
                } else
                    Toast("修改失败，请稍后尝试");

            } else {

                Toast("修改失败，请稍后尝试");
            }
            Tool.quitLooperLater(); // after the toast has shown and hidden
            Looper.loop();
        }
    }

    /**
     * Shows a short toast using the activity as context. Modify_Thread also calls it after
     * preparing its Looper.
     */
    private void Toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
