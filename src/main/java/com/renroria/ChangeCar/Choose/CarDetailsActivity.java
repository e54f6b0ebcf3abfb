/*
 * Shows one new car's details and starts the exchange flow for it. onCreate reads the user id and
 * the intent extras, binds the views, and then fires an asynchronous detail request. A successful
 * response builds carBean and fills the banner, text fields and HTML WebView. The two bottom
 * buttons open a confirmation dialog; confirming checks the stored login flag and the loaded
 * carBean. It then routes to LoginActivity, LoanActivity/LoanAllActivity, or back to MainActivity
 * with tag "1".
 */
package com.renroria.ChangeCar.Choose;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renroria.ChangeCar.Bean.CarBean;
import com.renroria.ChangeCar.MainActivity;
import com.renroria.ChangeCar.Public.LoginActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, left and right layouts registered in initView.
 */
public class CarDetailsActivity extends Activity implements View.OnClickListener {

    private ConvenientBanner banner;
    private TextView tv_title;
    private TextView tv_new_price;
    private TextView tv_old_price;
    private TextView tv_info_0;
    private TextView tv_info_1;
    private TextView tv_info_2;
    private TextView tv_info_3;
    private TextView tv_info_4;
    private TextView tv_info_5;
    private WebView webView;
    private RelativeLayout layout_back;
    private RelativeLayout layout_left;
    private RelativeLayout layout_right;

    /**
     * Stays null until the detail request succeeds with code 1. Anything that dereferences it
     * before then must check for null.
     */
    private CarBean carBean;
    /**
     * Re-read from preferences on each confirmation, so a login in between is picked up.
     */
    private boolean isLogin;
    /**
     * Read once in onCreate with "" as the default, so a logged-out user sends an empty uid in
     * request URLs.
     */
    private String uid;
    private SharedPreferencesUtil preferencesUtil;

    /**
     * Defaults to "" when the extra is absent, which keeps the equals check in loadCarDetailsDatas
     * free of null.
     */
    private String address_0;

    /**
     * The car id from the launching intent. It is sent to the detail request and forwarded to the
     * loan screens.
     */
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_details);
        preferencesUtil = new SharedPreferencesUtil(this);
        uid = preferencesUtil.getString("userInfoFile","userid","");
        id = getIntent().getStringExtra("id");
        address_0 = getIntent().getStringExtra("address");
        if(address_0 == null){
            address_0 = "";
        }

        // initView must run before the request, because setUpDatas writes into views that initView
        // looks up.
        initView();
        loadCarDetailsDatas();
    }

    private void initView(){
        banner = (ConvenientBanner) findViewById(R.id.banner);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_info_0 = (TextView) findViewById(R.id.tv_info_0);
        tv_info_1 = (TextView) findViewById(R.id.tv_info_1);
        tv_info_2 = (TextView) findViewById(R.id.tv_info_2);
        tv_info_3 = (TextView) findViewById(R.id.tv_info_3);
        tv_info_4 = (TextView) findViewById(R.id.tv_info_4);
        tv_info_5 = (TextView) findViewById(R.id.tv_info_5);
        webView = (WebView) findViewById(R.id.layout_webview);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        // All three clickable layouts share this activity's onClick, which tells them apart by
        // view id.
        layout_back.setOnClickListener(this);
        layout_left = (RelativeLayout) findViewById(R.id.layout_left);
        layout_left.setOnClickListener(this);
        layout_right = (RelativeLayout) findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);
    }

    /**
     * Runs only after carBean has been built from a code-1 response. It fills the views from
     * carBean and needs initView to have run first.
     */
    private void setUpDatas(){
        // Each image URL in carBean's image group becomes one banner page drawn by
        // LocalImageHolderView. The two drawables are the normal and focused page indicators, and
        // the item click handler does nothing.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        },carBean.getImggroup()).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });

        // Series and model are joined with no separator between them.
        tv_title.setText(carBean.getSeries() + carBean.getMocar());
        // A non-empty exchange value is shown with the 万 unit. An empty one means no value exists
        // yet for this user, so a prompt is shown instead.
        if(carBean.getDisplacement_value().length() > 0){
            tv_new_price.setText("置换价："+carBean.getDisplacement_value()+"万");
        }else {
            tv_new_price.setText("置换价："+"上传旧车获取");
            // Tapping the prompt opens MainActivity with tag "1" and closes this screen, so the
            // user cannot return here with the back key.
            tv_new_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("tag","1");
                    intent.setClass(CarDetailsActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        // String.valueOf renders whatever type getOffer returns before the 万 unit is appended.
        tv_old_price.setText("指导价："+String.valueOf(carBean.getOffer())+"万");
        tv_info_0.setText("品牌："+carBean.getBrandname());
        tv_info_5.setText("上市年份：" + carBean.getYears());
        // Only these four fields and the WebView depend on the detail block; the title, prices,
        // brand and year above are filled regardless.
        if(carBean.getDetail() != null){
            tv_info_1.setText("发动机："+carBean.getDetail().getMotor());
            tv_info_2.setText("变速箱："+carBean.getDetail().getGearbox());
            tv_info_3.setText("长x宽x高(MM)："+carBean.getDetail().getWhd());
            tv_info_4.setText("车身结构："+carBean.getDetail().getBodywork());
            // The highlight HTML is loaded as a string with a null base URL, so any relative links
            // or images inside it have no base to resolve against.
            webView.loadDataWithBaseURL(null, carBean.getDetail().getLightspot(), "text/html", "UTF-8", null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    /**
     * Binds one banner page: initView finds the ImageView in the item_banner layout, and updateUI
     * loads a URL into it.
     */
    public class LocalImageHolderView extends Holder<String> {
        private ImageView imageView;
        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(String data) {
            // Picasso fetches the image asynchronously and shows the fallback drawable if loading
            // fails.
            Picasso.with(imageView.getContext()).load(data)
                    .error(R.drawable.ic_launcher_background).into(imageView);
        }
    }

    /**
     * 加载车辆详情
     */
    private void loadCarDetailsDatas(){
        // Uses the stored address, but when the caller passed address "hht" the address parameter
        // is sent empty.
        String address = preferencesUtil.getString("userInfoFile","address","");
        if(address_0.equals("hht")){
            address = "";
        }
        // The id, address and uid are concatenated without URL encoding, so their values go into
        // the query string as-is.
        String url = "http://app.example/api/" + "Appindex/detail" + "?id="+ id + "&address="+address+ "&uid=" + uid;
        Log.i("----------------", url);
        // The network error path only logs and shows a toast, leaving carBean null and the views
        // empty.
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
                Toast.makeText(CarDetailsActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 1 builds carBean and fills the screen. Any other code shows the
                    // server's msg, and carBean stays as it was.
                    if(code == 1){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        carBean = new CarBean(jsonObject1);
                        setUpDatas();
                    }else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(CarDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CarDetailsActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 请求置换此车
     */
    private void loadUploadChangeCarDatas(){
        // Requests an exchange of this car for the stored uid. A code 1 or other code shows the
        // server message, while code 2 sends the user to MainActivity with tag "1".
        String url = "http://app.example/api/" + "Order/permutation" + "?uid="+ uid + "&newcarid="+id;
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Read before branching because both the code 1 branch and the fallback branch
                    // display it.
                    String msg = jsonObject.optString("msg");
                    if(code == 1){
                       Toast.makeText(CarDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }else if(code == 2){
                        // Code 2 takes the same route as the empty exchange value case:
                        // MainActivity with tag "1", then finish.
                        Intent intent = new Intent();
                        intent.putExtra("tag","1");
                        intent.setClass(CarDetailsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(CarDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; no message reaches the user.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen. Left and right show the same confirmation and differ only in the
        // loan screen they open.
        switch (view.getId()){
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_left:
                // Nothing happens until the user confirms. Cancel dismisses the dialog with no
                // other effect.
                new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage("确定要置换此车")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A stored flag defaulting to false, so a missing preference
                                // counts as logged out.
                                isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
                                if(isLogin){
                                    // 车辆详情尚未加载成功时无法置换
                                    if(carBean == null)
                                        return;
                                    // With an exchange value, the loan screen receives the
                                    // bodywork as "size", the engine as "ma" and the car id.
                                    // Without one, the user goes to MainActivity with tag "1" and
                                    // this screen closes.
                                    if(carBean.getDisplacement_value().length() > 0){
                                        Intent intent = new Intent();
                                        intent.setClass(CarDetailsActivity.this,LoanActivity.class);
                                        intent.putExtra("size",carBean.getDetail().getBodywork());
                                        intent.putExtra("ma",carBean.getDetail().getMotor());
                                        intent.putExtra("id",id);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent();
                                        intent.putExtra("tag","1");
                                        intent.setClass(CarDetailsActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else {
                                    // Logged-out users are sent to login without finishing this
                                    // activity, so they can come back and confirm again.
                                    Intent intent = new Intent();
                                    intent.setClass(CarDetailsActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                            // An empty handler; AlertDialog dismisses itself after a button press.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();
                break;
            case R.id.layout_right:
                // Same flow as the left button, except a confirmed exchange with a value opens
                // LoanAllActivity.
                new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage("确定要置换此车")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Read again here rather than at screen start, so the current
                                // login state decides the route.
                                isLogin = preferencesUtil.getBoolean("userInfoFile","isLogin",false);
                                if(isLogin){
                                    // 车辆详情尚未加载成功时无法置换
                                    if(carBean == null)
                                        return;
                                    if(carBean.getDisplacement_value().length() > 0){
                                        Intent intent = new Intent();
                                        // This is the only step that differs from the left button;
                                        // the extras passed are identical.
                                        intent.setClass(CarDetailsActivity.this,LoanAllActivity.class);
                                        intent.putExtra("size",carBean.getDetail().getBodywork());
                                        intent.putExtra("ma",carBean.getDetail().getMotor());
                                        intent.putExtra("id",id);
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent();
                                        intent.putExtra("tag","1");
                                        intent.setClass(CarDetailsActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }else {
                                    Intent intent = new Intent();
                                    intent.setClass(CarDetailsActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        })
                        .setNegativeButton("取消", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }
}
