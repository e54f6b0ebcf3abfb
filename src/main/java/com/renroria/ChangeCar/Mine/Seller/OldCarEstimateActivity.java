/*
 * Lets a seller choose a car model, a registration year and month and a mileage, posts them for a
 * price estimate, and opens EstimateShowActivity with the result. The car row starts
 * ChooseCarActivity, and onActivityResult stores the model id and the year bounds. The date row
 * opens a bottom popup whose year and month lists come from those bounds; the two adapters write
 * the tapped values straight into the activity's year, month, year_tag and month_tag fields.
 * Submit checks car, date and mileage in that order, then posts a form. A car must be chosen
 * before the date panel will open.
 */
package com.renroria.ChangeCar.Mine.Seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.EstimateCarBean;
import com.renroria.ChangeCar.Estimate.ChooseCarActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//旧车估价
public class OldCarEstimateActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_back;
    private RelativeLayout layout_car;
    private RelativeLayout layout_time;
    private RelativeLayout layout_distance;
    private RelativeLayout layout_submit;
    private TextView tv_car;
    private TextView tv_time;
    private TextView tv_distance;
    private EditText et_distance;
    /**
     * carid, year and month start as empty strings; uploadCarInfos treats empty as not yet chosen.
     */
    private String carid;
    private String year;
    private String month;
    /**
     * Year bounds of the chosen car, as decimal strings. Both must be non-empty before the date
     * panel opens, and showMyDate parses them with Integer.parseInt.
     */
    private String minYear;
    private String maxYear;
    private String city;
    private String address;
    /**
     * menuWindow and layout are replaced each time showMyDate runs; the panel's click handlers use
     * these fields to hide and dismiss the current panel.
     */
    private PopupWindow menuWindow;
    private LayoutInflater inflater;
    private View layout;
    private MonthViewAdapt monthViewAdapt;
    private YearViewAdapt yearViewAdapt;
    /**
     * Positions of the highlighted rows in the year and month lists, with -1 meaning none. They
     * outlive the panel, so reopening it highlights the earlier choice again.
     */
    private int year_tag;
    private int month_tag;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read once in onCreate from the userInfoFile preferences, with an empty-string default, and
     * sent as the id form field.
     */
    private String sellerId;
    private EstimateCarBean estimateCarBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferencesUtil = new SharedPreferencesUtil(this);
        sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "");
        setContentView(R.layout.activity_old_car_estimate);
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Empty strings rather than null let the length checks in onClick and uploadCarInfos run
        // safely before any car is chosen.
        carid = "";
        minYear = "";
        maxYear = "";
        year_tag = -1;
        month_tag = -1;
        year = "";
        month = "";
        // Runs after setContentView because every findViewById in initViews searches that layout.
        initViews();
    }

    private void initViews() {
        layout_car = (RelativeLayout) findViewById(R.id.layout_car);
        layout_car.setOnClickListener(this);
        layout_time = (RelativeLayout) findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);
        layout_distance = (RelativeLayout) findViewById(R.id.layout_distance);
        layout_distance.setOnClickListener(this);
        layout_submit = (RelativeLayout) findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_distance = (EditText) findViewById(R.id.et_distance);
        // Limits mileage input to four characters, so the kil value can be at most something like
        // 9999.
        et_distance.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    /**
     * Builds a fresh bottom popup on every call: it inflates date_dialog, anchors it to
     * layout_old_car_manager, wires backdrop, confirm and cancel, and then fills the two lists.
     */
    public void showMyDate() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(
                R.layout.date_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) findViewById(R.id.layout_old_car_manager),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop closes the panel but keeps the year and month picked so far.
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        // Confirm closes the panel only once both a year and a month have been tapped, and writes
        // them as, for example, 2015年3月. Otherwise it shows a toast and the panel stays open.
        RelativeLayout layout_confirm = (RelativeLayout) layout.findViewById(R.id.layout_left);
        layout_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (year.length() > 0 && month.length() > 0) {
                    tv_time.setText(year + "年" + month + "月");
                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();
                } else {
                    Toast.makeText(OldCarEstimateActivity.this, "请选择上牌时间年月", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Cancel, like the backdrop, only closes the panel; year and month keep whatever was
        // tapped.
        RelativeLayout layout_cancel = (RelativeLayout) layout.findViewById(R.id.layout_right);
        layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        List<String> year_list = new ArrayList<>();
        // With minYear 2010 and maxYear 2013 the loop adds 2010, 2011, 2012 and 2013. If minYear
        // is greater than maxYear, the year list is empty.
        int maxyear = Integer.parseInt(maxYear);
        int minyear = Integer.parseInt(minYear);
        for (int i = minyear; i <= maxyear; i++) {
            year_list.add(String.valueOf(i));
        }
        List<String> month_list = new ArrayList<>();
        // Months are plain numbers 1 to 12 with no leading zero, so the submitted date can read
        // 2015-3.
        for (int i = 1; i <= 12; i++) {
            month_list.add(String.valueOf(i));
        }

        ListView list_view_year = (ListView) layout.findViewById(R.id.list_view_year);
        yearViewAdapt = new YearViewAdapt(year_list);
        list_view_year.setAdapter(yearViewAdapt);
        yearViewAdapt.notifyDataSetChanged();

        ListView list_view_month = (ListView) layout.findViewById(R.id.list_view_month);
        monthViewAdapt = new MonthViewAdapt(month_list);
        list_view_month.setAdapter(monthViewAdapt);
        monthViewAdapt.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // One handler serves the rows registered in initViews; ids without a case do nothing here.
        switch (v.getId()) {

            case R.id.layout_car:
                Intent intent = new Intent();
                intent.setClass(this, ChooseCarActivity.class);
                // onActivityResult accepts the chosen car only for request code 1001 paired with
                // result 2001.
                startActivityForResult(intent, 1001);
                break;
            case R.id.layout_time:
                // The year bounds come only from a chosen car. Without them the panel cannot build
                // its year list, so a toast asks for the car first.
                if (maxYear.length() > 0 && minYear.length() > 0) {
                    showMyDate();
                }else{
                    Toast.makeText(this,"请先选择车型",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_submit:
                uploadCarInfos();
                break;
            default:
                break;
        }
    }

    /**
     * Validates in a fixed order (car, then date, then mileage), shows a toast for the first empty
     * one, and posts only when all three are present.
     */
    private void uploadCarInfos() {
        tv_time.setText(year+"年"+month+"月");
        // Joins year and month with a dash, so year 2015 and month 3 give 2015-3.
        String year1 = year+"-"+month;
        // Mileage is taken as typed text and checked only for being non-empty.
        String kil = String.valueOf(et_distance.getText());
        tv_time.setText(year + "年" + month + "月");
        if (carid.length() > 0) {
            if (year.length() > 0 && month.length() > 0) {
                if (kil.length() > 0) {
                    FormBody requestBody = new FormBody.Builder()
                            .add("id", sellerId)
                            .add("modelId", carid)
                            .add("year", year1)
                            .add("kil", kil)
                            .build();
                    Log.i("----------------", "http://app.example/hhtappagency/Runbrand/evaluate");
                    // Posts id, modelId, year and kil asynchronously; the outcome arrives in one
                    // of the two callbacks below.
                    OkHttpUtils.getInstance(this).asyncPost("http://app.example/hhtappagency/Runbrand/evaluate", requestBody, new OkHttpUtils.HttpCallBack() {
                        @Override
                        public void onError(final Request request, IOException e) {
                            Log.i("----------------", request.toString());
                            Toast.makeText(OldCarEstimateActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Request request, final String result) {
                            Log.i("+++++++++++++++++", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt returns 0 when code is missing, so only an explicit code
                                // of 1 counts as success.
                                int code = jsonObject.optInt("code");
                                if (code == 1) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    estimateCarBean = new EstimateCarBean(data);
                                    Intent intent = new Intent();
                                    intent.setClass(OldCarEstimateActivity.this, EstimateShowActivity.class);
                                    // Each price becomes a string extra under result_0 to result_6
                                    // in this fixed order; a receiving screen must use the same
                                    // keys.
                                    intent.putExtra("result_0", String.valueOf(estimateCarBean.getEval_price()));
                                    intent.putExtra("result_1", String.valueOf(estimateCarBean.getLow_price()));
                                    intent.putExtra("result_2", String.valueOf(estimateCarBean.getGood_price()));
                                    intent.putExtra("result_3", String.valueOf(estimateCarBean.getHigh_price()));
                                    intent.putExtra("result_4", String.valueOf(estimateCarBean.getDealer_buy_price()));
                                    intent.putExtra("result_5", String.valueOf(estimateCarBean.getIndividual_price()));
                                    intent.putExtra("result_6", String.valueOf(estimateCarBean.getDealer_price()));
                                    startActivity(intent);
                                } else {
                                    // Any other code shows the server's msg text as a toast.
                                    String msg = jsonObject.optString("msg");
                                    Toast.makeText(OldCarEstimateActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only printed; the user sees no
                                // message.
                                e.printStackTrace();
                            }


                        }
                    });
                } else {
                    Toast.makeText(OldCarEstimateActivity.this, "行驶公里不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(OldCarEstimateActivity.this, "上牌年份不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(OldCarEstimateActivity.this, "车型不能为空", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows msg as a short toast from this activity.
     */
    public void toast(String msg) {
        Toast.makeText(OldCarEstimateActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a 1001 request answered with 2001 carries the car. It supplies content, carid,
        // maxYear and minYear, and those year bounds gate the date picker. A year picked for the
        // former car may lie outside them, so it is cleared and has to be picked again.
        if (requestCode == 1001 && resultCode == 2001) {
            String content = data.getStringExtra("content");
            tv_car.setText(content);
            carid = data.getStringExtra("carid");
            maxYear = data.getStringExtra("maxYear");
            minYear = data.getStringExtra("minYear");
            year = "";
            year_tag = -1;
            tv_time.setText("");
        } else if (requestCode == 1002 && resultCode == 2002) {
            String content = data.getStringExtra("content");
            tv_time.setText(content);
        } else if (requestCode == 1003 && resultCode == 2003) {
            String content = data.getStringExtra("content");
            tv_distance.setText(content);
        }
    }

    /**
     * Adapter for the year column. It keeps no selection of its own and instead reads and writes
     * the activity's year_tag and year.
     */
    class YearViewAdapt extends BaseAdapter {
        List<String> list;

        public YearViewAdapt(List<String> list) {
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
        public View getView(
                final int position,
                View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows: a new row is inflated only when none is supplied, and its ViewHolder
            // is stored as the tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(OldCarEstimateActivity.this).inflate(R.layout.item_date, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String bean = list.get(position);
            // The background is set in both branches because a recycled row may still carry the
            // highlight of the row it showed before.
            if (position == year_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }
            holder.tv_brand.setText(bean);
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the row's index and text in the activity, then redraws the
                    // whole list so the old highlight clears and the new one appears.
                    year_tag = position;
                    year = bean;
                    if (yearViewAdapt != null) {
                        yearViewAdapt.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_brand;
        }
    }

    /**
     * Same pattern as YearViewAdapt, applied to the twelve months and writing month_tag and month.
     */
    class MonthViewAdapt extends BaseAdapter {
        List<String> list;

        public MonthViewAdapt(List<String> list) {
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
        public View getView(
                final int position,
                View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OldCarEstimateActivity.this).inflate(R.layout.item_date, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String bean = list.get(position);
            holder.tv_brand.setText(bean);
            // As in the year list, both branches set the background so recycled rows drop a stale
            // highlight.
            if (position == month_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // month_tag is not reset when another car is chosen, so an earlier month stays
                    // selected and still counts for submission.
                    month_tag = position;
                    month = bean;
                    if (monthViewAdapt != null) {
                        monthViewAdapt.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_brand;
        }
    }
}
