/*
 * Shows one news article. The id from the "id" extra is appended as a query parameter to
 * AllUrl.资讯详情, and the data object of a code 1 reply fills the title, the cover image and the
 * HTML-rendered body. Other codes show the server msg as a toast, unparsable replies show a fixed
 * message, and a transport failure is only logged.
 */
package com.renroria.ChangeCar.Home;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.NewsDetailsBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends Activity {
    private RelativeLayout layout_back;
    private TextView tv_title;
    private ImageView iv_cover;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        tv_title = findViewById(R.id.tv_title);
        iv_cover = findViewById(R.id.iv_cover);
        tv_content = findViewById(R.id.tv_content);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getStringExtra yields null when no id was passed; string concatenation then makes the
        // URL end in "?id=null".
        loadNewsDetails(getIntent().getStringExtra("id"));
    }

    private void loadNewsDetails(String id) {
        String url = AllUrl.资讯详情 + "?id=" + id;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A failed request only logs, so the title, image and body stay as the layout
                // defines them.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        // Unlike the optXxx calls, getJSONObject throws when data is missing or
                        // not an object. That case falls into the catch and shows the network
                        // error toast.
                        NewsDetailsBean bean = new NewsDetailsBean(object.getJSONObject("data"));
                        tv_title.setText(bean.getTitle());
                        // The launcher background drawable is shown if the cover fails to load.
                        Picasso.with(NewsDetailsActivity.this).load(bean.getCover()).error(R.drawable.ic_launcher_background).into(iv_cover);
                        // Html.fromHtml renders the content's tags as styled text instead of
                        // showing them raw.
                        tv_content.setText(Html.fromHtml(bean.getContent()));
                    } else {
                        Toast.makeText(NewsDetailsActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(NewsDetailsActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
