/*
 * Shows the news list. onCreate wires the back bar and starts one GET to AllUrl.资讯列表. When the
 * reply has code 1, its data array becomes NewsBean rows in NewsAdapter, and tapping a row opens
 * NewsDetailsActivity with that item's id in the "id" extra. Any other code shows the server msg
 * as a toast, an unparsable reply shows a fixed network error toast, and a transport failure is
 * only logged.
 */
package com.renroria.ChangeCar.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.NewsBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity {
    private RelativeLayout layout_back;
    private ListView list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        list_view = findViewById(R.id.list_view);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called after list_view is found, because the callback sets its adapter.
        loadNewsDatas();
    }

    private void loadNewsDatas() {
        String url = AllUrl.资讯列表;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A transport failure only logs: the list stays empty and the user sees no
                // message.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 for a missing or non-numeric code, so such replies take the
                    // toast branch.
                    if (object.optInt("code") == 1) {
                        JSONArray data = object.optJSONArray("data");
                        List<NewsBean> list = new ArrayList<>();
                        // The data != null test lets a missing or non-array data give an empty
                        // list instead of throwing. A code 1 reply with no data therefore shows an
                        // empty screen.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(new NewsBean(data.optJSONObject(i)));
                        }
                        // Each load sets a fresh adapter rather than updating an existing one.
                        list_view.setAdapter(new NewsAdapter(list));
                    } else {
                        Toast.makeText(NewsActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Reached at least when result cannot be parsed as a JSON object.
                    Toast.makeText(NewsActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class NewsAdapter extends BaseAdapter {
        List<NewsBean> list;

        public NewsAdapter(List<NewsBean> list) {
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
            // The row position doubles as the id; the adapter has no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so only a null convertView is inflated. Every field below is
            // rebound on each call, so a reused row never keeps the previous item's text or image.
            if (convertView == null) {
                convertView = LayoutInflater.from(NewsActivity.this).inflate(R.layout.item_news, null);
            }
            // Declared final so the click listener below can capture this row's bean.
            final NewsBean bean = list.get(position);
            ImageView iv_cover = convertView.findViewById(R.id.iv_cover);
            TextView tv_title = convertView.findViewById(R.id.tv_title);
            TextView tv_sectitle = convertView.findViewById(R.id.tv_sectitle);
            TextView tv_read = convertView.findViewById(R.id.tv_read);
            // If the cover URL fails to load, the launcher background drawable is shown instead.
            Picasso.with(NewsActivity.this).load(bean.getCover()).error(R.drawable.ic_launcher_background).into(iv_cover);
            tv_title.setText(bean.getTitle());
            tv_sectitle.setText(bean.getSectitle());
            // Example: a record of 120 shows as "120次浏览".
            tv_read.setText(bean.getRecord() + "次浏览");
            // A new listener is set on every bind and replaces the one from the row's earlier
            // position, so a tap always opens the bean currently bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // NewsDetailsActivity reads this extra with getStringExtra("id").
                    intent.putExtra("id", bean.getId());
                    intent.setClass(NewsActivity.this, NewsDetailsActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
