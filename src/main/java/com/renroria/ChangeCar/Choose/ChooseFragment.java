/*
 * Shows a list of cars fetched from a server and lets the user narrow it by a sort tag, a price
 * band or a brand. Three string fields, tag, price and brandId, hold the current filter. Header
 * taps, popup rows and the public click methods set them, restyle the four header labels so that
 * only the chosen one uses the main color, and then call loadCarListDatas. That method builds the
 * query from those fields plus the stored user id and address, parses the reply into CarBean
 * objects and shows them through CarListViewAdapt, whose rows open CarDetailsActivity. The brand
 * popup fetches its own brand list and feeds CarBrandViewAdapt, whose rows set brandId and reload
 * the cars.
 */
package com.renroria.ChangeCar.Choose;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.CarBean;
import com.renroria.ChangeCar.Bean.CarBrandBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the four header blocks. The list, adapter and popup
 * fields below are replaced on each load or popup rather than reused.
 */
public class ChooseFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LayoutInflater inflater;
    private SharedPreferencesUtil preferencesUtil;
    private ListView listView;
    /**
     * Rebuilt from scratch after each successful car list load.
     */
    private CarListViewAdapt adapt;
    /**
     * Replaced with a new list on each successful load, so each adapter keeps the list it was
     * built with.
     */
    private List<CarBean> carBeanList;
    /**
     * Together with menuWindow, this holds the most recently shown popup. Each show method
     * overwrites both, so popup row handlers hide and dismiss whichever popup was shown last.
     */
    private View layout;
    private PopupWindow menuWindow;
    /**
     * Re-read from preferences at the start of every car list load.
     */
    private String uid;
    private String address;
    /**
     * Replaced with a new list each time the brand request succeeds.
     */
    private List<CarBrandBean> brandBeanList;

    /**
     * Only clickBrand reads this, to build the brand header label. A caller must set it before
     * calling clickBrand.
     */
    public String brandName;
    /**
     * Sent as the id query parameter. The public price and sort methods clear it to an empty
     * string, and brand rows set it to the chosen brand's id.
     */
    public String brandId;
    /**
     * Holds "" or one of the codes "A" to "D". Each code is paired in this class with the header
     * label for one price band.
     */
    private String price;
    /**
     * Holds "0" after a reset and "1" to "3" for the three sort choices. The first row of the sort
     * popup sets it to "".
     */
    private String tag;

    /**
     * Header blocks 0 to 3: block 0 resets all filters, block 1 opens the sort popup, block 2
     * opens the price popup and block 3 opens the brand popup.
     */
    private RelativeLayout layout_head_0,layout_head_1,layout_head_2,layout_head_3;
    private TextView tv_head_0,tv_head_1,tv_head_2,tv_head_3;

    private LinearLayout layout_car;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_choose,container,false);
        // Kept so the popups can inflate their layouts later.
        this.inflater = inflater;
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        // Order matters here. cleanDatas writes to the header TextViews, so initViews must find
        // them first. cleanDatas must also run before the first load, or the concatenated query
        // would contain the text "null" for price, tag and brandId.
        initViews();
        cleanDatas();
        loadCarListDatas();

        return view;
    }

    /**
     * Resets all three filter fields and the header labels and colors, marking header 0 as active.
     * It does not fetch, so callers follow it with loadCarListDatas.
     */
    private void cleanDatas(){
        price = "";
        tag = "0";
        brandId = "";

        tv_head_1.setText("筛选 ▼");
        tv_head_2.setText("价格 ▼");
        tv_head_3.setText("品牌 ▼");

        tv_head_0.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
    }

    /**
     * Reloads only when the stored Estimate flag is "1", and writes "0" first. Repeated calls
     * therefore reload once per time the flag is set back to "1". A missing key reads as "" and
     * does nothing.
     */
    public void clickEstimateData(){
        //  修改状态
        String status = preferencesUtil.getString("userInfoFile","Estimate","");
        if (status.equals("1")){
            preferencesUtil.putString("userInfoFile","Estimate","0");

            cleanDatas();
            loadCarListDatas();
        }
    }

    /**
     * This and the other three price methods pick a price band while also clearing brandId and
     * resetting tag to "0". The price popup rows, by contrast, change only price and keep the
     * other two filters.
     */
    public void clickPrice_0(){
        tag = "0";
        brandId = "";
        price = "A";

        tv_head_2.setText("5万以下 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Same steps as clickPrice_0, but with code "B" and the 5万-10万 label.
     */
    public void clickPrice_1(){
        tag = "0";
        brandId = "";
        price = "B";

        tv_head_2.setText("5万-10万 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Same steps as clickPrice_0, but with code "C" and the 10万-20万 label.
     */
    public void clickPrice_2(){
        tag = "0";
        brandId = "";
        price = "C";

        tv_head_2.setText("10万-20万 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Same steps as clickPrice_0, but with code "D" and the 20万以上 label.
     */
    public void clickPrice_3(){
        tag = "0";
        brandId = "";
        price = "D";

        tv_head_2.setText("20万以上 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * This and the next two methods pick a sort choice and clear both brandId and price. Tags "1",
     * "2" and "3" match rows 1 to 3 of the sort popup and use the same labels.
     */
    public void clickPic_0(){
        brandId = "";
        price = "";
        tag = "1";

        tv_head_1.setText("高价 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Same steps as clickPic_0, but with tag "2" and the 原价 label.
     */
    public void clickPic_1(){
        brandId = "";
        price = "";
        tag = "2";

        tv_head_1.setText("原价 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Same steps as clickPic_0, but with tag "3" and the 超值 label.
     */
    public void clickPic_2(){
        brandId = "";
        price = "";
        tag = "3";

        tv_head_1.setText("超值 ▼");
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Filters by whatever brandId and brandName the caller has already stored. It clears price and
     * resets tag to "0" but keeps brandId. If brandName was never set, the label reads "null ▼".
     */
    public void clickBrand(){
        tag = "0";
        price = "";
        brandId = brandId;

        tv_head_3.setText(brandName+" ▼");
        tv_head_3.setTextColor(getResources().getColor(R.color.mainColor));
        tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
        tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));

        loadCarListDatas();
    }

    /**
     * Each header block gets this fragment as its click listener, and onClick dispatches on the
     * view id.
     */
    private void initViews(){
        layout_car = (LinearLayout)view.findViewById(R.id.layout_car);

        layout_head_0 = (RelativeLayout)view.findViewById(R.id.layout_head_0);
        layout_head_0.setOnClickListener(this);
        layout_head_1 = (RelativeLayout)view.findViewById(R.id.layout_head_1);
        layout_head_1.setOnClickListener(this);
        layout_head_2 = (RelativeLayout)view.findViewById(R.id.layout_head_2);
        layout_head_2.setOnClickListener(this);
        layout_head_3 = (RelativeLayout)view.findViewById(R.id.layout_head_3);
        layout_head_3.setOnClickListener(this);

        // Receives a new adapter on every successful load.
        listView = (ListView)view.findViewById(R.id.list_view);

        tv_head_0 = (TextView)view.findViewById(R.id.tv_head_0);
        tv_head_1 = (TextView)view.findViewById(R.id.tv_head_1);
        tv_head_2 = (TextView)view.findViewById(R.id.tv_head_2);
        tv_head_3 = (TextView)view.findViewById(R.id.tv_head_3);
    }

    /**
     * Rows in this popup set only tag and leave price and brandId as they are, so the sort
     * combines with any price or brand filter already chosen.
     */
    public void showCarChooseDialog(){
        layout = inflater.inflate(R.layout.car_choose_dialog,null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup spans the full width, wraps its content and sits at the bottom center of the
        // window. The view found through the activity only supplies the window token for
        // placement.
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        // Tapping the popup's outer layout closes it without changing any filter.
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_choose_0 = (RelativeLayout)layout.findViewById(R.id.layout_choose_0);
        layout_choose_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row sets tag to "", unlike cleanDatas, which uses "0". It restores the
                // generic label but still marks header 1 as active.
                tag = "";
                tv_head_1.setText("筛选 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                // The reload runs after tag is set, so the query carries the new value.
                loadCarListDatas();
            }
        });
        RelativeLayout layout_choose_1 = (RelativeLayout)layout.findViewById(R.id.layout_choose_1);
        layout_choose_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "1";
                tv_head_1.setText("高价 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_choose_2 = (RelativeLayout)layout.findViewById(R.id.layout_choose_2);
        layout_choose_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "2";
                tv_head_1.setText("原价 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_choose_3 = (RelativeLayout)layout.findViewById(R.id.layout_choose_3);
        layout_choose_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "3";
                tv_head_1.setText("超值 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });

    }

    /**
     * Five rows: the first clears price, and the rest set codes "A" to "D" with matching labels.
     * Only price changes, so tag and brandId still apply.
     */
    public void showCarPriceDialog(){
        layout = inflater.inflate(R.layout.car_price_dialog,null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_price_0 = (RelativeLayout)layout.findViewById(R.id.layout_price_0);
        layout_price_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the price keeps header 2 highlighted but shows the generic price label.
                price = "";
                tv_head_2.setText("价格 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_price_1 = (RelativeLayout)layout.findViewById(R.id.layout_price_1);
        layout_price_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = "A";
                tv_head_2.setText("5万以下 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_price_2 = (RelativeLayout)layout.findViewById(R.id.layout_price_2);
        layout_price_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = "B";
                tv_head_2.setText("5万-10万 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_price_3 = (RelativeLayout)layout.findViewById(R.id.layout_price_3);
        layout_price_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = "C";
                tv_head_2.setText("10万-20万 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
        RelativeLayout layout_price_4 = (RelativeLayout)layout.findViewById(R.id.layout_price_4);
        layout_price_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price = "D";
                tv_head_2.setText("20万以上 ▼");
                tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                tv_head_2.setTextColor(getResources().getColor(R.color.mainColor));
                tv_head_3.setTextColor(getResources().getColor(R.color.titleColor));
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                loadCarListDatas();
            }
        });
    }

    /**
     * The brand list is filled only when the brand request succeeds. If the request fails or
     * returns a code other than 1, the popup stays open with whatever its layout shows.
     */
    public void showCarBrandDialog(){
        layout = inflater.inflate(R.layout.car_brand_dialog,null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        // Called after layout is assigned, so loadCarBrandsDatas captures this popup's view rather
        // than an earlier one.
        loadCarBrandsDatas();
    }

    /**
     * Wraps the list it is given without copying it. A reload builds a new adapter instead of
     * changing this list.
     */
    class CarListViewAdapt extends BaseAdapter{
        List<CarBean> list;

        public CarListViewAdapt(List<CarBean> list) {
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
            // The row position serves as the id, so ids do not stay tied to the same car across
            // reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CarListViewAdapt.ViewHolder holder;
            // A row view is inflated and its holder built only when the list has no view to
            // recycle. Otherwise the holder is read back from the view's tag.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_car,null);
                holder = new CarListViewAdapt.ViewHolder();

                holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
                holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
                holder.tv_price = (TextView)view.findViewById(R.id.tv_price);
                holder.tv_old_price = (TextView)view.findViewById(R.id.tv_old_price);
                holder.tv_info_0 = (TextView)view.findViewById(R.id.tv_info_0);
                holder.tv_info_1 = (TextView)view.findViewById(R.id.tv_info_1);
                holder.tv_info_2 = (TextView)view.findViewById(R.id.tv_info_2);
                holder.iv_picture = (ImageView)view.findViewById(R.id.iv_picture);

                view.setTag(holder);
            }else{
                holder = (CarListViewAdapt.ViewHolder)view.getTag();
            }

            final CarBean bean = list.get(i);
            // Series and model text are joined with no separator between them.
            holder.tv_name.setText(bean.getSeries()+bean.getMocar());
            // When detail is null, the three info lines are left as they are.
            if (bean.getDetail() != null){
                holder.tv_info_0.setText("发动机："+bean.getDetail().getMotor());
                holder.tv_info_1.setText("变速箱类型："+bean.getDetail().getGearbox());
                holder.tv_info_2.setText("混合油耗："+bean.getDetail().getCfc());
            }
            // A non-empty trade-in value is shown with the 万 unit, so "12.5" displays as
            // 置换价：12.5万. An empty value shows the upload prompt instead.
            if (bean.getDisplacement_value().length() > 0){
                holder.tv_price.setText("置换价："+bean.getDisplacement_value()+"万");
            }else{
                holder.tv_price.setText("置换价："+"上传旧车获取");
            }
            holder.tv_old_price.setText("指导价："+bean.getOffer()+"万");

            // Picasso loads the cover image into the row and shows the launcher background
            // drawable if the load fails.
            Picasso.with(getActivity()).load(bean.getCover()).error(R.drawable.ic_launcher_background).into(holder.iv_picture);

            // The listener is set on every bind, so a recycled row opens the car it currently
            // shows.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // The car id is passed to CarDetailsActivity as a string extra under the key
                    // "id".
                    intent.putExtra("id",String.valueOf(bean.getId()));
                    intent.setClass(getActivity(),CarDetailsActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder{
            RelativeLayout layout_item;
            TextView tv_name;
            TextView tv_price;
            TextView tv_old_price;
            TextView tv_info_0;
            TextView tv_info_1;
            TextView tv_info_2;
            ImageView iv_picture;
        }
    }

    /**
     * Reads the user id and address fresh on each call and appends them, with brandId, price and
     * tag, to the query as they are. For example, brandId "", price "B" and tag "0" give
     * id=&price=B&uid=…&tag=0&address=….
     */
    public void loadCarListDatas(){
        uid = preferencesUtil.getString("userInfoFile", "userid","");
        String address = preferencesUtil.getString("userInfoFile", "address","");

        String url = "http://app.carchange.example/appv2/Appindex/carlist?id="+brandId+"&price="+price+"&uid="+uid+"&tag="+tag+"&address="+address;

        Log.i("----------------", url);
        // The request is asynchronous, and the list is updated only inside the callback.
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request,String result) {
                Log.i("+++++++++++++++++", result);
                //所有数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing or not a number. Any result other than 1
                    // shows the server's msg text, or an empty toast if msg is missing.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        // A fresh list and a fresh adapter replace the old rows entirely, and an
                        // empty data array leaves the list empty.
                        carBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonOBJ0 = jsonArray.optJSONObject(i);

                            CarBean bean = new CarBean(jsonOBJ0);
                            carBeanList.add(bean);
                        }

                        adapt = new CarListViewAdapt(carBeanList);
                        listView.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows brand names in the brand popup. Tapping a row applies that brand as a filter.
     */
    class CarBrandViewAdapt extends BaseAdapter{
        List<CarBrandBean> list;

        public CarBrandViewAdapt(List<CarBrandBean> list) {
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
        public long getItemId(final int i) {
            // The position serves as the id, as in the car adapter.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Uses the same recycling scheme as the car rows, with the holder stored in the view's
            // tag.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_brand,null);
                holder = new ViewHolder();

                holder.layout_item = (RelativeLayout) view.findViewById(R.id.layout_item);
                holder.tv_brand = (TextView)view.findViewById(R.id.tv_brand);

                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            final CarBrandBean bean = list.get(i);
            holder.tv_brand.setText(bean.getBrandname());
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only brandId changes here, so any chosen price and sort tag still apply. The
                    // header label comes from this bean, and brandName is left unchanged.
                    brandId = String.valueOf(bean.getId());
                    tv_head_3.setText(bean.getBrandname()+" ▼");
                    tv_head_3.setTextColor(getResources().getColor(R.color.mainColor));
                    tv_head_0.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_head_1.setTextColor(getResources().getColor(R.color.titleColor));
                    tv_head_2.setTextColor(getResources().getColor(R.color.titleColor));

                    // The reload starts before the popup closes. Closing works through the shared
                    // layout and menuWindow fields, which point at the last popup shown.
                    loadCarListDatas();

                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();
                }
            });

            return view;
        }

        class ViewHolder{
            RelativeLayout layout_item;
            TextView tv_brand;
        }
    }

    /**
     * Fetches the brand list for the stored address and binds it to the ListView inside the brand
     * popup.
     */
    private void loadCarBrandsDatas(){
        // 品牌弹窗；回复到达时 layout 可能已是另一个弹窗
        final View brandLayout = layout;

        String address = preferencesUtil.getString("userInfoFile", "address","");

        String url = "http://app.carchange.example/appv2/Appindex/select_brand?address="+address;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request,String result) {
                Log.i("+++++++++++++++++", result);


                //所有数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {

                        JSONArray jsonArray = jsonObject.optJSONArray("data");

                        brandBeanList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonOBJ0 = jsonArray.optJSONObject(i);

                            CarBrandBean bean = new CarBrandBean(jsonOBJ0);
                            brandBeanList.add(bean);
                        }

                        // The captured brandLayout is used here instead of the layout field.
                        ListView brand_list_view = (ListView) brandLayout.findViewById(R.id.brand_list_view);

                        // A new adapter is built from the freshly parsed list on every successful
                        // fetch.
                        CarBrandViewAdapt adapt = new CarBrandViewAdapt(brandBeanList);
                        brand_list_view.setAdapter(adapt);
                        adapt.notifyDataSetChanged();
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Header 0 resets all filters and reloads right away. The other three headers only open their
     * popup, and a load happens when a row in that popup is chosen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_head_0:
                cleanDatas();
                loadCarListDatas();
                break;
            case R.id.layout_head_1:
                showCarChooseDialog();
                break;
            case R.id.layout_head_2:
                showCarPriceDialog();
                break;
            case R.id.layout_head_3:
                showCarBrandDialog();
                break;
        }
    }
}
