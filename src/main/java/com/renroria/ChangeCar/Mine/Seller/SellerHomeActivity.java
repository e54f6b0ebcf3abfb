/*
 * Seller hub screen: four rows each open one seller screen, and the back bar finishes the
 * activity. All four rows share the activity itself as their click listener, and onClick picks the
 * target by view id.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

/**
 * 卖车-中心
 */
public class SellerHomeActivity extends Activity implements View.OnClickListener{
    private SharedPreferencesUtil preferencesUtil;
    private String sellerId;
    private RelativeLayout layout_back;
    private RelativeLayout layout_0,layout_1,layout_2,layout_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Reads the stored seller id from the userInfoFile preferences, or an empty string if none
        // is stored.
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_seller_home);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        // The back bar closes this screen and returns to whatever started it.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerHomeActivity.this.finish();
            }
        });

        // Runs after setContentView, because the lookups inside need the inflated layout.
        initViews();
    }
    private void initViews(){
        layout_0 = (RelativeLayout) findViewById(R.id.layout_0);
        layout_0.setOnClickListener(this);
        layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout_1.setOnClickListener(this);
        layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout_2.setOnClickListener(this);
        layout_3 = (RelativeLayout) findViewById(R.id.layout_3);
        layout_3.setOnClickListener(this);
    }
    /**
     * Each case starts an explicit intent: layout_0 opens BrandManagerActivity, layout_1
     * OldCarManagerActivity, layout_2 ChangeManagerActivity and layout_3 SellerToolActivity. Any
     * other id matches no case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_0:
                Intent intent = new Intent();
                intent.setClass(this,BrandManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_1:
                // No extras are passed; OldCarManagerActivity reads the seller id from preferences
                // on its own.
                Intent intent1 = new Intent();
                intent1.setClass(this,OldCarManagerActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_2:
                Intent intent2 = new Intent();
                intent2.setClass(this,ChangeManagerActivity.class);
                startActivity(intent2);
                break;
            case R.id.layout_3:
                Intent intent3 = new Intent();
                intent3.setClass(this,SellerToolActivity.class);
                startActivity(intent3);
                break;
        }
    }
}
