/*
 * Displays seven valuation figures handed over by the launching screen, each followed by the 万元
 * unit, and finishes when the back bar is tapped. Each value is read once in onCreate and never
 * changes.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

public class EstimateShowActivity extends Activity {

    private RelativeLayout layout_back;
    private TextView tv_result_0, tv_result_1, tv_result_2, tv_result_3, tv_result_4, tv_result_5, tv_result_6;

    private SharedPreferencesUtil preferencesUtil;
    /**
     * The seller id read into this field is not used by any of the code that follows.
     */
    private String sellerId; // 商家ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil = new SharedPreferencesUtil(this);
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_estimate_show);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras "result_0" to "result_6" map one-to-one, in order, to tv_result_0 to
        // tv_result_6. An extra that is missing gives null.
        String price_0 = getIntent().getStringExtra("result_0");
        String price_1 = getIntent().getStringExtra("result_1");
        String price_2 = getIntent().getStringExtra("result_2");
        String price_3 = getIntent().getStringExtra("result_3");
        String price_4 = getIntent().getStringExtra("result_4");
        String price_5 = getIntent().getStringExtra("result_5");
        String price_6 = getIntent().getStringExtra("result_6");

        tv_result_0 = (TextView) findViewById(R.id.tv_result_0);
        tv_result_1 = (TextView) findViewById(R.id.tv_result_1);
        tv_result_2 = (TextView) findViewById(R.id.tv_result_2);
        tv_result_3 = (TextView) findViewById(R.id.tv_result_3);
        tv_result_4 = (TextView) findViewById(R.id.tv_result_4);
        tv_result_5 = (TextView) findViewById(R.id.tv_result_5);
        tv_result_6 = (TextView) findViewById(R.id.tv_result_6);

        // String concatenation appends the unit as given. Example: "12.5" shows as "12.5万元", and a
        // missing extra shows as "null万元".
        tv_result_0.setText(price_0 + "万元");
        tv_result_1.setText(price_1 + "万元");
        tv_result_2.setText(price_2 + "万元");
        tv_result_3.setText(price_3 + "万元");
        tv_result_4.setText(price_4 + "万元");
        tv_result_5.setText(price_5 + "万元");
        tv_result_6.setText(price_6 + "万元");

    }
}
