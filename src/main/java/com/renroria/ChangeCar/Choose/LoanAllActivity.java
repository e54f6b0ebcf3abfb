/*
 * Lets the user price a full-payment purchase of one car and then submit the priced choice as an
 * order. The user's choices live in string fields: a third_fee tier, a touch_fee tier and nine
 * "0"/"1" flags, choose_0 to choose_8. Each change in onClick updates the row icons and calls
 * loadAmountDatas, which posts the current choices to a calculation endpoint and fills the price
 * text views from the returned LoanBean. The submit row asks for confirmation;
 * loadSubmitAmountDatas then posts the amounts held in loanBean, not the choices, to an order
 * endpoint. loanBean and amountRequest are shared by both requests, so only the newest successful
 * calculation is shown or submitted.
 */
package com.renroria.ChangeCar.Choose;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.LoanBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全款购车
 */
public class LoanAllActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_back;
    /**
     * Rows layout_other_fee_0 to _2 pick third_fee as "20", "50" or "100", and rows
     * layout_cup_fee_0 to _2 pick touch_fee as "0.2", "0.5" or "1"; each group works as a single
     * choice.
     */
    private RelativeLayout layout_other_fee_0;
    private RelativeLayout layout_other_fee_1;
    private RelativeLayout layout_other_fee_2;
    private RelativeLayout layout_cup_fee_0;
    private RelativeLayout layout_cup_fee_1;
    private RelativeLayout layout_cup_fee_2;

    /**
     * One toggle row per choose_N flag, matched by index, so layout_choose_3 flips choose_3 and
     * repaints iv_choose_3.
     */
    private RelativeLayout layout_choose_0;
    private RelativeLayout layout_choose_1;
    private RelativeLayout layout_choose_2;
    private RelativeLayout layout_choose_3;
    private RelativeLayout layout_choose_4;
    private RelativeLayout layout_choose_5;
    private RelativeLayout layout_choose_6;
    private RelativeLayout layout_choose_7;
    private RelativeLayout layout_choose_8;

    private RelativeLayout layout_submit;

    /**
     * Tier icons: the picked row shows R.mipmap.choose_1 and the other two in its group show
     * R.mipmap.choose_0.
     */
    private ImageView iv_other_fee_0;
    private ImageView iv_other_fee_1;
    private ImageView iv_other_fee_2;
    private ImageView iv_cup_fee_0;
    private ImageView iv_cup_fee_1;
    private ImageView iv_cup_fee_2;

    /**
     * tv_must_0 to _3 show the mustprice values (p_tax, playcar, cship_tax, coml) and tv_choose_N
     * show the safe value for flag N; they change only when a current calculation succeeds.
     */
    private TextView tv_must_0;
    private TextView tv_must_1;
    private TextView tv_must_2;
    private TextView tv_must_3;
    private TextView tv_choose_0;
    private TextView tv_choose_1;
    private TextView tv_choose_2;
    private TextView tv_choose_3;
    private TextView tv_choose_4;
    private TextView tv_choose_5;
    private TextView tv_choose_6;
    private TextView tv_choose_7;
    private TextView tv_choose_8;
    private TextView tv_size;
    private TextView tv_ma;

    /**
     * Check icons for the nine flags, check_1 when the flag is "1" and check_0 when it is "0".
     */
    private ImageView iv_choose_0;
    private ImageView iv_choose_1;
    private ImageView iv_choose_2;
    private ImageView iv_choose_3;
    private ImageView iv_choose_4;
    private ImageView iv_choose_5;
    private ImageView iv_choose_6;
    private ImageView iv_choose_7;
    private ImageView iv_choose_8;

    /**
     * Taken from the "id" intent extra and sent as nid to the calculation and as newcarid with the
     * order.
     */
    private String car_id;
    private String car_type;
    /**
     * Holds the last picked tier even while choose_0 is "0"; it only reaches the server while
     * choose_0 is "1".
     */
    private String third_fee;
    /**
     * Holds the last picked tier; it is sent as cbsr only while choose_8 is "1".
     */
    private String touch_fee;
    /**
     * Each flag holds only "0" or "1", and onClick flips it by comparing with "1".
     */
    private String choose_0;
    private String choose_1;
    private String choose_2;
    private String choose_3;
    private String choose_4;
    private String choose_5;
    private String choose_6;
    private String choose_7;
    private String choose_8;
    /**
     * Read from shared preferences, so it is the empty string when no user id is stored; it is
     * still sent with the order.
     */
    private String uid;
    /**
     * size and ma come from intent extras and are only shown in tv_size and tv_ma, never sent to
     * the server.
     */
    private String size;
    private String ma;

    private SharedPreferencesUtil preferencesUtil;

    /**
     * Holds the result of the newest successful calculation; loadSubmitAmountDatas reads every
     * amount it sends from here.
     */
    private LoanBean loanBean;
    private int amountRequest; // 最近一次金额计算的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults set below match the first row of each tier group in onClick: third_fee "20" as
        // in layout_other_fee_0 and touch_fee "0.2" as in layout_cup_fee_0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_all);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        car_id = getIntent().getStringExtra("id");
        size = getIntent().getStringExtra("size");
        ma = getIntent().getStringExtra("ma");
        third_fee = "20";
        touch_fee = "0.2";
        // All flags start at "0", so the first calculation sends empty third and cbsr and "0" for
        // every other flag.
        choose_0 = "0";
        choose_1 = "0";
        choose_2 = "0";
        choose_3 = "0";
        choose_4 = "0";
        choose_5 = "0";
        choose_6 = "0";
        choose_7 = "0";
        choose_8 = "0";


        // Views must be bound first, because the calculation's success handler writes straight
        // into the text views.
        setUpViews();
        // Fetches the starting prices; until this reply succeeds loanBean stays null and submit
        // does nothing.
        loadAmountDatas();

    }

    private void setUpViews() {
        // The back row gets its own listener that only closes the screen; every other row is
        // routed to onClick through this.
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        // Submit and all tier and toggle rows share this activity as their listener, which
        // dispatches on the view id.
        layout_submit.setOnClickListener(this);

        layout_other_fee_0 = (RelativeLayout) findViewById(R.id.layout_other_fee_0);
        layout_other_fee_0.setOnClickListener(this);
        layout_other_fee_1 = (RelativeLayout) findViewById(R.id.layout_other_fee_1);
        layout_other_fee_1.setOnClickListener(this);
        layout_other_fee_2 = (RelativeLayout) findViewById(R.id.layout_other_fee_2);
        layout_other_fee_2.setOnClickListener(this);
        layout_cup_fee_0 = (RelativeLayout) findViewById(R.id.layout_cup_fee_0);
        layout_cup_fee_0.setOnClickListener(this);
        layout_cup_fee_1 = (RelativeLayout) findViewById(R.id.layout_cup_fee_1);
        layout_cup_fee_1.setOnClickListener(this);
        layout_cup_fee_2 = (RelativeLayout) findViewById(R.id.layout_cup_fee_2);
        layout_cup_fee_2.setOnClickListener(this);
        layout_choose_0 = (RelativeLayout) findViewById(R.id.layout_choose_0);
        layout_choose_0.setOnClickListener(this);
        layout_choose_1 = (RelativeLayout) findViewById(R.id.layout_choose_1);
        layout_choose_1.setOnClickListener(this);
        layout_choose_2 = (RelativeLayout) findViewById(R.id.layout_choose_2);
        layout_choose_2.setOnClickListener(this);
        layout_choose_3 = (RelativeLayout) findViewById(R.id.layout_choose_3);
        layout_choose_3.setOnClickListener(this);
        layout_choose_4 = (RelativeLayout) findViewById(R.id.layout_choose_4);
        layout_choose_4.setOnClickListener(this);
        layout_choose_5 = (RelativeLayout) findViewById(R.id.layout_choose_5);
        layout_choose_5.setOnClickListener(this);
        layout_choose_6 = (RelativeLayout) findViewById(R.id.layout_choose_6);
        layout_choose_6.setOnClickListener(this);
        layout_choose_7 = (RelativeLayout) findViewById(R.id.layout_choose_7);
        layout_choose_7.setOnClickListener(this);
        layout_choose_8 = (RelativeLayout) findViewById(R.id.layout_choose_8);
        layout_choose_8.setOnClickListener(this);

        iv_other_fee_0 = (ImageView) findViewById(R.id.iv_other_fee_0);
        iv_other_fee_1 = (ImageView) findViewById(R.id.iv_other_fee_1);
        iv_other_fee_2 = (ImageView) findViewById(R.id.iv_other_fee_2);
        iv_cup_fee_0 = (ImageView) findViewById(R.id.iv_cup_fee_0);
        iv_cup_fee_1 = (ImageView) findViewById(R.id.iv_cup_fee_1);
        iv_cup_fee_2 = (ImageView) findViewById(R.id.iv_cup_fee_2);

        tv_must_0 = (TextView) findViewById(R.id.tv_must_0);
        tv_must_1 = (TextView) findViewById(R.id.tv_must_1);
        tv_must_2 = (TextView) findViewById(R.id.tv_must_2);
        tv_must_3 = (TextView) findViewById(R.id.tv_must_3);
        tv_choose_0 = (TextView) findViewById(R.id.tv_choose_0);
        tv_choose_1 = (TextView) findViewById(R.id.tv_choose_1);
        tv_choose_2 = (TextView) findViewById(R.id.tv_choose_2);
        tv_choose_3 = (TextView) findViewById(R.id.tv_choose_3);
        tv_choose_4 = (TextView) findViewById(R.id.tv_choose_4);
        tv_choose_5 = (TextView) findViewById(R.id.tv_choose_5);
        tv_choose_6 = (TextView) findViewById(R.id.tv_choose_6);
        tv_choose_7 = (TextView) findViewById(R.id.tv_choose_7);
        tv_choose_8 = (TextView) findViewById(R.id.tv_choose_8);

        iv_choose_0 = (ImageView) findViewById(R.id.iv_choose_0);
        iv_choose_1 = (ImageView) findViewById(R.id.iv_choose_1);
        iv_choose_2 = (ImageView) findViewById(R.id.iv_choose_2);
        iv_choose_3 = (ImageView) findViewById(R.id.iv_choose_3);
        iv_choose_4 = (ImageView) findViewById(R.id.iv_choose_4);
        iv_choose_5 = (ImageView) findViewById(R.id.iv_choose_5);
        iv_choose_6 = (ImageView) findViewById(R.id.iv_choose_6);
        iv_choose_7 = (ImageView) findViewById(R.id.iv_choose_7);
        iv_choose_8 = (ImageView) findViewById(R.id.iv_choose_8);

        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_ma = (TextView) findViewById(R.id.tv_ma);
        // Shown as received, with no formatting or check.
        tv_size.setText(size);
        tv_ma.setText(ma);
    }

    /**
     * 请求金额数据
     */
    private void loadAmountDatas() {
        // third and cbsr are gated by flags: with choose_0 "1" and third_fee "50" the body carries
        // third=50, but with choose_0 "0" it carries third="" whatever tier is picked; choose_8
        // gates touch_fee into cbsr the same way.
        String params_third="";
        String params_touch="";
        if(choose_0.equals("1")){
            params_third=third_fee;
        }
        if(choose_8.equals("1")){
            params_touch=touch_fee;
        }
        // The other seven flags go in as raw "0"/"1" values, for example choose_1 as nfli and
        // choose_6 as wr; this pairing matches the order in which the safe values are written back
        // to tv_choose_N.
        FormBody body = new FormBody.Builder()
                .add("buy_type", "1")
                .add("nid", car_id)
                .add("perc", "")
                .add("year","")
                .add("third", params_third)
                .add("lose", choose_2)
                .add("ratl", choose_3)
                .add("scll", choose_4)
                .add("edsi", choose_5)
                .add("nfli", choose_1)
                .add("carperson", choose_7)
                .add("cbsr", params_touch)
                .add("wr", choose_6)
                .build();
        Log.i("----------------", car_id);
        // Each selection change starts its own request and nothing cancels earlier ones; only the
        // reply to the latest one is used. loanBean is cleared here, so the amounts of the previous
        // selection can no longer be submitted. On a network error the user is told, and the text
        // views keep their previous values.
        loanBean = null;
        // Tags the request: three fast taps give calculations 1, 2 and 3, so a reply to 1 that
        // arrives after 3 has started sees 1 != 3 and is dropped.
        final int calculation = ++amountRequest;
        OkHttpUtils.getInstance(LoanAllActivity.this).asyncPost("http://app.carshop.example/hhtappv2/Calculatedamount/amount", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
                Toast.makeText(LoanAllActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                // Checked before anything is parsed, so a stale reply can neither repaint the text
                // views nor set loanBean.
                if (calculation != amountRequest) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is missing or not a number, so such a reply
                    // takes the error branch.
                    int code = jsonObject.optInt("code");
                    // Any code other than 1 shows the server's msg and leaves loanBean empty, so
                    // nothing can be submitted until a later calculation succeeds.
                    if (code == 1) {
                        // optJSONObject yields null when "data" is absent or not an object, and
                        // that null is handed to the LoanBean constructor as is.
                        JSONObject json_datas = jsonObject.optJSONObject("data");
                        // loanBean is set only here and cleared when a calculation starts, so it
                        // stays null until a reply succeeds.
                        loanBean = new LoanBean(json_datas);
                        // Fills the four must views first, then the nine safe views in flag order,
                        // all from the same newly built loanBean.
                        tv_must_0.setText(loanBean.getMustprice().getP_tax());
                        tv_must_1.setText(loanBean.getMustprice().getPlaycar());
                        tv_must_2.setText(loanBean.getMustprice().getCship_tax());
                        tv_must_3.setText(loanBean.getMustprice().getComl());
                        tv_choose_0.setText(loanBean.getSafe().getThird());
                        tv_choose_1.setText(loanBean.getSafe().getNfli());
                        tv_choose_2.setText(loanBean.getSafe().getLose());
                        tv_choose_3.setText(loanBean.getSafe().getRatl());
                        tv_choose_4.setText(loanBean.getSafe().getScll());
                        tv_choose_5.setText(loanBean.getSafe().getEdsi());
                        tv_choose_6.setText(loanBean.getSafe().getWr());
                        tv_choose_7.setText(loanBean.getSafe().getCarperson());
                        tv_choose_8.setText(loanBean.getSafe().getCbsr());
                    } else {
                        // optString yields an empty string when "msg" is missing, so the toast may
                        // be blank.
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(LoanAllActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; the screen keeps its earlier values and
                    // loanBean stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求确定方案
     */
    private void loadSubmitAmountDatas() {
        // amounts not loaded yet, still on their way or their calculation failed
        if (loanBean == null) {
            return;
        }
        String params_third="";
        String params_touch="";
        if(choose_0.equals("1")){
            params_third=third_fee;
        }
        if(choose_8.equals("1")){
            params_touch=touch_fee;
        }
        // The submitted amounts come only from loanBean, the last successful calculation, not from
        // the choose_N flags or fee fields. Both sf_sfall and sfall take getSfall().
        FormBody body = new FormBody.Builder()
                .add("uid", uid)
                .add("buytype", "1")
                .add("newcarid", car_id)
                .add("perc", "")
                .add("sf_price", loanBean.getFq().getSf_price())
                .add("dk_price", loanBean.getFq().getDk_price())
                .add("year","")
                .add("month_price", loanBean.getFq().getMonth_price())
                .add("p_tax", loanBean.getMustprice().getP_tax())
                .add("playcar", loanBean.getMustprice().getPlaycar())
                .add("cship_tax", loanBean.getMustprice().getCship_tax())
                .add("coml", loanBean.getMustprice().getComl())
                .add("third",loanBean.getSafe().getThird() )
                .add("lose", loanBean.getSafe().getLose())
                .add("ratl", loanBean.getSafe().getRatl())
                .add("scll", loanBean.getSafe().getScll())
                .add("edsi", loanBean.getSafe().getEdsi())
                .add("nfli", loanBean.getSafe().getNfli())
                .add("carperson",loanBean.getSafe().getCarperson() )
                .add("cbsr", loanBean.getSafe().getCbsr())
                .add("wr", loanBean.getSafe().getWr())
                .add("sf_sfall", loanBean.getSfall())
                .add("must", loanBean.getMustprice().getMust())
                .add("commerce", loanBean.getSafe().getCommerce())
                .add("sfall",loanBean.getSfall())
                .build();
        Log.i("----------------", car_id);
        // The order is sent only after the user confirms in the dialog opened by onClick; a
        // network error shows a toast and leaves loanBean as it was, so the user can try again.
        OkHttpUtils.getInstance(LoanAllActivity.this).asyncPost("https://app.carshop.example/hhtappv2/Order1/permutation", body, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
                Toast.makeText(LoanAllActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // code 1 shows the server message and closes the screen; any other code shows
                    // the message and keeps the screen open with the same loanBean.
                    if (code == 1) {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(LoanAllActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(LoanAllActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the screen stays open and
                    // nothing is shown to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tier rows set a fee and repaint the three icons of their group; toggle rows flip a flag and
     * its check icon; every case except submit then starts a new calculation. An id with no
     * matching case does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_submit:
                // Nothing is sent until the positive button is pressed, and the negative button
                // only closes the dialog.
                new AlertDialog.Builder(LoanAllActivity.this).setTitle(null).setMessage("确定提交").setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs with whatever loanBean holds at that moment; if a
                                // calculation started after the last success, loanBean is null and
                                // the tap is ignored.
                                loadSubmitAmountDatas();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                break;
            case R.id.layout_other_fee_0:
                // Picking a tier recalculates even when choose_0 is "0"; the body then still sends
                // third empty, so the prices stay the same, but loanBean is cleared until the
                // reply arrives.
                third_fee = "20";
                iv_other_fee_0.setImageResource(R.mipmap.choose_1);
                iv_other_fee_1.setImageResource(R.mipmap.choose_0);
                iv_other_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_other_fee_1:
                third_fee = "50";
                iv_other_fee_0.setImageResource(R.mipmap.choose_0);
                iv_other_fee_1.setImageResource(R.mipmap.choose_1);
                iv_other_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_other_fee_2:
                third_fee = "100";
                iv_other_fee_0.setImageResource(R.mipmap.choose_0);
                iv_other_fee_1.setImageResource(R.mipmap.choose_0);
                iv_other_fee_2.setImageResource(R.mipmap.choose_1);
                loadAmountDatas();
                break;
            case R.id.layout_cup_fee_0:
                // Same pattern as the third_fee rows, but gated by choose_8: with choose_8 "1",
                // picking layout_cup_fee_1 sends cbsr=0.5.
                touch_fee = "0.2";
                iv_cup_fee_0.setImageResource(R.mipmap.choose_1);
                iv_cup_fee_1.setImageResource(R.mipmap.choose_0);
                iv_cup_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_cup_fee_1:
                touch_fee = "0.5";
                iv_cup_fee_0.setImageResource(R.mipmap.choose_0);
                iv_cup_fee_1.setImageResource(R.mipmap.choose_1);
                iv_cup_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_cup_fee_2:
                touch_fee = "1";
                iv_cup_fee_0.setImageResource(R.mipmap.choose_0);
                iv_cup_fee_1.setImageResource(R.mipmap.choose_0);
                iv_cup_fee_2.setImageResource(R.mipmap.choose_1);
                loadAmountDatas();
                break;

            case R.id.layout_choose_0:
                // Besides its own flag, choose_0 decides whether third_fee is sent at all, so
                // turning it on sends the tier that is already picked, "20" by default.
                if (choose_0.equals("1")) {
                    choose_0 = "0";
                    iv_choose_0.setImageResource(R.mipmap.check_0);
                } else {
                    choose_0 = "1";
                    iv_choose_0.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_1:
                // Flags 1 to 7 go to the server as they are, so turning choose_1 on sends nfli=1
                // in the next calculation.
                if (choose_1.equals("1")) {
                    choose_1 = "0";
                    iv_choose_1.setImageResource(R.mipmap.check_0);
                } else {
                    choose_1 = "1";
                    iv_choose_1.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_2:
                if (choose_2.equals("1")) {
                    choose_2 = "0";
                    iv_choose_2.setImageResource(R.mipmap.check_0);
                } else {
                    choose_2 = "1";
                    iv_choose_2.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_3:
                if (choose_3.equals("1")) {
                    choose_3 = "0";
                    iv_choose_3.setImageResource(R.mipmap.check_0);
                } else {
                    choose_3 = "1";
                    iv_choose_3.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_4:
                if (choose_4.equals("1")) {
                    choose_4 = "0";
                    iv_choose_4.setImageResource(R.mipmap.check_0);
                } else {
                    choose_4 = "1";
                    iv_choose_4.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_5:
                if (choose_5.equals("1")) {
                    choose_5 = "0";
                    iv_choose_5.setImageResource(R.mipmap.check_0);
                } else {
                    choose_5 = "1";
                    iv_choose_5.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_6:
                if (choose_6.equals("1")) {
                    choose_6 = "0";
                    iv_choose_6.setImageResource(R.mipmap.check_0);
                } else {
                    choose_6 = "1";
                    iv_choose_6.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_7:
                if (choose_7.equals("1")) {
                    choose_7 = "0";
                    iv_choose_7.setImageResource(R.mipmap.check_0);
                } else {
                    choose_7 = "1";
                    iv_choose_7.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
            case R.id.layout_choose_8:
                // Besides its own flag, choose_8 decides whether touch_fee is sent as cbsr, so
                // turning it on sends the tier already picked, "0.2" by default.
                if (choose_8.equals("1")) {
                    choose_8 = "0";
                    iv_choose_8.setImageResource(R.mipmap.check_0);
                } else {
                    choose_8 = "1";
                    iv_choose_8.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;
        }
    }

}
