/*
 * Seller tools screen with two rows, which open a price lookup screen and the old-car estimate
 * screen, and a back bar that finishes the activity; the activity itself handles both row clicks.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renroria.ChangeCar.Mine.CarPriceActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

/**
 * 卖车-卖家工具
 */
public class SellerToolActivity extends Activity implements View.OnClickListener{
    private SharedPreferencesUtil preferencesUtil;
    private String sellerId;
    private RelativeLayout layout_back;
    private RelativeLayout layout_tool_0,layout_tool_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // The seller id comes from the same userInfoFile preferences as on the other seller
        // screens, and defaults to an empty string.
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_seller_toll);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerToolActivity.this.finish();
            }
        });

        // Both tool rows register the activity as their listener once the layout is set.
        layout_tool_0 = (RelativeLayout) findViewById(R.id.layout_tool_0);
        layout_tool_0.setOnClickListener(this);
        layout_tool_1 = (RelativeLayout) findViewById(R.id.layout_tool_1);
        layout_tool_1.setOnClickListener(this);

    }

    /**
     * layout_tool_0 starts CarPriceActivity and layout_tool_1 starts OldCarEstimateActivity, each
     * with an explicit intent and no extras; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_tool_0:
                Intent intent0 = new Intent();
                intent0.setClass(this, CarPriceActivity.class);
                startActivity(intent0);
                break;
            case R.id.layout_tool_1:
                Intent intent1 = new Intent();
                intent1.setClass(this, OldCarEstimateActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
