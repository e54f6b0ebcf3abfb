/*
 * Shows a loan and insurance quote screen for one car and lets the user change the options and
 * submit an order. Each tap on an option row updates a string field and its check icon, then calls
 * loadAmountDatas, which posts all current options to the server and fills the price text views
 * from the reply. That reply is kept in loanBean, and submitting reads its amounts, not the local
 * fields. A request counter and the clearing of loanBean make sure only the newest quote is shown
 * or submitted.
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
 * Implements View.OnClickListener so that one onClick switch handles every option row and the
 * submit row; the back row has its own listener.
 */
public class LoanActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_back;
    /**
     * The option rows come in four groups of three (first_fee, other_fee, cup_fee, loan_fee). Each
     * row has an icon, and onClick sets exactly one icon per group to choose_1 and the other two
     * to choose_0.
     */
    private RelativeLayout layout_first_fee_0;
    private RelativeLayout layout_first_fee_1;
    private RelativeLayout layout_first_fee_2;
    private ImageView iv_first_fee_0;
    private ImageView iv_first_fee_1;
    private ImageView iv_first_fee_2;
    private RelativeLayout layout_other_fee_0;
    private RelativeLayout layout_other_fee_1;
    private RelativeLayout layout_other_fee_2;
    private ImageView iv_other_fee_0;
    private ImageView iv_other_fee_1;
    private ImageView iv_other_fee_2;
    private RelativeLayout layout_cup_fee_0;
    private RelativeLayout layout_cup_fee_1;
    private RelativeLayout layout_cup_fee_2;
    private RelativeLayout layout_loan_fee_0;
    private RelativeLayout layout_loan_fee_1;
    private RelativeLayout layout_loan_fee_2;
    private ImageView iv_cup_fee_0;
    private ImageView iv_cup_fee_1;
    private ImageView iv_cup_fee_2;
    private ImageView iv_loan_fee_0;
    private ImageView iv_loan_fee_1;
    private ImageView iv_loan_fee_2;
    /**
     * The price, must and choose text views are only written from a successful quote reply in
     * loadAmountDatas, never from local values.
     */
    private TextView tv_price_0;
    private TextView tv_price_1;
    private TextView tv_price_2;
    private TextView tv_price_3;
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
    /**
     * The nine choose rows are independent toggles, unlike the three-way fee groups; each one
     * flips the matching choose_N string.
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
    private ImageView iv_choose_0;
    private ImageView iv_choose_1;
    private ImageView iv_choose_2;
    private ImageView iv_choose_3;
    private ImageView iv_choose_4;
    private ImageView iv_choose_5;
    private ImageView iv_choose_6;
    private ImageView iv_choose_7;
    private ImageView iv_choose_8;
    private TextView tv_size;
    private TextView tv_ma;

    /**
     * uid is read once in onCreate and is only used as the "uid" field of the order request.
     */
    private SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * car_id comes from the "id" intent extra and is sent as "nid" when quoting and as "newcarid"
     * when ordering.
     */
    private String car_id;
    private String size;
    private String ma;

    /**
     * The fee fields hold the exact strings posted to the server; onClick assigns them only from
     * fixed literals, such as "0.1"/"0.2"/"0.3" for first_fee.
     */
    private String first_fee;
    private String month_fee;
    private String third_fee;
    private String touch_fee;

    //主险是否选择，0是不选，1是选择
    private String choose_0;
    /**
     * choose_1 to choose_8 follow the same "1"/"0" convention as choose_0 and are posted as flags.
     * choose_1 goes to nfli, 2 to lose, 3 to ratl, 4 to scll, 5 to edsi, 6 to wr and 7 to
     * carperson, while choose_8 only gates the cbsr amount.
     */
    private String choose_1;
    private String choose_2;
    private String choose_3;
    private String choose_4;
    private String choose_5;
    private String choose_6;
    private String choose_7;
    private String choose_8;

    /**
     * Holds the last accepted quote reply. It is null before the first success and after each new
     * request starts, and loadSubmitAmountDatas refuses to run while it is null.
     */
    private LoanBean loanBean;
    /**
     * Incremented by each loadAmountDatas call; a reply is used only if the number captured for it
     * still equals this field.
     */
    private int amountRequest; // 最近一次金额计算的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Falls back to an empty uid when the preference is missing, so an order would then be
        // posted with an empty uid.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        // getStringExtra returns null for an extra that was not passed, so car_id, size and ma can
        // be null.
        car_id = getIntent().getStringExtra("id");
        size = getIntent().getStringExtra("size");
        ma = getIntent().getStringExtra("ma");
        // These defaults equal the values of layout_first_fee_0, layout_loan_fee_2,
        // layout_other_fee_1 and layout_cup_fee_0 in onClick. If they are changed, the initial
        // icons no longer match what is sent.
        first_fee = "0.1";
        month_fee = "3";
        third_fee = "50";
        touch_fee = "0.2";
        // Every coverage starts selected, so the first quote includes third and cbsr amounts.
        choose_0 = "1";
        choose_1 = "1";
        choose_2 = "1";
        choose_3 = "1";
        choose_4 = "1";
        choose_5 = "1";
        choose_6 = "1";
        choose_7 = "1";
        choose_8 = "1";
        // setUpViews must run before loadAmountDatas, because the quote callback writes into the
        // text view fields assigned there.
        setUpViews();
        // Requests the first quote at once so the screen shows prices before any tap.
        loadAmountDatas();
    }

    private void setUpViews() {
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        // Back only closes the screen; nothing is submitted and no quote state is saved.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_first_fee_0 = (RelativeLayout) findViewById(R.id.layout_first_fee_0);
        layout_first_fee_0.setOnClickListener(this);
        layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        layout_first_fee_1 = (RelativeLayout) findViewById(R.id.layout_first_fee_1);
        layout_first_fee_1.setOnClickListener(this);
        layout_first_fee_2 = (RelativeLayout) findViewById(R.id.layout_first_fee_2);
        layout_first_fee_2.setOnClickListener(this);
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
        layout_loan_fee_0 = (RelativeLayout) findViewById(R.id.layout_loan_fee_0);
        layout_loan_fee_0.setOnClickListener(this);
        layout_loan_fee_1 = (RelativeLayout) findViewById(R.id.layout_loan_fee_1);
        layout_loan_fee_1.setOnClickListener(this);
        layout_loan_fee_2 = (RelativeLayout) findViewById(R.id.layout_loan_fee_2);
        layout_loan_fee_2.setOnClickListener(this);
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
        iv_first_fee_0 = (ImageView) findViewById(R.id.iv_first_fee_0);
        iv_first_fee_1 = (ImageView) findViewById(R.id.iv_first_fee_1);
        iv_first_fee_2 = (ImageView) findViewById(R.id.iv_first_fee_2);
        iv_other_fee_0 = (ImageView) findViewById(R.id.iv_other_fee_0);
        iv_other_fee_1 = (ImageView) findViewById(R.id.iv_other_fee_1);
        iv_other_fee_2 = (ImageView) findViewById(R.id.iv_other_fee_2);
        iv_cup_fee_0 = (ImageView) findViewById(R.id.iv_cup_fee_0);
        iv_cup_fee_1 = (ImageView) findViewById(R.id.iv_cup_fee_1);
        iv_cup_fee_2 = (ImageView) findViewById(R.id.iv_cup_fee_2);
        iv_loan_fee_0 = (ImageView) findViewById(R.id.iv_loan_fee_0);
        iv_loan_fee_1 = (ImageView) findViewById(R.id.iv_loan_fee_1);
        iv_loan_fee_2 = (ImageView) findViewById(R.id.iv_loan_fee_2);
        tv_price_0 = (TextView) findViewById(R.id.tv_price_0);
        tv_price_1 = (TextView) findViewById(R.id.tv_price_1);
        tv_price_2 = (TextView) findViewById(R.id.tv_price_2);
        tv_price_3 = (TextView) findViewById(R.id.tv_price_3);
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
        // size and ma are shown exactly as passed in the intent and are never sent to the server.
        tv_size.setText(size);
        tv_ma.setText(ma);
    }

    @Override
    public void onClick(View v) {
        // Each case sets state first and then calls loadAmountDatas, so the request posts the new
        // value. The submit case does not recalculate.
        switch (v.getId()) {
            // The down payment group: first_fee is posted as "perc" in both the quote and the
            // order.
            case R.id.layout_first_fee_0:
                first_fee = "0.1";
                iv_first_fee_0.setImageResource(R.mipmap.choose_1);
                iv_first_fee_1.setImageResource(R.mipmap.choose_0);
                iv_first_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_first_fee_1:
                first_fee = "0.2";
                iv_first_fee_0.setImageResource(R.mipmap.choose_0);
                iv_first_fee_1.setImageResource(R.mipmap.choose_1);
                iv_first_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_first_fee_2:
                first_fee = "0.3";
                iv_first_fee_0.setImageResource(R.mipmap.choose_0);
                iv_first_fee_1.setImageResource(R.mipmap.choose_0);
                iv_first_fee_2.setImageResource(R.mipmap.choose_1);
                loadAmountDatas();
                break;

            // The third-party group: third_fee is sent only while choose_0 is "1". For example,
            // picking this row with choose_0 at "0" changes nothing in the request, because
            // "third" stays empty.
            case R.id.layout_other_fee_0:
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

            // The cup_fee group sets touch_fee, which is sent as "cbsr" only while choose_8 is
            // "1".
            case R.id.layout_cup_fee_0:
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

            // month_fee is posted under the key "year", with values 1, 2 or 3.
            case R.id.layout_loan_fee_0:
                month_fee = "1";
                iv_loan_fee_0.setImageResource(R.mipmap.choose_1);
                iv_loan_fee_1.setImageResource(R.mipmap.choose_0);
                iv_loan_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_loan_fee_1:
                month_fee = "2";
                iv_loan_fee_0.setImageResource(R.mipmap.choose_0);
                iv_loan_fee_1.setImageResource(R.mipmap.choose_1);
                iv_loan_fee_2.setImageResource(R.mipmap.choose_0);
                loadAmountDatas();
                break;
            case R.id.layout_loan_fee_2:
                month_fee = "3";
                iv_loan_fee_0.setImageResource(R.mipmap.choose_0);
                iv_loan_fee_1.setImageResource(R.mipmap.choose_0);
                iv_loan_fee_2.setImageResource(R.mipmap.choose_1);
                loadAmountDatas();
                break;

            // Each toggle flips between "1"/check_1 and "0"/check_0, then requests a new quote;
            // two taps restore the original state and cost two requests.
            case R.id.layout_choose_0:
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
                if (choose_8.equals("1")) {
                    choose_8 = "0";
                    iv_choose_8.setImageResource(R.mipmap.check_0);
                } else {
                    choose_8 = "1";
                    iv_choose_8.setImageResource(R.mipmap.check_1);
                }
                loadAmountDatas();
                break;

            // Submitting asks for confirmation first; only the positive button calls
            // loadSubmitAmountDatas.
            case R.id.layout_submit:
                new AlertDialog.Builder(this).setTitle(null).setMessage("确定提交").setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                                // Sends whatever quote is stored at that moment; if a
                                // recalculation is still pending, loanBean is null and the call
                                // returns without a request.
                                loadSubmitAmountDatas();
                            }

                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮

                    // The negative button does nothing but let the dialog close.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {// 响应事件
                    }

                }).create().show();// 创建对话框并显示
                break;
        }

    }

    /**
     * 获取车辆贷款信息
     */
    private void loadAmountDatas() {
        //第三方责任保险
        String third_price = "";
        // When choose_0 is "0" the "third" field is posted as an empty string, not "0". For
        // example, choose_0 "1" with other_fee_2 posts "100", and choose_0 "0" posts "".
        if (choose_0.equals("1"))
            third_price = third_fee;
        //车辆自燃责任保险保额
        String zirn = "";
        // Same rule for cbsr: touch_fee "0.5" is posted when choose_8 is "1", otherwise "".
        if (choose_8.equals("1"))
            zirn = touch_fee;

        // buy_type is always "0" here. The choose_N flags go straight in, so the form always
        // carries every key even when a coverage is off.
        FormBody formBody = new FormBody.Builder()
                .add("buy_type", "0")
                .add("nid", car_id)
                .add("perc", first_fee)
                .add("year", month_fee)
                .add("third", third_price)
                .add("lose", choose_2)
                .add("ratl", choose_3)
                .add("scll", choose_4)
                .add("edsi", choose_5)
                .add("nfli", choose_1)
                .add("carperson", choose_7)
                .add("cbsr", zirn)
                .add("wr", choose_6)
                .build();
        Log.i("----------------", car_id);
        // 新选项的金额返回前，旧金额不能再提交；较早请求的回复不再采用
        loanBean = null;
        // Example: two taps in quick succession give requests 1 and 2. When reply 1 arrives
        // amountRequest is already 2, so it is dropped and only reply 2 fills the views and
        // loanBean.
        final int calculation = ++amountRequest;
        OkHttpUtils.getInstance(this).asyncPost("http://app.carloan.example/hhtappv2/Calculatedamount/amount", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A failed request only shows a toast. loanBean stays null from the clearing
                // above, so submitting does nothing until a later quote succeeds.
                Log.i("----------------", request.toString());
                Toast.makeText(LoanActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String s) {
                Log.i("+++++++++++++++++", s);
                // The staleness check runs before any parsing, so an older reply can never
                // overwrite newer prices or loanBean.
                if (calculation != amountRequest) {
                    return;
                }
                try {
                    JSONObject m_result_data = new JSONObject(s);
                    // Only code 1 counts as success; optInt gives 0 when "code" is missing, so
                    // such a reply takes the msg branch.
                    if (m_result_data.optInt("code") == 1) {
                        JSONObject js = m_result_data.optJSONObject("data");
                        // loanBean is set before the views, and its fq, mustprice and safe parts
                        // supply every displayed amount and later every order amount.
                        loanBean = new LoanBean(js);
                        tv_price_0.setText(loanBean.getFq().getSf_price());
                        tv_price_1.setText(loanBean.getFq().getDk_price());
                        tv_price_2.setText(loanBean.getFq().getMonth_price());
                        // tv_price_3 shows sfall, which the order posts twice, as "sf_sfall" and
                        // "sfall".
                        tv_price_3.setText(loanBean.getSfall());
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
                        // On a non-success code loanBean stays null, so the user sees the server
                        // message and cannot submit this quote.
                        String msg = m_result_data.optString("msg");
                        Toast.makeText(LoanActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; no toast appears and loanBean
                    // stays null.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 添加订单
     */
    private void loadSubmitAmountDatas() {
        //第三方责任保险保额
        String third_price = "";
        if (choose_0.equals("1"))
            third_price = third_fee;
        //车辆自燃责任保险保额
        String zirn = "";
        if (choose_8.equals("1"))
            zirn = touch_fee;

        // 金额尚未计算成功时无法提交
        if (loanBean == null)
            return;

        // Except for uid, buytype, newcarid, perc and year, every amount comes from the accepted
        // quote in loanBean. The prices in the order are exactly the ones displayed, not
        // recalculated on the phone.
        FormBody formBody = new FormBody.Builder().add("uid", uid)
                .add("buytype", "0")
                .add("newcarid", car_id)
                .add("perc", first_fee)
                .add("sf_price", loanBean.getFq().getSf_price())
                .add("dk_price", loanBean.getFq().getDk_price())
                .add("year", month_fee)
                .add("month_price", loanBean.getFq().getMonth_price())
                .add("p_tax", loanBean.getMustprice().getP_tax())
                .add("playcar", loanBean.getMustprice().getPlaycar())
                .add("cship_tax", loanBean.getMustprice().getCship_tax())
                .add("coml", loanBean.getMustprice().getComl())
                .add("third", loanBean.getSafe().getThird())
                .add("lose", loanBean.getSafe().getLose())
                .add("ratl", loanBean.getSafe().getRatl())
                .add("scll", loanBean.getSafe().getScll())
                .add("edsi", loanBean.getSafe().getEdsi())
                .add("nfli", loanBean.getSafe().getNfli())
                .add("carperson", loanBean.getSafe().getCarperson())
                .add("cbsr", loanBean.getSafe().getCbsr())
                .add("wr", loanBean.getSafe().getWr())
                .add("sf_sfall", loanBean.getSfall())
                .add("must", loanBean.getMustprice().getMust())
                .add("commerce", loanBean.getSafe().getCommerce())
                .add("sfall", loanBean.getSfall())
                .build();
        Log.i("----------------", car_id);
        // No request counter here: submitting again before a reply arrives sends a second order
        // request.
        OkHttpUtils.getInstance(this).asyncPost("https://app.carloan.example/hhtappv2/Order1/permutation", formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
                Toast.makeText(LoanActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String s) {
                Log.i("+++++++++++++++++", s);
                try {
                    JSONObject m_result_data = new JSONObject(s);
                    // On success the server message is shown and the screen closes; on any other
                    // code it stays open so the user can change options and try again.
                    if (m_result_data.optInt("code") == 1) {
                        String msg = m_result_data.optString("msg");
                        Toast.makeText(LoanActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = m_result_data.optString("msg");
                        Toast.makeText(LoanActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed leaves the screen open with no message to the
                    // user.
                    e.printStackTrace();
                }
            }
        });

    }
}
