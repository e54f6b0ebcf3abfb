/*
 * Lets a seller view, edit, delete, request and add car models on the server. Every call is posted
 * through OkHttpUtils and answered with JSON, where code 1 means success and any other code
 * carries a msg shown as a toast. onCreate loads the list; each row opens an edit popup or a
 * delete confirmation, and the two header rows open the add and apply popups. Those popups launch
 * AddBrandActivity (request 1002) or ChooseCarActivity (request 1001), and onActivityResult stores
 * the returned ids in fields that the confirm buttons later post. All popups share the menuWindow,
 * layout and inflater fields, so only the most recently opened popup is reachable through them.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.renroria.ChangeCar.Bean.BrandManagerBean;
import com.renroria.ChangeCar.Estimate.ChooseCarActivity;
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

public class BrandManagerActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_add, layout_apply;
    private TextView tv_brand_add, tv_brand_apply;
    private ListView listView;
    private RelativeLayout layout_back;
    private List<BrandManagerBean> beanList;
    private BrandManagerViewAdapt adapt;
    private SharedPreferencesUtil preferencesUtil;
    private String sellerId;
    private ImageView iv_recommend;
    /**
     * Recommend flag of the row being edited. The popup icon toggles it between "2", shown as on,
     * and "1", shown as off.
     */
    private String recommend;
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    /**
     * et_price belongs to the edit popup and et_price_add to the add popup; each is reassigned
     * whenever its popup is built.
     */
    private EditText et_price, et_price_add;
    /**
     * carid and add_id start empty in onCreate, and the confirm handlers treat an empty value as
     * nothing chosen yet.
     */
    private String carid;
    private String add_id;
    /**
     * serId, brandId and price arrive with carid from request 1001 and are posted by
     * loadApplyBrandDatas; add_bid arrives with add_id from request 1002.
     */
    private String serId, brandId, price, add_bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");
        setContentView(R.layout.activity_brand_manager);

        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandManagerActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        layout_add.setOnClickListener(this);
        layout_apply = (RelativeLayout) findViewById(R.id.layout_apply);
        layout_apply.setOnClickListener(this);

        // Set here so the length checks in the confirm handlers can run before any pick has been
        // made.
        carid = "";
        add_id = "";

        loadBrandManagerListDatas();
    }

    /**
     * Posts id=sellerId and page=1, so only the first page the server returns is shown. On code 1
     * it reads data.runbrandlist, replaces beanList and installs a new adapter. It is also called
     * after a successful delete or edit to refresh the list.
     */
    private void loadBrandManagerListDatas() {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/index";
        Log.i("----------------", url);
        FormBody body = new FormBody.Builder()
                .add("id", sellerId)
                .add("page", "1")
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(BrandManagerActivity.this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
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
                        JSONObject datads = jsonObject.optJSONObject("data");
                        JSONArray arrays = datads.optJSONArray("runbrandlist");
                        beanList = new ArrayList<>();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject jsonObject1 = arrays.optJSONObject(i);
                            BrandManagerBean brandManagerBean = new BrandManagerBean(jsonObject1);
                            beanList.add(brandManagerBean);
                        }
                        adapt = new BrandManagerViewAdapt(beanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    }
                    else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the model chosen in ChooseCarActivity. brand, series, model and model_price come from
     * fields filled in the 1001 branch of onActivityResult, so this must run only after that
     * branch. Both outcomes just toast the reply's msg, and the list is not reloaded.
     */
    private void loadApplyBrandDatas() {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/runbrandic";
        Log.i("----------------", url);
        FormBody body = new FormBody.Builder()
                .add("aid", sellerId)
                .add("brand", brandId)
                .add("series", serId)
                .add("model", carid)
                .add("model_price", price)
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(BrandManagerActivity.this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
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
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Adds the model picked in AddBrandActivity with the discount typed in the add popup. It reads
     * et_price_add, so it is valid only after showAddBrandDialog has set that field. The list is
     * not reloaded after either outcome.
     */
    private void loadAddBrandDatas() {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/insert";
        Log.i("----------------", url);
        // This local price shadows the field of the same name, which holds the apply flow's price.
        String price = String.valueOf(et_price_add.getText()) != null ? String.valueOf(et_price_add.getText()) : "";
        FormBody body = new FormBody.Builder()
                .add("aid", sellerId)
                .add("newcar_id", add_id)
                .add("brand_id", add_bid)
                .add("discounts", price)
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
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
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {

                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Deletes by row id. Success reloads the whole list, so the removed row disappears only after
     * that second request answers.
     */
    private void loadDeleteBrandDatas(String id) {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/del";
        Log.i("----------------", url);
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(BrandManagerActivity.this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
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

                        loadBrandManagerListDatas();
                    }
                    else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the edit popup. id and the recommend value are passed in, while the discount is read
     * from et_price, the field set by the latest showBrandDialog. Success shows a toast and
     * reloads the list.
     */
    private void loadSubmitChangeDatas(String id, String recommend) {
        String url = "https://app.carservice.example/hhtappagency/Runbrand/disupdate";
        Log.i("----------------", url);
        String price = String.valueOf(et_price.getText()) != null ? String.valueOf(et_price.getText()) : "";
        FormBody body = new FormBody.Builder()
                .add("id", id)
                .add("recommend", recommend)
                .add("discounts", price)
                .build();
        OkHttpUtils httpUtils = OkHttpUtils.getInstance(this);

        httpUtils.asyncPost(url, body, new OkHttpUtils.HttpCallBack() {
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
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {

                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        loadBrandManagerListDatas();
                    } else {

                        Toast.makeText(BrandManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each row shows brand, series and model in separate views; layout_item opens the edit popup
     * and layout_top_3 asks for confirmation before deleting.
     */
    class BrandManagerViewAdapt extends BaseAdapter {

        List<BrandManagerBean> list;

        public BrandManagerViewAdapt(List<BrandManagerBean> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder tag. The listeners below are rebound on every
            // call so a reused row acts on its current bean.
            if (convertView == null) {
                convertView = LayoutInflater.from(BrandManagerActivity.this).inflate(R.layout.item_brand_manager, null);
                holder = new ViewHolder();
                holder.tv_brand_0 = (TextView) convertView.findViewById(R.id.tv_brand_0);
                holder.tv_brand_1 = (TextView) convertView.findViewById(R.id.tv_brand_1);
                holder.tv_brand_2 = (TextView) convertView.findViewById(R.id.tv_brand_2);
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.layout_top_3 = (RelativeLayout) convertView.findViewById(R.id.layout_top_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BrandManagerBean bean = list.get(position);
            holder.tv_brand_0.setText(bean.getBrandname());
            holder.tv_brand_1.setText(bean.getSeries());
            holder.tv_brand_2.setText(bean.getMocar());

            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBrandDialog(bean);

                }
            });

            holder.layout_top_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing is sent until the positive button is pressed; the negative button
                    // only closes the dialog.
                    new AlertDialog.Builder(BrandManagerActivity.this)
                            .setTitle(null)
                            .setMessage("确定要删除此品牌")
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadDeleteBrandDatas(bean.getId());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create()
                            .show();
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView tv_brand_0, tv_brand_1, tv_brand_2;
            RelativeLayout layout_item;
            RelativeLayout layout_top_3;

        }
    }


    /**
     * Builds a new popup for one row each time, anchored at the bottom of layout_brand_manager,
     * and fills it from the bean. The recommend field is copied from the bean so the icon toggle
     * can change it locally; the change reaches the server only through the confirm button.
     */
    public void showBrandDialog(BrandManagerBean bean) {
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.brand_manager_dialog,
                null);
        // 创建PopupWindow实例 - 宽度, 高度
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        menuWindow.setFocusable(true);

        // 显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.layout_brand_manager),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

        TextView tv_id = (TextView) layout.findViewById(R.id.tv_id);
        TextView tv_brand_0 = (TextView) layout.findViewById(R.id.tv_brand_0);
        TextView tv_brand_1 = (TextView) layout.findViewById(R.id.tv_brand_1);
        TextView tv_brand_2 = (TextView) layout.findViewById(R.id.tv_brand_2);
        TextView tv_price_0 = (TextView) layout.findViewById(R.id.tv_price_0);
        TextView tv_price_1 = (TextView) layout.findViewById(R.id.tv_price_1);
        et_price = (EditText) layout.findViewById(R.id.et_price);


        iv_recommend = (ImageView) layout.findViewById(R.id.iv_recommond);

        // Prefilled with the current discount, so confirming without typing resends the existing
        // value.
        et_price.setText(bean.getDiscounts());
        tv_id.setText("编号：" + bean.getId());
        tv_brand_0.setText("品牌：" + bean.getBrandname());
        tv_brand_1.setText("车系：" + bean.getSeries());
        tv_brand_2.setText("车型：" + bean.getMocar());
        tv_price_0.setText("指导价：" + bean.getOffer());
        tv_price_1.setText("官方优惠价：" + bean.getPprice());
        recommend = bean.getRecommend();

        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSubmitChangeDatas(bean.getId(), recommend);
                // The request is asynchronous, so the popup closes at once and the toast and
                // reload arrive later.
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();

            }
        });
        // Tapping layout_dialog or the close icon dismisses without posting, so icon toggles and
        // typed prices are dropped.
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


        // Any value other than "2" shows the off icon, and a tap then sets "2". Example: a bean
        // recommend of "2" shows on; one tap stores "1" and shows off, and confirm then posts
        // recommend=1.
        if (recommend.equals("2"))
            iv_recommend.setImageResource(R.drawable.on);
        else
            iv_recommend.setImageResource(R.drawable.off);
        iv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommend.equals("2")) {
                    recommend = "1";
                    iv_recommend.setImageResource(R.drawable.off);
                } else {
                    recommend = "2";
                    iv_recommend.setImageResource(R.drawable.on);
                }
            }
        });
    }


    /**
     * Popup for adding a model. Its pick row opens AddBrandActivity for request 1002, and its
     * confirm button posts once add_id is non-empty; otherwise it shows a toast.
     */
    public void showAddBrandDialog() {
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.add_brand_dialog,
                null);
        // 创建PopupWindow实例 - 宽度, 高度
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        menuWindow.setFocusable(true);

        // 显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.layout_brand_manager),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

        tv_brand_add = (TextView) layout.findViewById(R.id.tv_brand_add);
        et_price_add = (EditText) layout.findViewById(R.id.et_price_add);

        RelativeLayout layout_brand_add = (RelativeLayout) layout.findViewById(R.id.layout_brand_add);
        layout_brand_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BrandManagerActivity.this, AddBrandActivity.class);
                startActivityForResult(intent, 1002);

            }
        });

        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add_id keeps its value after posting, so a later add popup accepts confirm with
                // the earlier pick and the newly typed discount.
                if(add_id.length() > 0) {
                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();

                    // The popup is dismissed before posting; loadAddBrandDatas still reads
                    // et_price_add from the hidden popup, whose EditText keeps its text.
                    loadAddBrandDatas();
                }
                else
                    Toast.makeText(BrandManagerActivity.this, "请选择申请车系", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Popup for requesting a model. The pick row opens ChooseCarActivity for request 1001, and
     * confirm posts through loadApplyBrandDatas once carid is non-empty.
     */
    public void showApplyDialog() {
        inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.apply_brand_dialog,
                null);
        // 创建PopupWindow实例 - 宽度, 高度
        menuWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 使其聚集
        menuWindow.setFocusable(true);

        // 显示窗口
        menuWindow.showAtLocation((View) this.findViewById(R.id.layout_brand_manager),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

        tv_brand_apply = (TextView) layout.findViewById(R.id.tv_brand_apply);
        RelativeLayout layout_brand_apply = (RelativeLayout) layout.findViewById(R.id.layout_brand_apply);
        layout_brand_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BrandManagerActivity.this, ChooseCarActivity.class);
                startActivityForResult(intent, 1001);

            }
        });

        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_confirm);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like add_id, carid stays set after a post, together with brandId, serId and
                // price.
                if(carid.length() > 0) {
                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();

                    loadApplyBrandDatas();
                }
                else
                    Toast.makeText(BrandManagerActivity.this, "请选择申请车系", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Only layout_add and layout_apply are registered with this listener in onCreate, so these two
     * cases cover every click it receives.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                showAddBrandDialog();
                break;
            case R.id.layout_apply:

                showApplyDialog();

                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch needs both the request code and the matching result code, so a picker closed
        // without choosing changes nothing. The label goes to tv_brand_apply or tv_brand_add,
        // which point at the most recently built popup of that kind.
        if (requestCode == 1001 && resultCode == 2001) {
            String content = intent.getStringExtra("content");
            tv_brand_apply.setText(content);
            carid = intent.getStringExtra("carid");
            brandId = intent.getStringExtra("brandId");
            serId = intent.getStringExtra("serId");
            // This price is the field used by the apply request and is separate from the discounts
            // typed in the add or edit popups.
            price = intent.getStringExtra("price");
        } else if (requestCode == 1002 && resultCode == 2002) {
            String content = intent.getStringExtra("content");
            tv_brand_add.setText(content);
            add_id = intent.getStringExtra("add_id");
            add_bid = intent.getStringExtra("add_bid");
        }
    }


}
