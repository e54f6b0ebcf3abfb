/*
 * Lets the user pick a car model by drilling down from brand to series to model, then returns the
 * pick to the calling activity with result code 2001. onCreate fetches a letter-grouped brand list
 * into recyclerView_0. Tapping a brand fetches its series into listView_1 and clears listView.
 * Tapping a series fetches its models from a separate service into listView, and tapping a model
 * puts its details and the chosen brand and series ids into the result and finishes. The adapters
 * and binders are inner classes that read and write the activity's fields; car_tag and brand_tag
 * hold the highlighted row position in the model and series lists, with -1 for none.
 */
package com.renroria.ChangeCar.Estimate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.ChooseBean;
import com.renroria.ChangeCar.Bean.ChooseBrandBean;
import com.renroria.ChangeCar.Bean.ChooseSecBean;
import com.renroria.ChangeCar.Bean.ChooseSecBrandBean;
import com.renroria.ChangeCar.Bean.ChooseThirdBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCarActivity extends Activity implements View.OnClickListener {
    /**
     * Brand index; each row is a letter group holding a nested brand list.
     */
    RecyclerView recyclerView_0;
    /**
     * Model list, filled by loadThirdBrandDatas through adapt.
     */
    ListView listView;
    /**
     * Series list, filled by loadSecBrandDatas through secCarViewAdapt.
     */
    ListView listView_1;
    private RelativeLayout layout_back;
    private RelativeLayout layout_confirm;
    /**
     * Position of the highlighted row in listView, or -1 so that no position from getView (always
     * 0 or more) matches.
     */
    private int car_tag;
    /**
     * Model name of the last tapped model row; with minYear, maxYear and carId it is only assigned
     * in ChooseCarViewAdapt's click handler.
     */
    private String car;
    private ChooseCarViewAdapt adapt;
    private String minYear;
    private String maxYear;
    private String carId;
    /**
     * Series name taken from the last tapped series row.
     */
    private String brand;
    /**
     * Position of the highlighted row in listView_1, or -1 for none.
     */
    private int brand_tag;
    private ChooseSecCarViewAdapt secCarViewAdapt;
    /**
     * Id of the last tapped brand, passed back in the result as "brandId".
     */
    private String brandId;
    /**
     * Id of the series tapped in listView_1, passed back as "serId"; the nested series binder does
     * not set it.
     */
    private String serId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car);
        // Both tags start at -1 so that the first lists drawn have no highlighted row.
        car_tag = -1;
        brand_tag = -1;
        recyclerView_0 = findViewById(R.id.recyclerView_0);
        listView = findViewById(R.id.list_view);
        listView_1 = findViewById(R.id.list_view_1);
        listView = findViewById(R.id.list_view);
        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        layout_confirm = findViewById(R.id.layout_confirm);
        // The confirm button starts hidden; the model row tap returns the result on its own.
        layout_confirm.setVisibility(View.GONE);
        layout_confirm.setOnClickListener(this);

        // Starts the chain; the series and model loads only run from row taps further down.
        loadBrandDatas();

    }

    /**
     * Expects a body like {"code":1,"data":[...]}, turns each data element into a ChooseBean and
     * shows the list in recyclerView_0 through a new MultiTypeAdapter. A network error is only
     * logged, leaving the list empty.
     */
    private void loadBrandDatas() {
        String url = "http://app.cartrade.example/appv2/Motype/brand";
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String s) {
                Log.i("+++++++++++++++++", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    // optInt yields 0 when "code" is absent, so a body without it takes the toast
                    // branch.
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<ChooseBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ChooseBean bean = new ChooseBean(object);
                            list.add(bean);
                        }
                        // A new adapter is built on every call; ChooseListViewBinder renders each
                        // letter group and nests a brand list inside it.
                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        adapter.setItems(list);
                        adapter.register(ChooseBean.class, new ChooseListViewBinder());
                        recyclerView_0.setLayoutManager(new LinearLayoutManager(ChooseCarActivity.this));
                        recyclerView_0.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Shows the server's "msg" text; optString gives an empty string if it is
                        // absent.
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChooseCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the series of one brand into listView_1, using the same code/data/msg response shape
     * as the brand list.
     */
    private void loadSecBrandDatas(String id) {
        String url = "http://app.cartrade.example/appv2/Motype/secbrand?brandid=" + id;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String s) {
                Log.i("+++++++++++++++++", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        List<ChooseSecBrandBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ChooseSecBrandBean bean = new ChooseSecBrandBean(object);
                            list.add(bean);
                        }
                        // Replacing the adapter drops the previous brand's series; brand_tag was
                        // already set to -1 by the brand tap, so no row starts highlighted.
                        secCarViewAdapt = new ChooseSecCarViewAdapt(list);
                        listView_1.setAdapter(secCarViewAdapt);
                        secCarViewAdapt.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(ChooseCarActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the models of one series from a different service whose response marks success with
     * "status" and holds the rows in "model_list".
     */
    private void loadThirdBrandDatas(String id) {
        String url = "https://api.che300.com/service/getCarModelList?token=YOUR_CHE300_TOKEN&seriesId=" + id;
        // the URL carries the service token, so only the series id is logged
        Log.i("----------------", "getCarModelList seriesId=" + id);
        OkHttpUtils.getInstance(this).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", String.valueOf(e));
            }

            @Override
            public void onSuccess(Request request, String s) {
                Log.i("+++++++++++++++++", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status is compared as the string "1"; optString returns an empty string when
                    // the key is missing, so a missing status shows the failure toast.
                    boolean code = jsonObject.optString("status").equals("1");
                    if (code) {
                        JSONArray jsonArray = jsonObject.optJSONArray("model_list");
                        List<ChooseThirdBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            ChooseThirdBean bean = new ChooseThirdBean(object);
                            list.add(bean);
                        }
                        // The new adapter replaces the previous series' models; the series tap
                        // resets car_tag to -1 first, so no model row starts highlighted.
                        adapt = new ChooseCarViewAdapt(list);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ChooseCarActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the back and confirm buttons registered in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            // Confirm returns only name, year range and model id, while the model row tap also
            // adds price, brandId and serId.
            case R.id.layout_confirm:
                if (car.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("content", car);
                    intent.putExtra("minYear", minYear);
                    intent.putExtra("maxYear", maxYear);
                    intent.putExtra("carid", carId);
                    // Uses the same result code, 2001, as the model row tap, so the caller handles
                    // both paths the same way.
                    setResult(2001, intent);
                    finish();
                } else {
                    Toast.makeText(this, "请选择车型", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Renders one letter group: the letter as a title above a nested vertical list of that group's
     * brands.
     */
    public class ChooseListViewBinder extends ItemViewBinder<ChooseBean, ChooseListViewBinder.ViewHolder> {
        /**
         * Holds the view inflated most recently; each onCreateViewHolder call overwrites it.
         */
        private View root;

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            root = inflater.inflate(R.layout.item_choose, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChooseBean item) {
            holder.tv_brand_title.setText(item.getLetter());
            //嵌套
            holder.adapter.setItems(item.getBrand());
            // The nested adapter is kept in the holder and reused when the row is recycled, so the
            // items are swapped and the inner list is redrawn on every bind.
            holder.adapter.notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_brand_title;
            private RecyclerView recyclerView;
            private LinearLayout layout_item;
            private RelativeLayout layout_bottom_0;
            private TextView tv_bottom_0;
            private RelativeLayout layout_bottom_1;
            private TextView tv_bottom_1;
            private RelativeLayout layout_bottom_2;
            private TextView tv_bottom_2;
            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_brand_title = itemView.findViewById(R.id.tv_brand_title);
                // Built once per holder with the brand binder registered; onBindViewHolder only
                // replaces its items.
                adapter = new MultiTypeAdapter();
                adapter.register(ChooseBrandBean.class, new ChooseBrandListViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Renders one brand name; a tap drives the series step.
     */
    public class ChooseBrandListViewBinder extends ItemViewBinder<ChooseBrandBean, ChooseBrandListViewBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_choose_brand, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChooseBrandBean item) {
            holder.tv_brand.setText(item.getBrandname());
            // The listener is set again on every bind so that a recycled row acts on the brand it
            // now shows.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brandId = item.getBrandid();
                    // The last brand's series highlight and models no longer apply.
                    brand_tag = -1;
                    listView.setAdapter(null);
                    // Fetches the tapped brand's series into listView_1.
                    loadSecBrandDatas(item.getBrandid());
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_brand;
            private RelativeLayout layout_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_brand = itemView.findViewById(R.id.tv_brand);
                layout_item = itemView.findViewById(R.id.layout_item);
            }
        }
    }

    /**
     * Renders a section titled with getSecbrand and a nested list of that section's series from
     * getCarlist, drawn by ChooseSecBrandListViewBinder.
     */
    public class ChooseSecListViewBinder extends ItemViewBinder<ChooseSecBean, ChooseSecListViewBinder.ViewHolder> {
        private View root;

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            root = inflater.inflate(R.layout.item_choose_sec, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChooseSecBean item) {
            holder.tv_brand_title.setText(item.getSecbrand());
            //嵌套
            holder.adapter.setItems(item.getCarlist());
            // As in ChooseListViewBinder, the inner adapter is reused across binds, so the new
            // items must be followed by a refresh.
            holder.adapter.notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_brand_title;
            private RecyclerView recyclerView;
            private LinearLayout layout_item;
            private MultiTypeAdapter adapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.recyclerView);
                tv_brand_title = itemView.findViewById(R.id.tv_brand_title);
                adapter = new MultiTypeAdapter();
                // Series entries in the nested list use the tap behaviour of
                // ChooseSecBrandListViewBinder.
                adapter.register(ChooseSecBrandBean.class, new ChooseSecBrandListViewBinder());
                recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                recyclerView.setAdapter(adapter);
            }
        }

    }

    /**
     * Renders one series by its type name; a tap loads that series' models into listView.
     */
    public class ChooseSecBrandListViewBinder extends ItemViewBinder<ChooseSecBrandBean, ChooseSecBrandListViewBinder.ViewHolder> {
        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.item_choose_sec_brand, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ChooseSecBrandBean item) {
            holder.tv_brand.setText(item.getType_name());
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike a tap in ChooseSecCarViewAdapt, this one leaves brand_tag and serId
                    // unchanged, so the series highlight and the serId sent back keep their
                    // earlier values.
                    loadThirdBrandDatas(String.valueOf(item.getId()));
                    brand = item.getType_name();
                    // Clears the model highlight so that it does not fall on a row of the newly
                    // loaded list.
                    car_tag = -1;

                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_brand;
            private RelativeLayout layout_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_brand = itemView.findViewById(R.id.tv_brand);
                layout_item = itemView.findViewById(R.id.layout_item);
            }
        }
    }

    /**
     * ListView adapter for the series column; it highlights the row at brand_tag and starts the
     * model load on a tap.
     */
    class ChooseSecCarViewAdapt extends BaseAdapter {
        List<ChooseSecBrandBean> list;

        public ChooseSecCarViewAdapt(List<ChooseSecBrandBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, since the rows carry no id of their own here.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated only when the ListView has none to recycle; the holder is kept
            // in the view's tag so that later binds skip findViewById.
            if (view == null) {
                // With a null parent, the layout parameters set on the item layout's root are not
                // applied.
                view = LayoutInflater.from(ChooseCarActivity.this).inflate(R.layout.item_choose_sec_brand, null);
                holder = new ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_brand = view.findViewById(R.id.tv_brand);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ChooseSecBrandBean bean = list.get(i);
            // Both branches set the background because a recycled row may still show the highlight
            // of the position it held before.
            if (i == brand_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }

            holder.tv_brand.setText(bean.getType_name());
            // Captures this call's position and bean, so a recycled row's listener always matches
            // what it shows.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with brand_tag at 2, tapping row 5 sets it to 5, and the refresh
                    // below repaints row 2 white and row 5 with BgColor.
                    brand_tag = i;
                    serId = String.valueOf(bean.getId());
                    // The model list is fetched asynchronously and replaces listView's adapter
                    // when the response arrives.
                    loadThirdBrandDatas(String.valueOf(bean.getId()));
                    brand = bean.getType_name();
                    car_tag = -1;
                    // Redraws the visible rows so that the highlight moves to the tapped series.
                    if (secCarViewAdapt != null) {
                        secCarViewAdapt.notifyDataSetChanged();
                    }

                }
            });

            return view;
        }

        class ViewHolder {
            TextView tv_brand;
            RelativeLayout layout_item;
        }
    }

    /**
     * ListView adapter for the model column; tapping a model returns the selection and closes the
     * activity.
     */
    class ChooseCarViewAdapt extends BaseAdapter {
        List<ChooseThirdBean> list;

        public ChooseCarViewAdapt(List<ChooseThirdBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(ChooseCarActivity.this).inflate(R.layout.item_choose_third, null);
                holder = new ViewHolder();
                holder.layout_item = view.findViewById(R.id.layout_item);
                holder.tv_car = view.findViewById(R.id.tv_car);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ChooseThirdBean bean = list.get(i);
            // As in the series adapter, both colours are set so that recycled rows lose any stale
            // highlight.
            if (i == car_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }
            // Shows the model name with its price on a second line, the price value placed between
            // a fixed label and a unit suffix.
            holder.tv_car.setText(bean.getModel_name() + "\n指导价：" + bean.getPrice() + "万元");
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored in the activity fields before the result is built,
                    // so the confirm path would see the same values.
                    car_tag = i;
                    car = bean.getModel_name();
                    carId = bean.getModel_id();
                    minYear = bean.getMin_reg_year();
                    maxYear = bean.getMax_reg_year();
                    // Repaints the highlight, although finish() follows straight away.
                    if (adapt != null) {
                        adapt.notifyDataSetChanged();
                    }
                    // Gathers model name, year range, model id, price and the brandId and serId
                    // kept from the earlier taps.
                    Intent intent = new Intent();
                    intent.putExtra("content", car);
                    intent.putExtra("minYear", minYear);
                    intent.putExtra("maxYear", maxYear);
                    intent.putExtra("carid", carId);
                    intent.putExtra("price",bean.getPrice());
                    intent.putExtra("brandId",brandId);
                    intent.putExtra("serId",serId);
                    // The result is set before finish() so that the caller receives it with code
                    // 2001.
                    setResult(2001, intent);
                    finish();

                }
            });

            return view;
        }

        class ViewHolder {
            TextView tv_car;
            RelativeLayout layout_item;
        }
    }

}
