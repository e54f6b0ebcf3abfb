/*
 * Looks up dealer offers for a chosen car model. Tapping the car bar starts ChooseCarActivity for
 * a result. When it returns with the expected codes, its "content" string is displayed and posted,
 * together with the stored sellerId, to AllUrl.优惠查询. The data array of a code 1 reply becomes
 * CarPriceBean rows in CarPriceAdapter; other codes show the server msg as a toast. Nothing loads
 * until a model has been chosen.
 */
package com.renroria.ChangeCar.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.CarPriceBean;
import com.renroria.ChangeCar.Estimate.ChooseCarActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPriceActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    private RelativeLayout layout_car;
    private TextView tv_car;
    private ListView list_view;

    /**
     * Read once in onCreate from userInfoFile. It is an empty string when nothing is stored and is
     * sent as is.
     */
    private String sellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and kept for the screen's lifetime, so a later change in
        // preferences is seen only once the activity is recreated.
        sellerId = new SharedPreferencesUtil(this).getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_car_price);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_car = findViewById(R.id.layout_car);
        layout_car.setOnClickListener(this);
        tv_car = findViewById(R.id.tv_car);
        list_view = findViewById(R.id.list_view);
    }

    /**
     * model is the text returned by the picker. The request is a form POST with the fields id and
     * model.
     */
    private void loadCarPriceDatas(String model) {
        FormBody formBody = new FormBody.Builder()
                .add("id", sellerId)
                .add("model", model)
                .build();
        String url = AllUrl.优惠查询;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A failure only logs, and any list from an earlier query stays on screen.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        JSONArray data = object.optJSONArray("data");
                        List<CarPriceBean> list = new ArrayList<>();
                        // A missing data array yields an empty list, which clears the rows from an
                        // earlier query.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(new CarPriceBean(data.optJSONObject(i)));
                        }
                        // Each query replaces the adapter, so results never pile up across models.
                        list_view.setAdapter(new CarPriceAdapter(list));
                    } else {
                        Toast.makeText(CarPriceActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(CarPriceActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent date) {
        // 1001 is the request code used in onClick, and 2001 is the result code the picker must
        // set. Any other pair is ignored and keeps the current model, including leaving the picker
        // with back, which yields RESULT_CANCELED.
        if (requestCode == 1001 && resultCode == 2001) {
            // The same string is shown in tv_car and sent as the model field.
            String content = date.getStringExtra("content");
            tv_car.setText(content);
            loadCarPriceDatas(content);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_car:
                Intent intent = new Intent();
                intent.setClass(this, ChooseCarActivity.class);
                // The choice comes back through onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    class CarPriceAdapter extends BaseAdapter {
        List<CarPriceBean> list;

        public CarPriceAdapter(List<CarPriceBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a null convertView is inflated; all five fields are rebound on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(CarPriceActivity.this).inflate(R.layout.item_car_price, null);
            }
            CarPriceBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_model)).setText(bean.getModel_name());
            ((TextView) convertView.findViewById(R.id.tv_dealer)).setText(bean.getDealer_name());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("报价：" + bean.getPrice() + "万");
            ((TextView) convertView.findViewById(R.id.tv_avg_price)).setText("均价：" + bean.getAvg_price() + "万");
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(bean.getReport_date());
            return convertView;
        }
    }
}
