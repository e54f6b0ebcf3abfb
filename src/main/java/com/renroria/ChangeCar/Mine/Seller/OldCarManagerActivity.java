/*
 * Lists the seller's old cars fetched from the server. The seller can open a bottom popup to see a
 * car's details and submit an appraisal price, or delete a car after a confirmation dialog. The
 * seller id read from shared preferences in onCreate goes into every request, under a different
 * form key for each endpoint. A successful delete or appraisal calls loadOldCarManagerListDatas
 * again, which builds a new bean list and a new adapter. The popup fields layout, menuWindow and
 * et_price are set by showPriceDialog and read later by its click listeners and by showSoft, so
 * showSoft needs showPriceDialog to have run first.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.OldCarManagerBean;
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

/**
 * 卖车管理中的旧车管理
 */
public class OldCarManagerActivity extends Activity{
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate and defaults to an empty string when nothing is stored; it is sent as
     * id, aid or uid depending on the endpoint.
     */
    private String sellerId;
    private RelativeLayout layout_back;
    //ListView对象
    private ListView listView;
    //List集合存储数据
    private List<OldCarManagerBean> beanList;
    /**
     * Replaced by a new adapter on each successful list load rather than updated in place.
     */
    private OldCarManagerViewAdapt adapt;
    private LayoutInflater inflater;
    /**
     * menuWindow, layout and et_price always point at the popup built by the most recent
     * showPriceDialog call.
     */
    private PopupWindow menuWindow;
    private View layout;
    private EditText et_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        // Looked up in the userInfoFile preferences under key sellerId before any request is
        // built, since every request method reads this field.
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_old_car_manager);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OldCarManagerActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        // The list is fetched here on creation; after that it is only fetched again when a delete
        // or an appraisal succeeds.
        loadOldCarManagerListDatas();

    }
    /**
     * Posts the seller id with page fixed at 1, so only the first page is ever shown. On code 1 it
     * turns each element of data.carlist into an OldCarManagerBean and installs a fresh adapter;
     * on any other code it shows the server's msg in a toast. A JSONException is only printed,
     * which leaves the current list as it was.
     */
    private void loadOldCarManagerListDatas(){
        String http = "https://app.carswap.example/hhtappagency/Agencyoldcar/index";
        Log.i("----------------",http);
        FormBody body = new FormBody.Builder()
                .add("id",sellerId)
                .add("page","1")
                .build();
        OkHttpUtils.getInstance(this).asyncPost(http,body,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
                Toast.makeText(OldCarManagerActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++",response);
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when code is absent or not numeric, so such a response takes
                    // the error-message branch.
                    int code = json.optInt("code");
                    if (code==1){
                        JSONObject data_json = json.optJSONObject("data");
                        JSONArray array = data_json.optJSONArray("carlist");
                        // A new list is built on every load, so a reload after a delete or an
                        // appraisal fully replaces the rows; for example, a carlist of three
                        // objects yields exactly three rows.
                        beanList = new ArrayList<OldCarManagerBean>();
                        for (int i = 0;i<array.length();i++){
                            JSONObject brand_json = array.optJSONObject(i);
                            OldCarManagerBean oldCarManagerBean = new OldCarManagerBean(brand_json);
                            beanList.add(oldCarManagerBean);
                        }
                        adapt = new OldCarManagerViewAdapt(beanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }else {
                        // optString yields an empty string when msg is absent, so the toast can be
                        // blank.
                        String msg = json.optString("msg");
                        Toast.makeText(OldCarManagerActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 请求网络删除旧车
     */
    private void loadDeleteOldCarDatas(String id){
        // Sends the seller id as aid and the car id as id; the server's msg is shown whatever the
        // code.
        String http = "https://app.carswap.example/hhtappagency/Agencyoldcar/del";
        Log.i("----------------",http);
        FormBody body = new FormBody.Builder()
                .add("aid",sellerId)
                .add("id",id)
                .build();
        OkHttpUtils.getInstance(this).asyncPost(http,body,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
                Toast.makeText(OldCarManagerActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++",response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code==1){
                        Toast.makeText(OldCarManagerActivity.this,msg,Toast.LENGTH_SHORT).show();
                        // Fetching the whole list again is how the deleted row disappears; nothing
                        // is removed from beanList locally.
                        loadOldCarManagerListDatas();
                    }else {
                        Toast.makeText(OldCarManagerActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 请求网络评估旧车
     */
    private void loadOldCarPriceDatas(String price,String id){
        // Sends the seller id as uid, plus the car id and the typed price as appraisal; the price
        // goes as raw text, and the only check on it is the non-empty test in showPriceDialog.
        String http = "https://app.carswap.example/hhtappagency/Agencyoldcar/evaluate";
        Log.i("----------------",http);
        FormBody body = new FormBody.Builder()
                .add("uid",sellerId)
                .add("id",id)
                .add("appraisal",price)
                .build();
        OkHttpUtils.getInstance(this).asyncPost(http,body,new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------",request.toString());
                Toast.makeText(OldCarManagerActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++",response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code==1){
                        Toast.makeText(OldCarManagerActivity.this,msg,Toast.LENGTH_SHORT).show();
                        // Fetch the list again so it reflects the server's state after the
                        // appraisal.
                        loadOldCarManagerListDatas();
                    }else {
                        Toast.makeText(OldCarManagerActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new popup on every call, anchors it to the bottom of the screen, fills it from the
     * bean and fills the price box with any existing appraisal. Confirm sends the price and closes
     * the popup at once without waiting for the response; the result arrives later as a toast and
     * a list reload. Tapping the dialog container or the close icon closes it without sending.
     */
    public void showPriceDialog(final OldCarManagerBean bean) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.old_car_price_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the price EditText can take focus and keyboard input inside the popup.
        menuWindow.setFocusable(true);
        // showAtLocation needs a view from the activity window; the root layout is used, with the
        // popup placed bottom-center and no offset.
        menuWindow.showAtLocation((View) findViewById(R.id.layout_old_car_manager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        RelativeLayout layoutConfirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        TextView tvArea = (TextView) layout.findViewById(R.id.tv_area);
        TextView tvCar = (TextView) layout.findViewById(R.id.tv_car);
        TextView tvCarStatus = (TextView) layout.findViewById(R.id.tv_car_status);
        TextView tvDate = (TextView) layout.findViewById(R.id.tv_date);
        TextView tvKil = (TextView) layout.findViewById(R.id.tv_kil);
        TextView tvStatus = (TextView) layout.findViewById(R.id.tv_status);
        TextView tvTime = (TextView) layout.findViewById(R.id.tv_time);
        TextView tvPhone = (TextView) layout.findViewById(R.id.tv_phone);
        TextView tvPrice0 = (TextView) layout.findViewById(R.id.tv_price_0);
        TextView tvPrice1 = (TextView) layout.findViewById(R.id.tv_price_1);
        TextView tvPrice2 = (TextView) layout.findViewById(R.id.tv_price_2);
        TextView tvPrice3 = (TextView) layout.findViewById(R.id.tv_price_3);
        TextView tvPrice4 = (TextView) layout.findViewById(R.id.tv_price_4);
        TextView tvPrice5 = (TextView) layout.findViewById(R.id.tv_price_5);
        et_price = (EditText) layout.findViewById(R.id.et_price);


        tvArea.setText("区域："+bean.getArea());
        tvCar.setText("车系："+bean.getBrand());
        // Vehicle code mapping: 1 is A, 2 is B, 3 is C, and any other value falls through to D;
        // getView uses the same mapping in short form.
        if (bean.getVehicle().equals("1")) {
            tvCarStatus.setText("车况：A、优秀（车况好、没有任何事故）");
        } else if (bean.getVehicle().equals("2")) {
            tvCarStatus.setText("车况：B、良好（有过少量刮蹭和钣金）");
        } else if (bean.getVehicle().equals("3")) {
            tvCarStatus.setText("车况：C、一般（有过前后碰撞事故）");
        } else {
            tvCarStatus.setText("车况：D、较差（有较大碰撞或事故）");
        }
        tvDate.setText("上牌日期："+bean.getYear());
        tvKil.setText("公里数(万公里)："+bean.getKil());
        // Only status 2 counts as appraised; every other value is shown as not appraised.
        if (bean.getStatus().equals("2")){
            tvStatus.setText("状态：已评估");
        }else {
            tvStatus.setText("状态：未评估");
        }
        tvTime.setText("提交时间："+bean.getCreate_time());
        tvPhone.setText("联系方式："+bean.getPhone());
        tvPrice0.setText("车况一般个人交易价："+bean.getLow_price()+"万元");
        tvPrice1.setText("车况良好个人交易价："+bean.getGood_price()+"万元");
        tvPrice2.setText("车况优秀个人交易价："+bean.getHigh_price()+"万元");
        tvPrice3.setText("车商收购价（默认车况）："+bean.getDealer_buy_price()+"万元");
        tvPrice4.setText("车商零售价（默认车况）："+bean.getDealer_price()+"万元");
        tvPrice5.setText("个人交易价（默认车况）："+bean.getIndividual_price()+"万元");
        // A null appraisal leaves the box empty; a non-null one, even an empty one, replaces its
        // text.
        if (bean.getAppraisal()!=null){
            et_price.setText(bean.getAppraisal());
        }

        layoutConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any non-empty text passes, so a single space would be sent as the price.
                if (et_price.getText().length()>0) {
                    loadOldCarPriceDatas(String.valueOf(et_price.getText()), bean.getId());
                    // The popup closes right after the request is queued.
                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();
                }else {
                    Toast.makeText(OldCarManagerActivity.this,"请输入价格",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the layout_dialog container closes the popup without sending a price.
        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
    }
    /**
     * 延迟显示软键盘
     */
    private void showSoft() {
        // new Handler() binds to the calling thread's looper, so this must run on the UI thread;
        // the zero delay still puts off the keyboard request to a later pass of the message queue,
        // after the current UI work.
        Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    public void run() {
                        // Reads et_price when the runnable runs, so it targets the price box of
                        // the latest popup.
                        InputMethodManager inputManager= (InputMethodManager) et_price.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(et_price, 0);
                    }

                }, 0);
    }
    /**
     * 旧车管理适配器
     */
    class OldCarManagerViewAdapt extends BaseAdapter {

        /**
         * Holds the same list instance that the activity stored in beanList.
         */
        List<OldCarManagerBean> list;

        //创建构造，接受进页面传递过来的数据
        public OldCarManagerViewAdapt(List<OldCarManagerBean> list) {

            this.list = list;

        }

        //返回条目数
        @Override
        public int getCount() {

            return list.size();

        }

        //获取每个对象
        @Override
        public Object getItem(int i) {

            return list.get(i);

        }

        //获取每个ID
        @Override
        public long getItemId(int i) {

            // The row position doubles as the item id.
            return i;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;
            // A recycled row brings its ViewHolder in its tag, so the findViewById lookups run
            // only once per inflated row.
            if (view == null) {

                holder = new ViewHolder();
                //item页面布局加载
                view = LayoutInflater.from(OldCarManagerActivity.this).inflate(R.layout.item_old_car_manager, null);
                //绑定控件ID
                holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
                holder.tv_car = (TextView) view.findViewById(R.id.tv_car);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
                holder.layout_top_3 = (RelativeLayout) view.findViewById(R.id.layout_top_3);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();

            }

            // Declared final so the click listeners below capture the bean for this position.
            final OldCarManagerBean bean = list.get(i);
            holder.tv_car.setText(bean.getBrand());
            if (bean.getVehicle().equals("1")){
                holder.tv_status.setText("A、优秀");
            }else if (bean.getVehicle().equals("2")){
                holder.tv_status.setText("B、良好");
            }else if (bean.getVehicle().equals("3")){
                holder.tv_status.setText("C、一般");
            }else {
                holder.tv_status.setText("D、较差");
            }
            holder.tv_area.setText(bean.getArea());
            // Listeners are set again on every bind, so a recycled row never acts on the bean it
            // showed before.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPriceDialog(bean);
                }
            });
            // Deleting needs confirmation: only the positive button calls loadDeleteOldCarDatas,
            // and the negative one just lets the dialog close.
            holder.layout_top_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(OldCarManagerActivity.this)
                            .setTitle(null)
                            .setMessage("确定要删除此车")
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    loadDeleteOldCarDatas(bean.getId());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create().show();
                }
            });

            return view;

        }

        /**
         * Caches the row's child views; it is stored as the row's tag.
         */
        class ViewHolder {

            //绑定item控件
            TextView tv_area,tv_car,tv_status;
            RelativeLayout layout_item,layout_top_3;

        }

    }
}
