/*
 * Drives a used-car estimate form. It fills the location label from stored preferences and from a
 * location fix, takes the car model and its year bounds from a chooser activity, lets the user
 * pick registration year and month, condition and mileage, and posts them as one form once every
 * field is set. Each of six photo slots has its own path: a popup offers camera or album,
 * permission checks lead to the capture or pick intent, onActivityResult turns the result into a
 * file, and a multipart upload puts the returned image URL into the tapped slot. The parts share
 * state through fields: empty strings for year, month, vehicle and carid mean not chosen yet, and
 * phoneTag names the slot being filled. A car must be chosen before the date popup opens, because
 * its year list is built from minYear and maxYear.
 */
package com.renroria.ChangeCar.Estimate;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.renroria.ChangeCar.MainActivity;
import com.renroria.ChangeCar.Public.LoginActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every form row and photo slot set up in initViews, and dispatches
 * in onClick by view id. Popup buttons get their own anonymous listeners instead.
 */
public class EstimateFragment extends Fragment implements View.OnClickListener {
    /**
     * view is the inflated fragment root that initViews searches. layout holds whichever popup
     * content was inflated last; showMyDate, showCarStatusDialog and showPhoneDialog each
     * overwrite it, and their dismiss handlers read the field, not a local.
     */
    private View view,layout;
    private RelativeLayout layout_car,layout_time, layout_status, layout_distance,layout_one,layout_two,layout_there,layout_four,layout_five,layout_six,layout_submit;
    private LinearLayout layout_estimate;
    private TextView tv_address, tv_car, tv_status, tv_time, tv_distance, tv_phone_0,tv_phone_1,tv_phone_2,tv_phone_3,tv_phone_4,tv_phone_5;
    private SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Loaded from preferences when the view is created and replaced by the location listener. The
     * submit sends "city,address" as the area only when both are non-empty.
     */
    private String address, city;
    private EditText et_distance;
    /**
     * An empty string means "not chosen" for each of these, and uploadCarInfos checks lengths to
     * decide which toast to show. vehicle is a condition code "1" to "4" from the status popup;
     * carid, maxYear and minYear come from the car chooser result; year and month are the picked
     * list texts.
     */
    private String vehicle, carid, maxYear, minYear,year,month;
    private ImageView iv_one, iv_two, iv_there ,iv_four,iv_five,iv_six;
    private LayoutInflater inflater;
    private Button btn_exit, btn_a, btn_b, btn_c, btn_d, btn_paizhao, btn_xiangce;
    private boolean isLogin;
    String message;
    /**
     * The popup currently on screen; each show method creates a new one and overwrites this field.
     */
    private PopupWindow menuWindow;
    private YearViewAdapt yearViewAdapt;
    private MonthViewAdapt monthViewAdapt;
    /**
     * Positions of the highlighted rows in the year and month lists; -1 means no row is
     * highlighted.
     */
    private int year_tag,month_tag;
    /**
     * Request codes for the camera and album intents, checked in onActivityResult. They differ
     * from 1001, the code used for the car chooser.
     */
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 3;
    /**
     * The file the camera app writes into. It is set just before the capture intent starts and
     * read back in onActivityResult, so it must not change between the two.
     */
    private File tempFile;
    /* 请求识别码 */
    private  static final int CODE_GALLERY_REQUEST = 0xa0;
    private  static final int CODE_CAMERA_REQUEST = 0xa1;
    private  static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Server URLs of the uploaded photos for slots 0 to 5, filled in by the upload callback.
     */
    private String one,two,there,four,five,six;
    /**
     * Slot index 0 to 5 of the photo being picked, set on each slot tap.
     */
    private int phoneTag;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Chosen in getLocation: GPS when enabled, otherwise the network provider.
     */
    private String locationProvider;
    private LocationManager locationManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.fragment_estimate, container, false);
        vehicle = "";
        carid = "";
        minYear = "";
        maxYear = "";
        year_tag = -1;
        month_tag = -1;
        year = "";
        month = "";
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        // uid, address and city all come from the "userInfoFile" store with "" as default; an
        // empty address later shows the placeholder label.
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        address = preferencesUtil.getString("userInfoFile", "address", "");
        city = preferencesUtil.getString("userInfoFile", "city", "");
        // initViews must run after address is loaded, because it shows it, and before the location
        // request, because the listener writes into tv_address.
        initViews();
        // May ask for location permission under request code 300; the case 300 branch of
        // onRequestPermissionsResult is written for that answer.
        requestAddressPermission();

        return view;
    }


    /*
     * 权限请求
     * */
    private void requestAddressPermission(){
        // Below Android M permissions come with installation, so the location request starts at
        // once. From M on, both coarse and fine location must already be granted; if either is
        // missing both are asked for and no location is requested now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkFineLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkCoarseLocationPermission != PackageManager.PERMISSION_GRANTED||checkFineLocationPermission!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 300);
            }else {
                getLocation();
            }
        }else {
            getLocation();
        }
    }

    /**
     * Starts location updates through the system LocationManager. Only providers that are
     * currently enabled count; GPS is preferred over network, and with neither enabled the method
     * returns and the stored address stays as shown.
     */
    private void getLocation() {
        //获取地理位置管理器
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // Example: GPS off and Wi-Fi location on gives a list with the network provider only, so
        // the second branch picks it.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else {
            // No usable provider: no listener is registered and tv_address keeps its current text.
            return ;
        }
        //获取Location
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns only when both fine and coarse location are missing; either one alone is
            // enough to continue.
            return;
        }
        //监视地理位置变化
        locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
    }

    //创建位置监听器
    LocationListener locationListener = new LocationListener() {
        //位置发生改变后调用
        public void onLocationChanged(Location location) {

            // This local city hides the field of the same name, which is why the field is reached
            // through EstimateFragment.this further down.
            String city= null;
            //获取纬度：
            double latitude = location.getLatitude();
            //获取经度：
            double longitude = location.getLongitude();
            // Geocoder turns the coordinates into an address, which may need a network lookup.
            Geocoder geocoder = new Geocoder(getActivity());

            String adress= null;
            List<Address> addresses = null;
            // An IOException here leaves addresses null, so city and adress stay null and the fix
            // is not used.
            try {
                // At most one result is asked for.
                addresses = geocoder.getFromLocation(latitude,longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
if (addresses!=null&&addresses.size()>0){
                // With several results the last one would win; at most one comes back here.
                for (int i = 0; i < addresses.size(); i++) {
                    Address address=addresses.get(i);
                    // Locality is used as the city and sub-locality as the address text; either
                    // may be null.
                    city = address.getLocality();
                    adress = address.getSubLocality();
                }
            }
            // Built only for the log line below.
            String s = "维度："+ location.getLatitude()+"经度："+location.getLongitude();
            Log.i("location", s+"-------------------"+adress+city);
            // Only a non-empty sub-locality is saved and shown. Otherwise the listener stays
            // registered (until onDestroyView) and the next fix tries again.
            if (adress!=null&&adress.length()>0){

                // city may be null here, since only the sub-locality was checked.
                preferencesUtil.putString("userInfoFile","city",city);
                preferencesUtil.putString("userInfoFile","address",adress);
                // The submit reads the fields, not the preferences, so set them too.
                EstimateFragment.this.city = preferencesUtil.getString("userInfoFile", "city", "");
                EstimateFragment.this.address = adress;
                if (adress.length()>0) {
                    tv_address.setText(adress);
                }else {
                    tv_address.setText("车行助手");

                }
                // One usable address is enough, so updates stop after the first one.
                if (locationManager!=null) {
                    locationManager.removeUpdates(locationListener);
                }
            }
        }

        //位置状态发生改变
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        //provider被enable时触发此函数，比如GPS被打开
        public void onProviderEnabled(String provider) {

        }

        //provider被disable时触发此函数，比如GPS被关闭
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates were asked for in onCreateView; a fix must not reach a view or activity that is gone.
        if (locationManager!=null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Binds the views used later. The five form rows and six photo slots send clicks to onClick;
     * the text and image views are kept in fields for the dialogs and upload callbacks to update.
     */
    private void initViews() {
        layout_car = (RelativeLayout) view.findViewById(R.id.layout_car);
        layout_car.setOnClickListener(this);
        layout_time = (RelativeLayout) view.findViewById(R.id.layout_time);
        layout_time.setOnClickListener(this);
        layout_status = (RelativeLayout) view.findViewById(R.id.layout_status);
        layout_status.setOnClickListener(this);
        layout_distance = (RelativeLayout) view.findViewById(R.id.layout_distance);
        layout_distance.setOnClickListener(this);
        layout_submit = (RelativeLayout) view.findViewById(R.id.layout_submit);
        layout_submit.setOnClickListener(this);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_car = (TextView) view.findViewById(R.id.tv_car);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        et_distance = (EditText) view.findViewById(R.id.et_distance);


        // Mileage is cut to at most four characters, so the largest value that can be typed is
        // 9999.
        et_distance.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // address is empty when no fix has been stored yet or after location permission was
        // refused, which clears it; a fixed placeholder label is shown then.
        if (address.length() > 0) {
            tv_address.setText(address);
        }else {
            tv_address.setText("车行助手");
        }

        // The popups anchor to this layout, looked up again through the activity when each one
        // opens.
        layout_estimate = (LinearLayout) view.findViewById(R.id.layout_estimate);
        layout_one = (RelativeLayout) view.findViewById(R.id.layout_phone_0);
        layout_one.setOnClickListener(this);
        layout_two = (RelativeLayout) view.findViewById(R.id.layout_phone_1);
        layout_two.setOnClickListener(this);
        layout_there = (RelativeLayout) view.findViewById(R.id.layout_phone_2);
        layout_there.setOnClickListener(this);
        layout_four = (RelativeLayout) view.findViewById(R.id.layout_phone_3);
        layout_four.setOnClickListener(this);
        layout_five = (RelativeLayout) view.findViewById(R.id.layout_phone_4);
        layout_five.setOnClickListener(this);
        layout_six = (RelativeLayout) view.findViewById(R.id.layout_phone_5);
        layout_six.setOnClickListener(this);

        iv_one = (ImageView) view.findViewById(R.id.iv_phone_0);
        iv_two = (ImageView) view.findViewById(R.id.iv_phone_1);
        iv_there = (ImageView) view.findViewById(R.id.iv_phone_2);
        iv_four = (ImageView) view.findViewById(R.id.iv_phone_3);
        iv_five = (ImageView) view.findViewById(R.id.iv_phone_4);
        iv_six = (ImageView) view.findViewById(R.id.iv_phone_5);
        tv_phone_0 = (TextView) view.findViewById(R.id.tv_phone_0);
        tv_phone_1 = (TextView) view.findViewById(R.id.tv_phone_1);
        tv_phone_2 = (TextView) view.findViewById(R.id.tv_phone_2);
        tv_phone_3 = (TextView) view.findViewById(R.id.tv_phone_3);
        tv_phone_4 = (TextView) view.findViewById(R.id.tv_phone_4);
        tv_phone_5 = (TextView) view.findViewById(R.id.tv_phone_5);
    }

    /**
     * Opens a bottom popup with a year list from minYear to maxYear inclusive and a month list 1
     * to 12. Row taps in the adapters set year, month and the highlight; the confirm area writes
     * the choice into tv_time, and the other areas close without change. Both bounds must parse as
     * integers; onClick only checks that they are non-empty.
     */
    public void showMyDate() {
        layout = inflater.inflate(R.layout.date_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shown at the bottom of the screen, centred horizontally, at full width.
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_estimate),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        LinearLayout layout_dialog = (LinearLayout) layout.findViewById(R.id.layout_dialog);
        // Tapping the dialog's outer layout closes it, leaving any row already tapped stored in
        // year and month.
        layout_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        RelativeLayout layout_left = (RelativeLayout) layout.findViewById(R.id.layout_left);
        layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs both a year and a month. Example: year "2015" and month "7" show
                // "2015年7月"; with only a year picked a toast asks for both.
                if (year.length()>0&&month.length()>0) {
                    tv_time.setText(year + "年" + month + "月");
                    layout.setVisibility(View.GONE);
                    menuWindow.dismiss();
                }else {
                    Toast.makeText(getActivity(),"请选择上牌时间年月",Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The right-hand area closes the popup without writing to tv_time.
        RelativeLayout layout_right = (RelativeLayout) layout.findViewById(R.id.layout_right);
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        final List<String> list = new ArrayList<>();
        // Example: minYear "2010" and maxYear "2013" give the rows 2010, 2011, 2012 and 2013. If
        // minYear is larger than maxYear the loop never runs and the year list is empty.
        int big = Integer.parseInt(maxYear);
        int small = Integer.parseInt(minYear);
        for (int i = small ; i <= big; i++) {
            list.add(String.valueOf(i));
        }


        // Month texts are plain numbers without leading zeros, 1 to 12.
        final List<String> months = new ArrayList<>();
        for (int j = 1; j <= 12; j++) {
            months.add(String.valueOf(j));
        }
        ListView list_view = (ListView) layout.findViewById(R.id.list_view_year);
        // A new adapter is created on each opening, while year_tag keeps its value, so an earlier
        // pick stays highlighted.
        yearViewAdapt = new YearViewAdapt(list);
        list_view.setAdapter(yearViewAdapt);
        yearViewAdapt.notifyDataSetChanged();

        ListView month_view = (ListView) layout.findViewById(R.id.list_view_month);
        monthViewAdapt = new MonthViewAdapt(months);
        month_view.setAdapter(monthViewAdapt);
        monthViewAdapt.notifyDataSetChanged();

    }

    private void  showDate(){

            final int[] mYear = {Calendar.getInstance().get(Calendar.YEAR)};
            final int[] mMonth = {Calendar.getInstance().get(Calendar.MONTH)};
            final int[] mDay = {Calendar.getInstance().get(Calendar.DAY_OF_MONTH)};
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, final int month, final int dayOfMonth) {
                            mYear[0] = year;
                            mMonth[0] = month;
                            mDay[0] = dayOfMonth;
                            String time = (month + 1) + "月-" + dayOfMonth + "日 ";

                        }
                    }, mYear[0], mMonth[0], mDay[0]);
            datePickerDialog.show();
            DatePicker dp = findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView());
            if (dp != null) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.VISIBLE);
            }
        }


    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


    private void showTime() {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                tv_time.setText(dateDesc);
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(Color.parseColor("#999999")) //color of cancel button
                .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                .minYear(2000) //min year in loop
                .maxYear(2005) // max year in loop
                .showDayMonthYear(true) // shows like dd mm yyyy
                .dateChose("2018-01-01") // date chose when init popwindow
                .build();
        pickerPopWin.dayLoopView.setVisibility(View.GONE);
        pickerPopWin.showPopWin(getActivity());
    }

    /**
     * The login flag is read from preferences on each tap, so a login made elsewhere takes effect
     * without recreating the view. A logged-out user is sent to LoginActivity instead, whichever
     * row was tapped.
     */
    @Override
    public void onClick(View v) {
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);
        if (isLogin) {
            switch (v.getId()) {
                case R.id.layout_car:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChooseCarActivity.class);
                    // The car chooser answers under code 1001; onActivityResult accepts it only
                    // with result code 2001.
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.layout_time:
                    // The year bounds exist only after a car has been chosen, so the date popup
                    // waits for that.
                    if (maxYear.length()>0&&minYear.length()>0) {
                        showMyDate();
                    }else {
                        Toast.makeText(getActivity(),"请先选择车型",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.layout_status:
                    showCarStatusDialog();
                    break;
                case R.id.layout_distance:
                    // Mileage is typed straight into et_distance, so this row needs no action.
                    break;
                case R.id.layout_submit:
                    uploadCarInfos();
                    break;
                case R.id.layout_phone_0:
                    // The popup only appears here; the camera or album choice, and so the upload,
                    // happens later, after phoneTag below is already set.
                    showPhoneDialog();
                    // phoneTag records which of the six photo slots is being filled. The upload
                    // reads it once, when it starts, to choose both the form name and the
                    // ImageView the answer goes into.
                    phoneTag=0;
                    break;
                case R.id.layout_phone_1:
                    showPhoneDialog();
                    phoneTag=1;
                    break;
                case R.id.layout_phone_2:
                    showPhoneDialog();
                    phoneTag=2;
                    break;
                case R.id.layout_phone_3:
                    showPhoneDialog();
                    phoneTag=3;
                    break;
                case R.id.layout_phone_4:
                    showPhoneDialog();
                    phoneTag=4;
                    break;
                case R.id.layout_phone_5:
                    showPhoneDialog();
                    phoneTag=5;
                    break;
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Checks the fields in a fixed order, car, then year and month, then mileage, then condition,
     * and shows the toast for the first missing one without sending anything. Only when all are
     * present does it post the form.
     */
    private void uploadCarInfos() {
        String area;
        // Example: city "A" and address "B" give the area "A,B". If either is empty, the
        // placeholder label text is sent instead.
        if (address.length()>0&&city.length()>0){
        area = city+","+address;
        }else {
            area = "车行助手";
        }

        // Year and month are joined with a dash, so "2015" and "7" give "2015-7"; the month is not
        // zero-padded.
        String maxyear = year+ "-" + month;

        tv_time.setText(year + "年" + month + "月");

        // The typed mileage as text; an empty box gives "", which fails the check below.
        String distance = String.valueOf(et_distance.getText());

        tv_time.setText(year + "年" + month + "月");
        if (carid.length() > 0) {
            if (year.length() > 0 && month.length() > 0) {
                if (distance.length() > 0) {
                    if (vehicle.length() > 0) {
                        // Form fields sent: user id, area, car id as brand, condition code,
                        // year-month and mileage.
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("uid", uid);
                        builder.add("area", area);
                        builder.add("brand", carid);
                        builder.add("vehicle", vehicle);
                        builder.add("year", maxyear);
                        builder.add("kil", distance);
                        FormBody requestBody = builder.build();
                        Log.i("----------------","http://app.usedcar.example/appv2/Oldcar/insert");
                        // The callbacks below show toasts directly.
                        OkHttpUtils.getInstance(getActivity()).asyncPost("http://app.usedcar.example/appv2/Oldcar/insert",
                                requestBody,
                                new OkHttpUtils.HttpCallBack() {
                                    @Override
                                    public void onError(Request request, IOException e) {
                                        Log.i("----------------",request.toString());
                                        Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(Request request, String result) {
                                        Log.i("+++++++++++++++++",result);
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(result);
                                            // optInt gives 0 when "code" is missing or not a
                                            // number, so only an explicit 1 counts as success.
                                            int code = jsonObject.optInt("code");
                                            if (code == 1) {
                                                Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                                                // Marks an estimate as submitted in preferences,
                                                // then asks the host activity to switch views; the
                                                // cast needs the host to be MainActivity.
                                                preferencesUtil.putString("userInfoFile","Estimate","1");
                                                preferencesUtil.putInt("userInfoFile","status",1);
                                                ((MainActivity)getActivity()).clickChooseEstimate();
                                            } else {
                                                // Any other code shows the server's "msg" text.
                                                String msg = jsonObject.optString("msg");
                                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(getActivity(), "车况不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "行驶公里不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "上牌年份不能为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "车型不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a bottom popup with four condition buttons and an exit button. Each condition button
     * stores its code and copies its own label into tv_status, so the shown text always matches
     * the code sent.
     */
    public void showCarStatusDialog() {
        layout = inflater.inflate(R.layout.car_status_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_estimate),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        btn_exit = (Button) layout.findViewById(R.id.btn_exit);
        btn_a = (Button) layout.findViewById(R.id.btn_a);
        btn_b = (Button) layout.findViewById(R.id.btn_b);
        btn_c = (Button) layout.findViewById(R.id.btn_c);
        btn_d = (Button) layout.findViewById(R.id.btn_d);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        btn_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button a maps to code "1", b to "2", c to "3" and d to "4".
                vehicle = "1";
                tv_status.setText(btn_a.getText());
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle = "2";
                tv_status.setText(btn_b.getText());
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle = "3";
                tv_status.setText(btn_c.getText());
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });
        btn_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle = "4";
                tv_status.setText(btn_d.getText());
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });


    }

    /**
     * Opens the photo source popup. Both choices close it before starting their permission check,
     * so the permission dialog is not covered by the popup.
     */
    public void showPhoneDialog() {
        layout = inflater.inflate(R.layout.my_touxaing_dialog, null);
        menuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.showAtLocation((View) getActivity().findViewById(R.id.layout_estimate),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        btn_exit = (Button) layout.findViewById(R.id.btn_exit);
        btn_paizhao = (Button) layout.findViewById(R.id.btn_paizhao);
        btn_xiangce = (Button) layout.findViewById(R.id.btn_xiangce);
        btn_paizhao.setText("相机拍照");
        btn_xiangce.setText("相册选取");
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
            }
        });

        btn_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                requestPhonePermission();
            }
        });

        btn_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
                menuWindow.dismiss();
                requestCameraPermission();
            }
        });
    }

    /**
     * Opens a picker for any image type; the result returns under ALBUM_REQUEST_CODE (1).
     */
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * Checks the camera permission again and asks for it under code 222 if missing, which
     * onRequestPermissionsResult passes to the default branch. Otherwise it names a new file after
     * the current time in milliseconds, so each shot gets its own file, makes the folder and
     * starts the camera with that file as output.
     */
    private void getPicFromCamera() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 222);
        } else {
            tempFile = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo/"+System.currentTimeMillis()+".jpg");
            File photoFile = new File(Environment.getExternalStorageDirectory().getPath(), "sdcard/photo");
            // mkdirs creates any missing parent folders too, so the camera app has a place to
            // write.
            if (!photoFile.exists()) {
                photoFile.mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.sxecsd.esc.fileprovider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Album results: the picked image is decoded, saved again as a JPEG through saveImage and
     * uploaded. Camera results from N on are read back through the provider URI and saved again
     * the same way; below N the file path is taken from tempFile and uploaded as it is. An
     * IOException is logged and nothing is uploaded. The car chooser answer is handled after the
     * switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case ALBUM_REQUEST_CODE:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        // The saved copy is written at JPEG quality 30, which makes it smaller
                        // than the original for the upload.
                        String savePath = saveImage("crop", bm);
                        upLoadPicWallDatas(getActivity(), savePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == getActivity().RESULT_OK) {

                    Uri uri;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                        uri = FileProvider.getUriForFile(getActivity(), "com.sxecsd.esc.fileprovider", tempFile);
                        try {
                            Bitmap bm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            String savePath = saveImage("crop", bm);
                            upLoadPicWallDatas(getActivity(), savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For a file URI getRealFilePath returns its path, which here is
                        // tempFile's own path.
                        String path = getRealFilePath(getActivity(), Uri.fromFile(tempFile));
                        upLoadPicWallDatas(getActivity(), path);
                    }
                }

                break;
            case CROP_REQUEST_CODE:
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    String s = saveImage("crop", photo);
                    toast(s);
                }
                break;
        }

        // Only this request and result code pair counts as a car chosen; the car's display text,
        // id and year bounds come from the intent extras.
        if (requestCode == 1001&&resultCode==2001){
            String car = data.getStringExtra("content");
            tv_car.setText(car);
            carid = data.getStringExtra("carid");
            maxYear =data.getStringExtra("maxYear");
            minYear = data.getStringExtra("minYear");
            // A year picked for the former car may lie outside these bounds: pick it again.
            year = "";
            year_tag = -1;
            tv_time.setText("");
        }else if (requestCode==1002&&resultCode==2002){
            String time = data.getStringExtra("content");
            tv_time.setText(time);
        }else if (requestCode==1003&&resultCode==2003){
            String distance = data.getStringExtra("content");
            tv_distance.setText(distance);
        }
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void cropPhotos(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * 获取文件的绝对路径
     *
     * @param uri 文件URI
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A null uri gives null. A URI with no scheme or a file scheme gives its path; a content
        // URI gives the DATA column of the first row. It also gives null when the query returns no
        // cursor, no rows or no DATA column, and for any other scheme.
        if (null == uri)
            return null;
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is asked for, with no selection, so the first row is the item
            // the URI names.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Writes the bitmap as JPEG at quality 30 out of 100 to one fixed file at the external storage
     * root, and returns its absolute path, or null on an IOException. Because the name is fixed,
     * each save replaces the last, so a saved file must be uploaded before the next save.
     */
    public String saveImage(String name, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "phone.jpg";
        File file = new File(appDir, fileName);
        Log.i("i", file.toString());
        // try-with-resources closes the stream on both the return and the catch path.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a client with a 15 second connect timeout, 20 second read and write timeouts and a
     * response cache of 1024 * 1024 * 10 = 10485760 bytes in the app's external cache folder. It
     * posts the file together with the slot name and uid, and on success puts the returned image
     * into the slot that was current when the upload began.
     */
    public void upLoadPicWallDatas(Context context, final String savePath) {
        File dir = context.getExternalCacheDir();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).cache(new Cache(dir.getAbsoluteFile(), 1024 * 1024 * 10))
                .build();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // String concatenation turns a null savePath into the literal path "null".
        File file = new File(savePath + "");
        String name = "";
        // Copied into a final local so the inner callback classes can use it.
        final int slot = phoneTag;
        // Slots 0 to 5 map to the form names "one" to "six"; any other value would leave the name
        // empty.
        switch (phoneTag){
            case 0:
                name = "one";
                break;
            case 1:
                name = "two";
                break;
            case 2:
                name = "three";
                break;
            case 3:
                name = "four";
                break;
            case 4:
                name = "five";
                break;
            case 5:
                name = "six";
                break;
        }
        // The file goes in the part named "image" with its own file name and the image/jpeg media
        // type.
        builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("uid", uid);

        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID ...")
                .url("http://app.usedcar.example/appv2/Oldcar/upload")
                .post(multipartBody)
                .build();

        // enqueue runs the call off the main thread, and OkHttp calls these callbacks on a
        // background thread, so every toast and view change is posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("info", "onFailure=" + e);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast("网络错误，请稍后再试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read as a string only once, so it is kept in result.
                String result = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);

                    Log.i("--------", String.valueOf(jsonObject));
                    // optString gives "" when "code" is absent, and a numeric 1 in the JSON still
                    // reads as "1".
                    String code = jsonObject.optString("code");
                    if (code.equals("1")) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The URL and the slot belong to this upload, so a slot tapped or another
                        // upload answered meanwhile does not move the picture.
                        final String imagePath = data.optString("src");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (slot){
                                    case 0:
                                        // A failed image load shows the launcher icon in the slot
                                        // instead.
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_one);
                                        // Keeps the slot's URL and hides the slot's hint text once
                                        // an image is set.
                                        one = imagePath;
                                        tv_phone_0.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_two);
                                        two = imagePath;
                                        tv_phone_1.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_there);
                                        there = imagePath;
                                        tv_phone_2.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_four);
                                        four = imagePath;
                                        tv_phone_3.setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_five);
                                        five = imagePath;
                                        tv_phone_4.setVisibility(View.GONE);
                                        break;
                                    case 5:
                                        Picasso.with(getActivity()).load(imagePath)
                                                .error(R.mipmap.ic_launcher)
                                                .into(iv_six);
                                        six = imagePath;
                                        tv_phone_5.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        });

                    } else {
                        // The server message is kept in the message field, which the posted
                        // runnable reads when it runs.
                        message = jsonObject.optString("msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(message);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("网络错误，请稍后再试");
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows a short toast in the host activity; callers off the main thread post it through
     * runOnUiThread first.
     */
    public void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * From Android M both the camera and external storage write permissions are needed; if either
     * is missing both are asked for under code 100 and the camera does not open now. Below M the
     * camera opens at once.
     */
    private void requestCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int checkWritePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED||checkWritePermission!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }else {
                getPicFromCamera();
            }
        }else {
            getPicFromCamera();
        }
    }

    /**
     * Asks for the same two permissions under code 200. When both are already granted it opens the
     * album.
     */
    private void requestPhonePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int checkWritePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED||checkWritePermission!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                return;
            }else {
                getPicFromAlbm();
            }
        }else {
            getPicFromAlbm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. Code 100 continues with the camera, 200 with
        // the album; 300 is location.
        switch (requestCode){
            case 100:
                // Code 100 opens the camera if the first permission, the camera, was granted.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请开启相机权限",Toast.LENGTH_SHORT).show();
                }else {
                    getPicFromCamera();
                }
                break;
            case 200:
                // Code 200 opens the album if the first permission was granted.
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    getPicFromAlbm();
                }else {
                    Toast.makeText(getActivity(), "请开启相机权限",Toast.LENGTH_SHORT).show();
                }
                break;
            case 300:
                // Code 300 starts location updates if the first permission, coarse location, was
                // granted.
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    getLocation();
                }else {
                    // On refusal the stored city and address are cleared, so a later onCreateView
                    // starts with both empty and shows the placeholder label.
                    preferencesUtil.putString("userInfoFile","city","");
                    preferencesUtil.putString("userInfoFile","address","");
                    Toast.makeText(getActivity(), "请开启定位权限，否则影响您的使用",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any other code, such as 222 from getPicFromCamera, goes to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showDatePicker() {
    }

    /**
     * Backs the year list in the date popup. The row at year_tag gets the highlight colour;
     * tapping a row stores its text in year, moves the highlight there and redraws the list.
     */
    class YearViewAdapt extends BaseAdapter {
        List<String> list;

        public YearViewAdapt(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // One row per year string given to the constructor.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            YearViewAdapt.ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the
            // ViewHolder in its tag saves the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_date, null);
                holder = new YearViewAdapt.ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                convertView.setTag(holder);
            } else {
                holder = (YearViewAdapt.ViewHolder) convertView.getTag();
            }
            final String bean = list.get(position);
            // Both branches set a background, because a recycled row may still carry the highlight
            // from another position.
            if (position == year_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }
            holder.tv_brand.setText(bean);
            // The listener is set on every bind, so a recycled row always carries its current
            // position and text.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with years starting at 2010, tapping position 2 sets year_tag 2 and
                    // year "2012".
                    year_tag = position;
                    year = bean;
                    if (yearViewAdapt!=null){
                        yearViewAdapt.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row views so they are looked up only once per inflated row.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_brand;
        }
    }

    /**
     * Backs the month list the same way, with month_tag and month in place of the year fields.
     */
    class MonthViewAdapt extends BaseAdapter {
        List<String> list;

        public MonthViewAdapt(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Always 12 rows here, since showMyDate passes the months 1 to 12.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            MonthViewAdapt.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_date, null);
                holder = new MonthViewAdapt.ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
                convertView.setTag(holder);
            } else {
                holder = (MonthViewAdapt.ViewHolder) convertView.getTag();
            }
            final String bean = list.get(position);
            holder.tv_brand.setText(bean);
            // As in the year list, both branches are needed because rows are recycled.
            if (position == month_tag) {
                holder.layout_item.setBackgroundResource(R.color.BgColor);
            } else {
                holder.layout_item.setBackgroundResource(R.color.whiteColor);
            }
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 to 11 hold months 1 to 12, so tapping position 6 sets month "7".
                    month_tag = position;
                    month = bean;
                    if (monthViewAdapt!=null){
                        monthViewAdapt.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Same cached row views as the year list's holder.
         */
        class ViewHolder {
            RelativeLayout layout_item;
            TextView tv_brand;
        }
    }



}
