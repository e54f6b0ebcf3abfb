/*
 * Shows the logged-in user's car listing. `onCreate` reads the user id from preferences, binds the
 * views and then fires an asynchronous GET with that id as the `uid` query parameter.
 * `loadMyCarDatas` wraps the response's `data` object in a `MyCarBean`. `setUpDatas` then fills
 * six images and the text fields from it. The order matters: `uid` must be read before the request
 * is built, and `setUpDatas` runs only after a successful reply has set `myCarBean`.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.MyCarBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private TextView tv_address; // 城市
    private TextView tv_car; // 品牌
    private TextView tv_time;
    private TextView tv_status; // 车辆状态
    private TextView tv_distance; // 公里数

    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_there;
    private ImageView iv_four;
    private ImageView iv_five;
    private ImageView iv_six;

    /**
     * Read once in `onCreate`. An empty default is used when no user id is stored, and the request
     * is still sent with that value.
     */
    private String uid;

    // 保存用户信息
    private SharedPreferencesUtil preferencesUtil;

    /**
     * Stays null until a reply with code 1 arrives. `setUpDatas` dereferences it, so it must not
     * be called earlier.
     */
    private MyCarBean myCarBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        setContentView(R.layout.activity_my_car);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        initViews();
        loadMyCarDatas();
    }

    private void initViews(){
        tv_address = findViewById(R.id.tv_address);
        tv_car = findViewById(R.id.tv_car);
        tv_time = findViewById(R.id.tv_time);
        tv_status = findViewById(R.id.tv_status);
        tv_distance = findViewById(R.id.tv_distance);
        // The six image views are bound in the same order that `setUpDatas` loads them:
        // `iv_phone_0` gets `getOne()`, and so on through `iv_phone_5` and `getSix()`.
        iv_one = findViewById(R.id.iv_phone_0);
        iv_two = findViewById(R.id.iv_phone_1);
        iv_there = findViewById(R.id.iv_phone_2);
        iv_four = findViewById(R.id.iv_phone_3);
        iv_five = findViewById(R.id.iv_phone_4);
        iv_six = findViewById(R.id.iv_phone_5);
    }

    private void loadMyCarDatas(){
        String carUrl = "http://app.service.example/hhtappv2/Oldcar/select?uid=" + uid;

        Log.i("----------------", carUrl);
        OkHttpUtils.getInstance(this).asyncGet(carUrl, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");

                    if (code == 1) {
                        // Code 1 is treated as success, with the car's fields read from the nested
                        // `data` object. Any other code, including a missing one that `optInt`
                        // reads as 0, shows the server's `msg` as a toast.
                        JSONObject dataObject = object.optJSONObject("data");
                        myCarBean = new MyCarBean(dataObject);

                        setUpDatas();
                    } else {
                        String msg = object.optString("msg");
                        Toast.makeText(MyCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUpDatas(){
        // Each photo is loaded independently. A failed or missing URL shows the launcher
        // background drawable in that slot without affecting the others.
        Picasso.with(this).load(myCarBean.getOne()).error(R.drawable.ic_launcher_background).into(iv_one);
        Picasso.with(this).load(myCarBean.getTwo()).error(R.drawable.ic_launcher_background).into(iv_two);
        Picasso.with(this).load(myCarBean.getThree()).error(R.drawable.ic_launcher_background).into(iv_there);
        Picasso.with(this).load(myCarBean.getFour()).error(R.drawable.ic_launcher_background).into(iv_four);
        Picasso.with(this).load(myCarBean.getFive()).error(R.drawable.ic_launcher_background).into(iv_five);
        Picasso.with(this).load(myCarBean.getSix()).error(R.drawable.ic_launcher_background).into(iv_six);

        tv_address.setText(myCarBean.getArea());
        tv_car.setText(myCarBean.getBrand());
        tv_time.setText(myCarBean.getYear());
        // The mileage is shown with the unit 万公里 (ten thousand kilometres) appended, so a value of
        // 3.5 appears as 3.5万公里.
        tv_distance.setText(myCarBean.getKil() + "万公里");
        tv_status.setText(myCarBean.getVehicle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                finish();
                break;
        }
    }
}
