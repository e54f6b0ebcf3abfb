/*
 * Shows the car models the current seller can add, fetched once from the server, and hands the
 * tapped row back to the calling activity. onCreate reads sellerId from preferences before the
 * request is built. loadAddBrandListDatas then posts it and, on a code of 1, wraps each element of
 * the data array in an AddBrandBean and installs a new AddBrandViewAdapt. Tapping a row sets
 * result code 2002 with the extras content, add_id and add_bid, then finishes. Leaving through the
 * back row finishes without that result, so the caller sees no choice.
 */
package com.renroria.ChangeCar.Mine.Seller;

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

import com.renroria.ChangeCar.Bean.AddBrandBean;
import com.renroria.ChangeCar.R;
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

public class AddBrandActivity extends Activity {

    ListView listView;
    private List<AddBrandBean> beanList;
    private AddBrandViewAdapt adapt;
    private RelativeLayout layout_back;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read from the userInfoFile preferences under the key sellerId, with an empty string when
     * absent, and posted unchanged as the id form field.
     */
    private String sellerId;
    /**
     * The row choice is kept as strings because it travels as Intent string extras; these are set
     * only in a row's click handler, just before finishing.
     */
    private String add_id;
    private String add_bid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");
        setContentView(R.layout.activity_add_brand);
        listView = (ListView)findViewById(R.id.list_view);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBrandActivity.this.finish();
            }
        });

        loadAddBrandListDatas();
    }

    /**
     * Posts id=sellerId and fills the list from the reply. Any code other than 1 shows the reply's
     * msg as a toast. A transport failure only logs the request, and a malformed body only prints
     * the stack trace, so the list stays empty in either case.
     */
    private void loadAddBrandListDatas() {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/add";
        Log.i("----------------", url);
        FormBody body = new FormBody.Builder()
                .add("id", sellerId)
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(AddBrandActivity.this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONArray datads = jsonObject.optJSONArray("data");
                        // A new list and adapter are built for each reply rather than updating
                        // existing ones, so a repeated load replaces all rows at once.
                        List<AddBrandBean> list = new ArrayList<>();
                        for (int i = 0; i < datads.length(); i++) {
                            AddBrandBean addBrandBean= new AddBrandBean(datads.optJSONObject(i));
                            list.add(addBrandBean);
                        }
                        adapt = new AddBrandViewAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }
                    else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(AddBrandActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over the list it is given; item ids are simply positions.
     */
    class AddBrandViewAdapt extends BaseAdapter {

        List<AddBrandBean> list;

        public AddBrandViewAdapt(List<AddBrandBean> list) {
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
            ViewHolder holder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when there is no row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddBrandActivity.this).inflate(R.layout.item_choose_third, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AddBrandBean bean = list.get(position);
            // The label joins the three strings with no separator; for example brand A, series B
            // and model C give ABC.
            String carall = bean.getBrandname() + bean.getSeries() + bean.getMocar();

            holder.tv_car.setText(carall);

            // The listener is rebound on every call, so a recycled row acts on its current bean
            // and not on the one it was first inflated for.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add_id = String.valueOf(bean.getId());
                    add_bid = String.valueOf(bean.getBid());
                    String content = bean.getBrandname() + bean.getSeries() + bean.getMocar();
                    Intent intent = new Intent();
                    intent.putExtra("content",content);
                    intent.putExtra("add_id",add_id);
                    intent.putExtra("add_bid",add_bid);
                    // 2002 is the result code that BrandManagerActivity matches together with its
                    // request code 1002; the ids are turned into strings with String.valueOf.
                    AddBrandActivity.this.setResult(2002,intent);
                    AddBrandActivity.this.finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_car;
        }
    }
}
