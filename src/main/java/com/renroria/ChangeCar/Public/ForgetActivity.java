/*
 * Resets a forgotten password by phone number: one button asks the server to send a verification
 * code, and the submit area posts the phone, code and new password. A successful code request
 * starts a Timer that ticks once a second. Each tick goes through the Handler to the main thread,
 * which counts Time down on the button and, at zero, resets Time and isTime and cancels the timer.
 * The isTime flag is shared by the timer task, the Handler and onClick. Server replies are JSON
 * whose "code" field equals 1 on success; otherwise the reply's "msg" text is shown.
 */
package com.renroria.ChangeCar.Public;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends Activity implements View.OnClickListener{

    private RelativeLayout  layout_back , layout_register  ;
    private EditText  et_code , et_phone , et_password ;
    private Button bt_code ;
    /**
     * Seconds left on the countdown; starts at 60 and is put back to 60 when a countdown ends, so
     * each new code request counts from the same value.
     */
    private int Time = 60 ;
    /**
     * True when a code may be requested; the timer's first tick sets it false and the Handler sets
     * it back to true once Time reaches zero.
     */
    private boolean isTime = true ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        initViews();
    }

    /**
     * Binds the input fields and routes the code button, submit area and back area to this
     * activity's onClick; it depends on setContentView having run first so the ids resolve to
     * views.
     */
    private void initViews() {
        et_code = (EditText) findViewById(R.id.et_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_code = (Button) findViewById(R.id.bt_code);
        bt_code.setOnClickListener(this);
        layout_register = (RelativeLayout) findViewById(R.id.layout_register);
        layout_register.setOnClickListener(this);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
    }

    /**
     * Countdown timer, created on each successful code request and kept as a field so the Handler
     * and onDestroy can cancel it.
     */
    private Timer timer ;

    //发送请求验证码
    private void loadSendCodeDatas() {
        // String.valueOf turns the Editable into plain text; an empty field has length 0 and falls
        // through to the empty-phone toast without any request.
        String phone_number = String.valueOf(et_phone.getText()) ;
        if (phone_number.length() > 0){
            // Uri.encode escapes the phone text so characters such as a space or a plus sign
            // cannot change the query string.
            String url = "https://app.changecar.example/appv2/Member/send_code?phone="+ Uri.encode(phone_number) ;
            Log.i("----------------",url);
            OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onError(Request request, IOException exception) {
                    Log.i("----------------",request.toString());
                    Toast.makeText(ForgetActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Request request, String json) {
                    Log.i("+++++++++++++++++",json);
                    try {
                        JSONObject object = new JSONObject(json) ;
                        // optInt yields 0 when "code" is missing or not a number, so such a reply
                        // takes the failure branch and shows "msg".
                        int status = object.optInt("code");
                        if (status == 1){
                            // A reply arriving while a countdown is already running starts no
                            // second timer.
                            if (isTime){
                                timer = new Timer() ;
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        isTime = false ;
                                        handler.sendEmptyMessage(1) ;
                                    }
                                } ;
                                // Zero delay makes the first tick fire at once, then one every
                                // 1000 ms; the task runs on the Timer's own thread, so it only
                                // clears isTime and posts message 1, leaving the button update to
                                // the Handler.
                                timer.schedule(task , 0 , 1000) ;
                            }
                        }else {
                            String msg = object.optString("msg") ;
                            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ForgetActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }else {
            Toast.makeText(ForgetActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks phone, code and password in that order and shows a toast for the first empty one; the
     * reset form is posted only when all three have text.
     */
    private void loadResetPasswordDatas() {
        String phone_number = String.valueOf(et_phone.getText()) ;
        String code = String.valueOf(et_code.getText()) ;
        String password = String.valueOf(et_password.getText()) ;
        if (phone_number.length() > 0){
            if (code.length() > 0){
                if (password.length() > 0){

                    // The single password field is sent as both "pass" and "repass".
                    FormBody body = new FormBody.Builder()
                            .add("phone",phone_number)
                            .add("code",code)
                            .add("pass",password)
                            .add("repass",password)
                            .build();
                    Log.i("----------------"
                            ,"https://app.changecar.example/appv2/Member/pass_edit."+phone_number + "."+code);
                    OkHttpUtils.getInstance(ForgetActivity.this).
                            asyncPost("https://app.changecar.example/appv2/Member/pass_edit"
                                    , body
                                    , new OkHttpUtils.HttpCallBack() {
                                @Override
                                public void onError(Request request, IOException exception) {
                                    Log.i("----------------",request.toString());
                                    Toast.makeText(ForgetActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(Request request, String json) {
                                    Log.i("+++++++++++++++++",json);
                                    try {
                                        JSONObject object = new JSONObject(json) ;
                                        int status = object.optInt("code");
                                        // On success only a toast is shown; the screen stays open
                                        // and the fields keep their values.
                                        if (status == 1){
                                            Toast.makeText(ForgetActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                        }else {
                                            String msg = object.optString("msg") ;
                                            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ForgetActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });

                }else {
                    Toast.makeText(ForgetActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(ForgetActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }

        }else {
            Toast.makeText(ForgetActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel() ;
        }
    }

    /**
     * Created as a field during activity construction on the main thread, so handleMessage runs
     * there and may change the button text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                // Example: the first tick takes Time from 60 to 59 and shows "59秒"; the sixtieth
                // tick reaches 0, which restores 60, sets isTime true, restores the button label
                // and cancels the timer.
                Time -- ;
                if (Time == 0){
                    Time = 60 ;
                    isTime = true ;
                    bt_code.setText("获取验证码");
                    timer.cancel() ;

                }else {
                    bt_code.setText(Time+"秒");
                }
            }
        }
    } ;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed below do nothing.
        switch (v.getId()){

            case R.id.layout_back:
                finish();
                break;
            case R.id.bt_code:
                // 倒计时中不再重复发送验证码
                if (isTime){
                    loadSendCodeDatas();
                }
                break;
            case R.id.layout_register:
                loadResetPasswordDatas();
                break;


        }
    }
}
