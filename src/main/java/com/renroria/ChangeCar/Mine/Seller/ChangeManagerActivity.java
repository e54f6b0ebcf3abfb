/*
 * Shows a seller's trade-in orders in two tabs, lets the seller delete an order or change its
 * status, and reloads the active list after either succeeds. onCreate reads the seller id from
 * shared preferences and loads the left tab's list; the tab buttons go through onClick, which
 * restyles them and posts to one of two list endpoints. Each successful list response rebuilds
 * beanList, installs a fresh ChangeManagerViewAdapt and sets tag. The delete and status-update
 * callbacks read tag to choose which list to reload. A row tap opens showChangeDialog, whose popup
 * views and status field are shared with loadSubmitChangeDatas.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.ChangeManagerBean;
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
 * The activity is its own click listener only for the two tab layouts; the back button and every
 * popup and row control get anonymous listeners.
 */
public class ChangeManagerActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_back;

    private TextView tv_left, tv_right;

    private ListView listView;

    private List<ChangeManagerBean> beanList;
    private ChangeManagerViewAdapt adapt;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Holds an empty string when no seller id is stored. It is sent as "id" in both list requests
     * and as "aid" in the delete request.
     */
    private String sellerId; // 商家ID

    private RelativeLayout layout_left, layout_right;

    /**
     * Only the success branch of a list load assigns this. It therefore names the list that last
     * loaded, which can differ from the highlighted tab if that tab's request failed.
     */
    private String tag; // 0-旧车更换管理 1-置换车管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferencesUtil = new SharedPreferencesUtil(this);
        // The value is read once, so a seller id stored later is not seen until the activity is
        // recreated.
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");

        setContentView(R.layout.activity_change_manager);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        // Starts at "0" to match the left-tab list that onCreate loads below.
        tag = "0";

        layout_left = (RelativeLayout) findViewById(R.id.layout_left);
        layout_left.setOnClickListener(this);
        layout_right = (RelativeLayout) findViewById(R.id.layout_right);
        layout_right.setOnClickListener(this);

        // Loads the left tab's list at startup, without any tab click.
        loadOldCarManagerListDatas();
    }

    /**
     * 获取旧车管理列表数据
     */
    private void loadOldCarManagerListDatas() {

        String url = "https://api.carservice.example/hhtappagency/Order/index";
        Log.i("----------------", url);
        // The page is always "1", so only the first page the server returns is ever shown.
        FormBody formBody = new FormBody.Builder()
                .add("id", sellerId)
                .add("page", "1")
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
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
                    // Only code 1 counts as success. Any other code, including a missing one
                    // (optInt gives 0), shows the server's msg in a toast and leaves the current
                    // list untouched.
                    if (code == 1) {
                        tag = "0";
                        JSONObject object = jsonObject.optJSONObject("data");
                        JSONArray orderlist = object.optJSONArray("orderlist");

                        // A new list is built on each load, so rows from the other tab are
                        // discarded rather than merged.
                        beanList = new ArrayList<ChangeManagerBean>();
                        for (int i = 0; i < orderlist.length(); i++) {
                            JSONObject item = orderlist.optJSONObject(i);
                            ChangeManagerBean bean = new ChangeManagerBean(item);
                            beanList.add(bean);
                        }
                        // A new adapter is created on each load instead of reusing the old one, so
                        // the ListView always shows the freshly built beanList.
                        adapt = new ChangeManagerViewAdapt(beanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChangeManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取置换车管理列表
     */
    private void loadChangeManagerListDatas() {
        // Same request shape and parsing as loadOldCarManagerListDatas, but on a different path,
        // and success sets tag to "1".
        String url = "https://api.carservice.example/hhtappagency/Order/achieve";
        Log.i("----------------", url);
        FormBody formBody = new FormBody.Builder()
                .add("id", sellerId)
                .add("page", "1")
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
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
                        // Marks the right-tab list as current, so a later delete or status update
                        // reloads this list.
                        tag = "1";
                        JSONObject object = jsonObject.optJSONObject("data");
                        JSONArray orderlist = object.optJSONArray("orderlist");

                        beanList = new ArrayList<ChangeManagerBean>();
                        for (int i = 0; i < orderlist.length(); i++) {
                            JSONObject item = orderlist.optJSONObject(i);
                            ChangeManagerBean bean = new ChangeManagerBean(item);
                            beanList.add(bean);
                        }
                        adapt = new ChangeManagerViewAdapt(beanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();

                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChangeManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除案子
     */
    private void loadDeleteChangeManagerListDatas(String id) {
        // Deletes one order and, on success, reloads whichever list tag names, so the deleted row
        // disappears.
        String url = "https://api.carservice.example/hhtappagency/Order/del";
        Log.i("----------------", url);
        // Here the seller id goes under "aid", and "id" carries the order id taken from the row's
        // bean.
        FormBody formBody = new FormBody.Builder()
                .add("aid", sellerId)
                .add("id", id)
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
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
                    // On success there is no toast; the reload itself is the visible result.
                    if (code == 1) {
                        // Example: after the right tab has loaded, tag is "1", so this branch is
                        // skipped and loadChangeManagerListDatas runs.
                        if (tag.equals("0")) {
                            loadOldCarManagerListDatas();
                        } else {
                            loadChangeManagerListDatas();
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChangeManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交置换状态修改
     */
    private void loadSubmitChangeDatas(String id, String status) {
        // Sends the order id, the status selected in the popup and the remark text, then reloads
        // the current list on success.
        String url = "https://api.carservice.example/hhtappagency/Order/order_update";
        Log.i("----------------", url);
        // Reads et_remark from the most recent showChangeDialog call, so this must only run after
        // that popup has been built.
        String remark;
        if (String.valueOf(et_remark.getText()) != null) {
            remark = String.valueOf(et_remark.getText());
        } else {
            remark = "";
        }

        // status comes from the popup. It is the bean's original value unless the seller tapped
        // one of the four status rows.
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .add("status", status)
                .add("remark", remark)
                .build();
        OkHttpUtils.getInstance(this).asyncPost(url, formBody, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
                // This is the only request in the activity that shows a toast on network failure;
                // the other three only log.
                Toast.makeText(ChangeManagerActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Request request, String response) {
                Log.i("+++++++++++++++++", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // msg is read before the branch, so the server's message is shown on both
                    // success and failure.
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        Toast.makeText(ChangeManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        if (tag.equals("0")) {
                            loadOldCarManagerListDatas();
                        } else {
                            loadChangeManagerListDatas();
                        }
                    } else {
                        Toast.makeText(ChangeManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * These fields are reassigned on every showChangeDialog call. The popup's listeners and
     * loadSubmitChangeDatas read them, so they always refer to the latest popup.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    private ImageView iv_status_0, iv_status_1, iv_status_2, iv_status_3;
    private EditText et_remark;

    /**
     * Starts as the order's current status when the popup opens, is overwritten by status-row
     * taps, and is what the confirm button submits.
     */
    private String status;

    /**
     * Inflates a new popup on each call and reassigns the shared fields above, so listeners from
     * an earlier popup act on the latest views.
     */
    public void showChangeDialog(final ChangeManagerBean bean) {
        // 获取LayoutInflater实例
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 这里就是自定义的布局
        layout = inflater.inflate(R.layout.change_manager_dialog, null);
        // Full-width, content-height popup. Making it focusable lets the remark EditText receive
        // keyboard input.
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // The popup is anchored to the activity's root layout and pinned to the bottom, centered
        // horizontally.
        View parent = findViewById(R.id.layout_change_manager);
        menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        RelativeLayout confirmLayout = (RelativeLayout) layout.findViewById(R.id.layout_confirm);

        TextView tv_area = (TextView) layout.findViewById(R.id.tv_area);
        TextView tv_car_old = (TextView) layout.findViewById(R.id.tv_car_old);
        TextView tv_price_old = (TextView) layout.findViewById(R.id.tv_price_old);
        TextView tv_car_new = (TextView) layout.findViewById(R.id.tv_car_new);
        TextView tv_price_change = (TextView) layout.findViewById(R.id.tv_price_change);
        TextView tv_time = (TextView) layout.findViewById(R.id.tv_time);

        et_remark = (EditText) layout.findViewById(R.id.et_mark);

        iv_status_0 = (ImageView) layout.findViewById(R.id.iv_status_0);
        iv_status_1 = (ImageView) layout.findViewById(R.id.iv_status_1);
        iv_status_2 = (ImageView) layout.findViewById(R.id.iv_status_2);
        iv_status_3 = (ImageView) layout.findViewById(R.id.iv_status_3);

        // Maps the order's status to the highlighted option. "2", "3" and "4" highlight the
        // second, third and fourth image. Example: status "3" lights iv_status_2.
        status = bean.getStatus();
        if (status.equals("2")) {
            iv_status_0.setImageResource(R.mipmap.choose_0);
            iv_status_1.setImageResource(R.mipmap.choose_1);
            iv_status_2.setImageResource(R.mipmap.choose_0);
            iv_status_3.setImageResource(R.mipmap.choose_0);
        } else if (status.equals("3")) {
            iv_status_0.setImageResource(R.mipmap.choose_0);
            iv_status_1.setImageResource(R.mipmap.choose_0);
            iv_status_2.setImageResource(R.mipmap.choose_1);
            iv_status_3.setImageResource(R.mipmap.choose_0);
        } else if (status.equals("4")) {
            iv_status_0.setImageResource(R.mipmap.choose_0);
            iv_status_1.setImageResource(R.mipmap.choose_0);
            iv_status_2.setImageResource(R.mipmap.choose_0);
            iv_status_3.setImageResource(R.mipmap.choose_1);
        } else {
            iv_status_0.setImageResource(R.mipmap.choose_1);
            iv_status_1.setImageResource(R.mipmap.choose_0);
            iv_status_2.setImageResource(R.mipmap.choose_0);
            iv_status_3.setImageResource(R.mipmap.choose_0);
        }

        RelativeLayout layout_status_0 = (RelativeLayout) layout.findViewById(R.id.layout_status_0);
        layout_status_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four rows sets status to its own code, "1" through "4" in row order,
                // and lights only its own image, keeping image and submitted value in step.
                status = "1";
                iv_status_0.setImageResource(R.mipmap.choose_1);
                iv_status_1.setImageResource(R.mipmap.choose_0);
                iv_status_2.setImageResource(R.mipmap.choose_0);
                iv_status_3.setImageResource(R.mipmap.choose_0);
            }
        });
        RelativeLayout layout_status_1 = (RelativeLayout) layout.findViewById(R.id.layout_status_1);
        layout_status_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                iv_status_0.setImageResource(R.mipmap.choose_0);
                iv_status_1.setImageResource(R.mipmap.choose_1);
                iv_status_2.setImageResource(R.mipmap.choose_0);
                iv_status_3.setImageResource(R.mipmap.choose_0);
            }
        });
        RelativeLayout layout_status_2 = (RelativeLayout) layout.findViewById(R.id.layout_status_2);
        layout_status_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "3";
                iv_status_0.setImageResource(R.mipmap.choose_0);
                iv_status_1.setImageResource(R.mipmap.choose_0);
                iv_status_2.setImageResource(R.mipmap.choose_1);
                iv_status_3.setImageResource(R.mipmap.choose_0);
            }
        });
        RelativeLayout layout_status_3 = (RelativeLayout) layout.findViewById(R.id.layout_status_3);
        layout_status_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "4";
                iv_status_0.setImageResource(R.mipmap.choose_0);
                iv_status_1.setImageResource(R.mipmap.choose_0);
                iv_status_2.setImageResource(R.mipmap.choose_0);
                iv_status_3.setImageResource(R.mipmap.choose_1);
            }
        });

        // Fills the read-only summary. Each label is a fixed prefix followed by the bean's value.
        tv_area.setText("区域：" + bean.getArea());
        tv_car_old.setText("旧车车型：" + bean.getBrand());
        tv_car_new.setText("新车车型：" + bean.getMocar());
        tv_price_old.setText("旧车价格：" + bean.getValuation());
        // With no upper bound the price shows one value; otherwise it shows a range. Example:
        // values "10" and "12" give "置换价：10-12".
        if (bean.getDisplacement_value2().length() == 0) {
            tv_price_change.setText("置换价：" + bean.getDisplacement_value1());
        } else {
            tv_price_change.setText("置换价：" + bean.getDisplacement_value1() + "-" + bean.getDisplacement_value2());
        }
        tv_time.setText("申请时间：" + bean.getCreate_time());
        // Pre-fills any remark the order already has, so confirming without editing resubmits the
        // same remark.
        if (bean.getRemark() != null){
            et_remark.setText(bean.getRemark()); // 商家备注
        }

        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping layout_dialog or the close icon hides the content and dismisses the
                // popup without sending anything.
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

        // Confirming sends the update with the order id captured when the popup opened, then
        // closes the popup at once without waiting for the response; the outcome appears later as
        // a toast.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 提交修改
                loadSubmitChangeDatas(bean.getId(), status);

                layout.setVisibility(View.GONE);
                menuWindow.dismiss();

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The two cases mirror each other. The tapped tab gets the highlighted border and white
        // text, the other gets the gray border and title color, and the matching list is
        // requested. tag is updated only when that request succeeds.
        switch (v.getId()) {
            case R.id.layout_left:
                layout_left.setBackgroundResource(R.drawable.border_call);
                layout_right.setBackgroundResource(R.drawable.border_gray);
                tv_left.setTextColor(getResources().getColor(R.color.whiteColor));
                tv_right.setTextColor(getResources().getColor(R.color.titleColor));
                loadOldCarManagerListDatas();
                break;
            case R.id.layout_right:
                layout_right.setBackgroundResource(R.drawable.border_call);
                layout_left.setBackgroundResource(R.drawable.border_gray);
                tv_right.setTextColor(getResources().getColor(R.color.whiteColor));
                tv_left.setTextColor(getResources().getColor(R.color.titleColor));
                loadChangeManagerListDatas();
                break;
        }
    }

    /**
     * 自定义ListView适配器
     */
    class ChangeManagerViewAdapt extends BaseAdapter {

        /**
         * This is the same list object as beanList at the time the adapter was created; each
         * reload builds a new list and a new adapter.
         */
        List<ChangeManagerBean> list;

        public ChangeManagerViewAdapt(List<ChangeManagerBean> list) {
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
            // Row ids are just positions, so they do not identify orders; order ids come from the
            // bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only when the ListView has none to recycle; recycled rows reuse
            // the ViewHolder stored in the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChangeManagerActivity.this).inflate(R.layout.item_change_manager, null);
                holder = new ViewHolder();

                holder.tv_brand_0 = (TextView) convertView.findViewById(R.id.tv_brand_0);
                holder.tv_brand_1 = (TextView) convertView.findViewById(R.id.tv_brand_1);

                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);// 显示数据

                holder.layout_top_2 = (RelativeLayout) convertView.findViewById(R.id.layout_top_2);// 删除

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The bean is final so the click listeners below can capture it.
            final ChangeManagerBean bean = list.get(position);
            holder.tv_brand_0.setText(bean.getArea());
            holder.tv_brand_1.setText(bean.getBrand());

            // Listeners are reattached on every bind. A recycled row therefore opens the popup or
            // deletes for the order now shown in it, not the one it showed before.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangeDialog(bean);
                }
            });
            holder.layout_top_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only after the seller confirms in this dialog; the positive
                    // button passes the row's order id to loadDeleteChangeManagerListDatas.
                    AlertDialog alert = new AlertDialog.Builder(ChangeManagerActivity.this).setTitle(null).setMessage("确定要删除此车").setIcon(R.mipmap.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 删除此车
                            loadDeleteChangeManagerListDatas(bean.getId());

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond the dialog's own dismissal.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
                    alert.show();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_brand_0, tv_brand_1;
            RelativeLayout layout_item;
            RelativeLayout layout_top_2;
        }
    }

}
