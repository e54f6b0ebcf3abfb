/*
 * Signs a user in with phone number and password, then stores the returned profile in shared
 * preferences and opens the main screen. onClick routes the login area to loadLoginDatas and the
 * forgot and register areas to their own activities. loadLoginDatas checks that both fields are
 * filled and posts them as a form. On a reply whose "code" is 1 it builds a LoginBean from the
 * "data" object and saves its values under the "userInfoFile" preferences; any other reply shows
 * the server's "msg", and network errors or unparsable replies show a generic error toast.
 */
package com.renroria.ChangeCar.Public;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.LoginBean;
import com.renroria.ChangeCar.MainActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

    private RelativeLayout layout_login , layout_forget , layout_register , layout_back ;
    private EditText et_phone , et_password ;
    /**
     * Created in onCreate, before any click can reach loadLoginDatas, which writes the session
     * values through it.
     */
    public SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferencesUtil = new SharedPreferencesUtil(LoginActivity.this);
        initViews();
    }


    /**
     * Must run after setContentView so the ids resolve to views in activity_login.
     */
    private void initViews() {
        layout_login = (RelativeLayout) findViewById(R.id.layout_login);
        layout_login.setOnClickListener(this);
        layout_forget = (RelativeLayout) findViewById(R.id.layout_forget);
        layout_forget.setOnClickListener(this);
        layout_register = (RelativeLayout) findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);

    }

    private void loadLoginDatas() {
        // String.valueOf turns each Editable into plain text; an empty field has length 0 and gets
        // its own toast instead of a request.
        String phone_number = String.valueOf(et_phone.getText()) ;
        String password = String.valueOf(et_password.getText()) ;
        if (phone_number.length() > 0){
            if (password.length() > 0){

                // Only "phone" and "pass" are sent; the reply's "code" decides whether the login
                // succeeded.
                FormBody body = new FormBody.Builder()
                        .add("phone",phone_number)
                        .add("pass",password)
                        .build();
                Log.i("----------------","https://app.changecar.example/appv2/Login/login");
                OkHttpUtils.getInstance(LoginActivity.this).
                        asyncPost("https://app.changecar.example/appv2/Login/login"
                                , body
                                , new OkHttpUtils.HttpCallBack() {
                                    @Override
                                    public void onError(Request request, IOException exception) {
                                        Log.i("----------------",request.toString());
                                        Toast.makeText(LoginActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(Request request, String json) {
                                        Log.i("+++++++++++++++++",json);
                                        try {
                                            JSONObject object = new JSONObject(json) ;
                                            // optInt returns 0 for a missing or non-numeric
                                            // "code", so such replies take the failure branch,
                                            // where optString gives an empty message if "msg" is
                                            // absent.
                                            int status = object.optInt("code");
                                            if (status == 1){
                                                JSONObject data = object.optJSONObject("data");
                                                LoginBean loginBean = new LoginBean(data);
                                                // Every session value goes into the same
                                                // "userInfoFile" preferences file, so it remains
                                                // after this screen closes; the agency value is
                                                // stored as text under "sellerId".
                                                preferencesUtil.putBoolean("userInfoFile", "isLogin", true);
                                                preferencesUtil.putString("userInfoFile", "userid", loginBean.getId());
                                                preferencesUtil.putString("userInfoFile", "userName", loginBean.getName());
                                                preferencesUtil.putString("userInfoFile", "headImage", loginBean.getHeadp());
                                                preferencesUtil.putString("userInfoFile", "phone", loginBean.getPhone());
                                                preferencesUtil.putInt("userInfoFile", "status", loginBean.getBool());
                                                preferencesUtil.putString("userInfoFile", "sellerId", String.valueOf(loginBean.getAgency()));
                                                Intent intent = new Intent();
                                                intent.setClass(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                // finish removes the login screen, so pressing back
                                                // from MainActivity does not return here.
                                                finish();
                                            }else {
                                                String msg = object.optString("msg") ;
                                                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(LoginActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });

            }else {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click but used only by the forgot and register cases;
        // those screens open on top of this one, which stays in the back stack because it is not
        // finished.
        Intent intent = new Intent() ;
        switch (v.getId()){
            case R.id.layout_login:
                loadLoginDatas();
                break;

            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_forget:
                intent.setClass(LoginActivity.this , ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_register:
                intent.setClass(LoginActivity.this , RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }
}
