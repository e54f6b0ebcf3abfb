/*
 * Edits the user's profile. onCreate reads the stored userid, GETs AllUrl.个人信息 with it, and fills
 * the avatar, phone, name and gender from a code 1 reply. Tapping save posts uid, the edited name
 * and a 1/0 gender to AllUrl.修改个人信息. On success, the name and the avatar URL from the earlier load
 * are written back to userInfoFile. The server msg is shown as a toast after every parsed save
 * reply.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.MyInfoBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_save;
    private ImageView iv_icon;
    private TextView tv_phone;
    private EditText et_name;
    private RadioButton rb_man;
    private RadioButton rb_woman;

    private String uid;
    /**
     * The avatar URL from the last successful load. It stays empty if the load never succeeded,
     * and that empty value is then what a save writes to headImage.
     */
    private String headp = "";

    /**
     * Kept as a field because the save callback writes the new name and avatar back through it.
     */
    private SharedPreferencesUtil preferencesUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Empty when no userid is stored; it is still sent with both requests.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        setContentView(R.layout.activity_my_info);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_save = findViewById(R.id.layout_save);
        layout_save.setOnClickListener(this);
        iv_icon = findViewById(R.id.iv_icon);
        tv_phone = findViewById(R.id.tv_phone);
        et_name = findViewById(R.id.et_name);
        rb_man = findViewById(R.id.rb_man);
        rb_woman = findViewById(R.id.rb_woman);

        // Runs after every view is found, since the callback fills them.
        loadMyInfoDatas();
    }

    private void loadMyInfoDatas() {
        String url = AllUrl.个人信息 + "?uid=" + uid;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A failed load only logs, so the fields stay blank and neither gender button is
                // checked.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        // getJSONObject throws for a missing or non-object data, and that case
                        // lands in the catch below.
                        MyInfoBean bean = new MyInfoBean(object.getJSONObject("data"));
                        headp = bean.getHeadp();
                        // mine_icon is shown if the avatar URL fails to load.
                        Picasso.with(MyInfoActivity.this).load(headp).error(R.drawable.mine_icon).into(iv_icon);
                        tv_phone.setText(bean.getPhone());
                        et_name.setText(bean.getName());
                        // Gender "1" checks the man button; any other value checks the woman
                        // button.
                        if (bean.getSex().equals("1")) {
                            rb_man.setChecked(true);
                        } else {
                            rb_woman.setChecked(true);
                        }
                    } else {
                        Toast.makeText(MyInfoActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(MyInfoActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveMyInfoDatas() {
        // Declared final for use in the callback. String.valueOf turns the Editable into its
        // current text, and an empty name is sent without any check.
        final String name = String.valueOf(et_name.getText());
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("name", name)
                .add("sex", rb_man.isChecked() ? "1" : "0")
                .build();
        String url = AllUrl.修改个人信息;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        // Only a code 1 reply updates local storage, so the stored userName and
                        // headImage change only when the server accepts the update.
                        preferencesUtil.putString("userInfoFile", "userName", name);
                        preferencesUtil.putString("userInfoFile", "headImage", headp);
                    }
                    // Shown for every parsed reply, success or not; the screen stays open either
                    // way.
                    Toast.makeText(MyInfoActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(MyInfoActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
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
            case R.id.layout_save:
                saveMyInfoDatas();
                break;
        }
    }
}
