/*
 * Collects feedback text and posts it, with the stored userid, to AllUrl.反馈. Empty input is
 * rejected locally with a toast before any request is sent. Otherwise the server msg is always
 * shown as a toast, and on code 1 the screen closes half a second later.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_submit;
    private EditText et_content;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; it is empty when no userid is stored.
        uid = new SharedPreferencesUtil(this).getString("userInfoFile", "userid", "");

        setContentView(R.layout.activity_suggestion);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
    }

    private void submitSuggestion() {
        String content = String.valueOf(et_content.getText());
        // Only an empty string is rejected; text made only of spaces passes and is sent.
        if (content.length() == 0) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("content", content)
                .build();
        String url = AllUrl.反馈;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A transport failure only logs: the user gets no toast, the text stays, and
                // submit can be tapped again.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // The toast comes before the code check, so both success and failure messages
                    // appear.
                    Toast.makeText(SuggestionActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.optInt("code") == 1) {
                        // On success, finish is delayed by 500 ms instead of running at once.
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // A TimerTask runs on the Timer's own background thread, so finish
                                // is posted back to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        };
                        // A new Timer is created for each successful submit, with a delay of 500
                        // milliseconds.
                        new Timer().schedule(task, 500);
                    }
                } catch (JSONException e) {
                    // Reached when the reply cannot be parsed; the screen stays open so the user
                    // can retry.
                    Toast.makeText(SuggestionActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                submitSuggestion();
                break;
        }
    }
}
