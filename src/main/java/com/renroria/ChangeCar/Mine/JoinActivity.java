/*
 * Collects a franchise application: the user enters phone, name and address, picks a franchise
 * type from a bottom popup, and submits everything as one form POST. `onClick` routes the back,
 * type and submit rows. `showJoinTypeDialog` writes the chosen button's label into `tv_type` and a
 * code into `type`. `loadJoinDatas` validates the three text fields, then sends them with `type`
 * as the status field. On a success code the screen closes shortly after the toast; otherwise the
 * server's message is shown.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class JoinActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_submit;
    private RelativeLayout layout_type;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private TextView tv_type;

    /**
     * Holds the code of the last type picked in the popup. It stays empty until a type button is
     * tapped, and it is sent as the status form field exactly as it stands.
     */
    private String type = ""; // 加盟类型，未选择时为空

    /**
     * The popup and its inflated layout are replaced on every call to `showJoinTypeDialog`. The
     * button listeners read these fields, so they always refer to the popup most recently shown.
     */
    private PopupWindow menuWindow; // 弹出框
    private LayoutInflater inflater;
    private View layout;

    private Button btn_exit; // 退出/取消
    private Button btn_a;
    private Button btn_b;
    private Button btn_c;
    private Button btn_d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Registers this activity as the click listener for the back, submit and type rows, so
     * `onClick` below can tell them apart by view id.
     */
    private void initViews(){
        setContentView(R.layout.activity_join);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_submit = findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        layout_type = findViewById(R.id.layout_type);
        layout_type.setOnClickListener(this);

        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        tv_type = findViewById(R.id.tv_type);
    }

    /**
     * 选择加盟类型
     */
    public void showJoinTypeDialog() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.join_type_dialog, null);
        menuWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        menuWindow.showAtLocation((View) findViewById(R.id.layout_join), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);

        btn_exit = (Button) layout.findViewById(R.id.btn_exit);
        btn_a = (Button) layout.findViewById(R.id.btn_a);
        btn_b = (Button) layout.findViewById(R.id.btn_b);
        btn_c = (Button) layout.findViewById(R.id.btn_c);
        btn_d = (Button) layout.findViewById(R.id.btn_d);

        // Cancel closes the popup without touching `type` or `tv_type`, so any earlier choice is
        // kept.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        // Each type button follows the same steps: copy its label into `tv_type`, store its code
        // in `type`, then hide and dismiss the popup. A maintainer adding a type must give it its
        // own code here.
        btn_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_type.setText(btn_a.getText());
                type = "2";

                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_type.setText(btn_b.getText());
                type = "3";

                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_type.setText(btn_c.getText());
                type = "4";

                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_d.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tv_type.setText(btn_d.getText());
                type = "5";

                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
    }

    /**
     * 提交加盟信息
     */
    private void loadJoinDatas() {
        final String phoneString = String.valueOf(et_phone.getText());
        String nameString = String.valueOf(et_name.getText());
        String addressString = String.valueOf(et_address.getText());

        if (phoneString.length() > 0) {
            if (nameString.length() > 0) {
                if (addressString.length() > 0) {
                    // The form carries the four fields phone, name, address and status. The length
                    // checks only reject empty text, so whitespace-only input passes.
                    FormBody formBody = new FormBody.Builder()
                            .add("phone", phoneString)
                            .add("name", nameString)
                            .add("address", addressString)
                            .add("status", type)
                            .build();

                    // The request is sent asynchronously. The result is handled in the callback,
                    // not in this method, which returns at once.
                    OkHttpUtils.getInstance(this).asyncPost("https://app.service.example/hhtappv2/Busc/cooperation", formBody, new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onError(Request request, IOException e) {
                            Log.i("----------------", request.toString());
                            Toast.makeText(JoinActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Request request, String result) {
                            Log.i("+++++++++++++++++", result);

                            try {
                                JSONObject object = new JSONObject(result);
                                int code = object.optInt("code");

                                // Code 1 counts as success. A missing or non-numeric code reads as
                                // 0 through `optInt`, so such a reply goes to the error branch and
                                // shows the `msg` field.
                                if (code == 1) {
                                    Toast.makeText(JoinActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // Closes the screen after a 500 ms delay so the success toast
                                    // appears first. The `TimerTask` runs on the Timer's own
                                    // thread, so `finish` is posted back with `runOnUiThread`.
                                    TimerTask task = new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            });
                                        }
                                    };
                                    Timer timer = new Timer();
                                    timer.schedule(task, 500);
                                } else {
                                    String msg = object.optString("msg");
                                    Toast.makeText(JoinActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(JoinActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_submit:
                loadJoinDatas();
                break;
            case R.id.layout_type:
                showJoinTypeDialog();
                break;
        }
    }
}
