/*
 * Collects a quick message (name, QQ, phone, title, content) and posts it as form data to the
 * server's Feedback_Add endpoint. onCreate picks a compact layout for 240*320 screens and wires
 * the submit button. QuickLeave_submit checks the two required fields, then sends the request on a
 * new thread that runs its own Looper so it can show toasts. When the reply's MSG is "true", it
 * shows a toast and closes the activity a second later through a handler bound to the main thread.
 */
package com.fenvatro.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.PostUrl;
import com.fenvatro.tool.Tool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QuickLeaveMeassage extends Activity {
    private Button bt_submit;

    private MyApp myApp;

    private EditText et_Name, et_QQ, et_Tel, et_Title, et_Content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取手机分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width comes before height, so a display 240 pixels wide and 320 high gives "240*320" and
        // gets the small layout, while "480*800" gets the normal one.
        dm_info = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        if (dm_info.endsWith("240*320")) {
            setContentView(R.layout.more_quickleavemessage_s);
        } else {
            setContentView(R.layout.more_quickleavemessage);

        }

        Button backbutton = (Button) findViewById(R.id.button_back);
        Button button_right = (Button) findViewById(R.id.button_right);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("快速留言");
        backbutton.setVisibility(View.VISIBLE);
        button_right.setVisibility(View.GONE);

        myApp = (MyApp) getApplicationContext();

        et_Name = (EditText) findViewById(R.id.Quick_message_name);
        et_QQ = (EditText) findViewById(R.id.Quick_message_QQ);
        et_Tel = (EditText) findViewById(R.id.Quick_message_Tel);
        et_Title = (EditText) findViewById(R.id.Quick_message_title);
        et_Content = (EditText) findViewById(R.id.Quick_message_content);
        bt_submit = (Button) findViewById(R.id.login_submit);

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the name is trimmed, so a name made of spaces counts as empty while the
                // other fields keep their whitespace.
                String name = et_Name.getText().toString().trim();
                String QQ = et_QQ.getText().toString();
                String Tel = et_Tel.getText().toString();
                String Title = et_Title.getText().toString();
                String Content = et_Content.getText().toString();
                QuickLeave_submit(name, QQ, Tel, Title, Content);

            }
        });

    }

    /**
     * Name and QQ are required; phone, title and content may be empty and are then sent as empty
     * values.
     */
    protected void QuickLeave_submit(final String name, final String QQ, final String Tel, final String Title,
            final String Content) {
        if (name == null || name.equals("")) {
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (QQ == null || QQ.equals("")) {
            Toast.makeText(getApplicationContext(), "QQ不能为空", Toast.LENGTH_SHORT).show();
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Toast needs a Looper on the calling thread; this thread prepares one, and
                    // Looper.loop below blocks until that loop is quit.
                    Looper.prepare();
                    // Str变量：字符串形式的URL参数
                    String requestPara = "";

                    String url = myApp.getServerUrl()+"/Appdata/Feedback_Add";
                    requestPara = "AppId=" + myApp.getAppId();

                    // Each value is URL-encoded, so a name of "A&B" is sent as UserName=A%26B.
                    requestPara = requestPara + "&UserName=" + encode(name);
                    requestPara = requestPara + "&UserQQ=" + encode(QQ);

                    requestPara = requestPara + "&UserTel=" + encode(Tel);

                    requestPara = requestPara + "&Title=" + encode(Title);
                    requestPara = requestPara + "&Content=" + encode(Content);
                 

                    // 执行post方法获得返回字符串
                    String result = null;
                    try {
                        result = PostUrl.sendPost(url, requestPara);
                    
                      
                        System.out.println("返回字符串result----------------------->" + result);

                        LoginResult entity = JsonPrise.LoginResultPrise(result);
                        // Only a reply whose MSG is "true" in any letter case counts as success;
                        // any other reply shows nothing. Any exception here, including one from a
                        // null result or MSG, is caught and printed without telling the user.
                        if (entity.getMSG().toLowerCase().equals("true")) {
                            Toast.makeText(getApplicationContext(), "留言成功", 1000).show();
                            // The handler was created with the activity on the main thread, so
                            // finish runs there 1000 ms later, after the toast has appeared.
                            handler.postDelayed(finishRunnable, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("提交留言----------------->post出错");
                    }

                    Tool.quitLooperLater(); // after the toast has shown and hidden
                    Looper.loop();
                }

            }).start();
        }

    }

    // 对表单参数值进行URL编码，防止用户输入的 & 或 = 篡改其他参数
    private static String encode(String value) {
        // Every Java platform must support UTF-8, so the branch that returns the raw value is not
        // expected to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires.
     */
    public void back(View v) {
        finish();
    }

    private Handler handler = new Handler();
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private String dm_info;
}
