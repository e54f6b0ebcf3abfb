/*
 * Drives the home screen. It fills a list whose header holds a banner, shortcut tiles, price
 * tiles, recommended brands, four recommended new cars and three news entries, and whose rows list
 * cars. When the view is created it starts two async HTTP loads: version info, which may raise an
 * update dialog, and home data. Home data is parsed into homeBean, which setViewDatas paints into
 * the header and whose car list replaces the adapter's list. On resume with no saved district it
 * asks for location permission, geocodes the first usable fix, saves city and district, reloads
 * home data for that district and stops listening. Taps go through onClick, either to MainActivity
 * methods or to detail activities, with ids read from homeBean.
 */
package com.renroria.ChangeCar.Home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renroria.ChangeCar.Bean.CarBean;
import com.renroria.ChangeCar.Bean.HomeBean;
import com.renroria.ChangeCar.Bean.NewsBean;
import com.renroria.ChangeCar.Bean.RecommendBrandBean;
import com.renroria.ChangeCar.Bean.RecommendCarBean;
import com.renroria.ChangeCar.Bean.VersonBean;
import com.renroria.ChangeCar.Choose.CarDetailsActivity;
import com.renroria.ChangeCar.MainActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private View view;

    /**
     * Adapter for the car rows under the header. It is created empty in initViews, and each
     * successful home load swaps its list in place.
     */
    private HomeListViewAdapt adapt;

    private SharedPreferencesUtil preferencesUtil;
    /**
     * User id read from preferences on each home load and sent as the uid query parameter. With no
     * stored id it is the empty string.
     */
    private String uid;

    /**
     * Last successfully parsed home response. It stays null until the first load succeeds, which
     * is why the click handlers check it before indexing into its lists.
     */
    private HomeBean homeBean;

    private RelativeLayout layout_price_0;
    private RelativeLayout layout_price_1;
    private RelativeLayout layout_price_2;
    private RelativeLayout layout_price_3;
    private RelativeLayout layout_price_4;

    private RelativeLayout layout_btn_0;
    private RelativeLayout layout_btn_1;
    private RelativeLayout layout_btn_2;
    private RelativeLayout layout_btn_3;

    private RelativeLayout layout_brand_0;
    private RelativeLayout layout_brand_1;
    private RelativeLayout layout_brand_2;
    private RelativeLayout layout_brand_3;
    private RelativeLayout layout_brand_4;

    private ImageView iv_brand_0;
    private ImageView iv_brand_1;
    private ImageView iv_brand_2;
    private ImageView iv_brand_3;
    private ImageView iv_brand_4;

    private TextView tv_brand_0;
    private TextView tv_brand_1;
    private TextView tv_brand_2;
    private TextView tv_brand_3;
    private TextView tv_brand_4;

    private RelativeLayout layout_car_0;
    private RelativeLayout layout_car_1;
    private RelativeLayout layout_car_2;
    private RelativeLayout layout_car_3;
    private RelativeLayout layout_car_4;

    private ImageView iv_car_0;
    private ImageView iv_car_1;
    private ImageView iv_car_2;
    private ImageView iv_car_3;

    private TextView tv_car_name_0;
    private TextView tv_car_name_1;
    private TextView tv_car_name_2;
    private TextView tv_car_name_3;

    private ImageView iv_pic_0;
    private ImageView iv_pic_1;
    private ImageView iv_pic_2;

    public RelativeLayout layout_more_news;
    public RelativeLayout layout_more_car;
    public View headerView;

    private ImageView iv_news_pic_0;
    private ImageView iv_news_pic_1;
    private ImageView iv_news_pic_2;

    private TextView tv_news_title_0;
    private TextView tv_news_title_1;
    private TextView tv_news_title_2;

    private TextView tv_news_read_0;
    private TextView tv_news_read_1;
    private TextView tv_news_read_2;

    private RelativeLayout layout_news_0;
    private RelativeLayout layout_news_1;
    private RelativeLayout layout_news_2;

    private ConvenientBanner banner_top;

    /**
     * Provider chosen in getLocation: GPS when enabled, otherwise network.
     */
    private String locationProvider;
    /**
     * Assigned only in requestAddressPermission, so it stays null if the user never needed
     * locating; onDestroy checks for that.
     */
    private LocationManager locationManager;
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int PRIVATE_CODE = 1315;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root must be inflated before initViews, which looks up the banner and list inside
        // it.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Created before any load because loadHomeShopDatas and onResume both read stored user
        // values through it.
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        initViews();
        // The first load sends whatever district is stored, possibly empty. A later location fix
        // triggers a second load with the new district.
        loadHomeShopDatas();
        loadVersionDatas();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 未定位到城市前离开页面，也不再接收位置更新
        if(locationManager !=null){
            // Unregisters the same listener instance that getLocation registered, so no geocoding
            // callback runs against a destroyed fragment.
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The district saved by the location listener, or empty if locating never succeeded or
        // permission was refused. A refusal writes the empty string back, so the next resume asks
        // again.
        String str = preferencesUtil.getString("userInfoFile", "address", "");
        // Locating runs only while no district is stored. Once one is saved, later resumes skip
        // permission and GPS entirely.
        if(str.length() <= 0){
            //申请定位权限
            requestAddressPermission();
        }
        Log.i("andly", str + "-------------------");
    }


    /**
     * Gets the location service and warns if GPS is off, but carries on because the network
     * provider may still serve. On Android 6.0 and later it starts listening only if both coarse
     * and fine location are granted; otherwise it requests both with code 300, the code
     * onRequestPermissionsResult matches. On older versions permissions come with install, so it
     * goes straight to getLocation.
     */
    private void requestAddressPermission() {
        // 获取地理位置管理器
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only a hint to the user. The flow continues so getLocation can still fall back to the
        // network provider.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT)
                    .show();
        }
        //版本判断，6.0以上版本才给申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //检查权限
            int checkCoarseLocationPermission = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkFineLocationPermission = ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION);
            // Both permissions must already be granted here. If either is missing, both are
            // requested again together.
            if (checkCoarseLocationPermission == PackageManager.PERMISSION_GRANTED && checkFineLocationPermission == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                //申请权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 300);
            }

        } else {
            getLocation();
        }
    }

    /**
     * 获取位置信息
     */
    private void getLocation() {
        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // getProviders(true) returns only enabled providers. GPS wins when both are present; with
        // neither, the method returns and no updates are ever requested.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;

        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        }else {
            return;
        }
        // Stops only when both fine and coarse are denied, so a single grant of either is enough
        // to register for updates.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Asks for fixes at least 3000 ms and 1 metre apart. The listener keeps receiving them
        // until a fix resolves to a non-empty district.
        locationManager.requestLocationUpdates(locationProvider,3000, 1, locationListener);

    }
    //声明 LocationListener 对象。
    // 位置监听。
    LocationListener locationListener=new LocationListener() {

        /**
         * 位置信息变化时触发
         */
        @Override
        public void onLocationChanged(Location location) {
            // Raw coordinates from the fix; they are used for the reverse geocode and the log
            // line.
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            String mLatitude;
            String mLongitude;

            // Reverse-geocodes using the host activity as context. If the fragment is detached
            // when a fix arrives, getActivity returns null.
            Geocoder geocoder = new Geocoder(getActivity());
            String strAddressCity = null;
            String strAddressDistrict= null;
            List<Address> address = null; // 文字显示地址
            try {
                // Asks for at most one address. An IOException, for example with no network, is
                // only printed and leaves address null, so this fix is skipped.
                address = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (address != null && address.size() > 0) {
                // With maxResults 1 the loop runs once. If more addresses came back, the last
                // one's locality and sub-locality would win.
                for (int i = 0; i < address.size(); i++) {
                    strAddressCity = address.get(i).getLocality();
                    strAddressDistrict = address.get(i).getSubLocality();

                }
            } else {
                // A fix that cannot be geocoded stores nothing, and the listener stays registered
                // to try the next fix.
                strAddressDistrict = null;
            }

            mLatitude = "纬度："+location.getLatitude() ;
            mLongitude = "经度："+location.getLongitude();
            Log.i("andly", mLatitude + mLongitude + "-------------------" + strAddressDistrict +strAddressCity);
            // Only a non-empty district counts as located. City and district are written together,
            // then home data is reloaded with the new address and updates stop.
            if (strAddressDistrict != null && strAddressDistrict.length()>0){
                preferencesUtil.putString("userInfoFile", "city", strAddressCity);
                preferencesUtil.putString("userInfoFile", "address", strAddressDistrict);
                if(strAddressDistrict.length()>0){
                    // Reloads now that loadHomeShopDatas will read the freshly stored district as
                    // its address parameter.
                    loadHomeShopDatas();
                }

                // Unregisters after the first good fix so GPS is not kept running and the reload
                // is not repeated.
                if(locationManager !=null){
                    locationManager.removeUpdates(locationListener);
                }
            }
        }

        // Provider enable, disable and status changes are ignored; only position fixes drive this
        // listener.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    } ;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 300 is the code requestAddressPermission uses. Any other code goes to the default
        // handling.
        if (requestCode == 300) {
            // Only the first result is read, which is coarse location given the order of the
            // request array. getLocation then accepts either permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                // Clearing both keys keeps the district empty, so onResume requests permission
                // again on the next visit.
                preferencesUtil.putString("userInfoFile", "city", "");
                preferencesUtil.putString("userInfoFile", "address", "");
                Toast.makeText(getActivity(), "请开启定位权限，否则影响您的使用", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    private void initViews() {
        // The car list; the whole header scrolls with it as its first item.
        listView = (ListView) view.findViewById(R.id.home_list_view);

        // Inflated without a parent and added before setAdapter. Before KitKat, ListView accepted
        // header views only before an adapter was set.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_view, null);
        listView.addHeaderView(headerView);
        layout_more_news = (RelativeLayout) headerView.findViewById(R.id.layout_more_news);
        layout_more_news.setOnClickListener(this);
        layout_more_car = (RelativeLayout) headerView.findViewById(R.id.layout_more_car);
        layout_more_car.setOnClickListener(this);
        // The banner is in the fragment's own layout rather than in the header, so it is looked up
        // from view.
        banner_top = (ConvenientBanner) view.findViewById(R.id.banner_top);

        // Each tappable tile registers the fragment itself as its listener, and onClick tells them
        // apart by view id.
        layout_btn_0 = (RelativeLayout) headerView.findViewById(R.id.layout_btn_0);
        layout_btn_0.setOnClickListener(this);
        layout_btn_1 = (RelativeLayout) headerView.findViewById(R.id.layout_btn_1);
        layout_btn_1.setOnClickListener(this);
        layout_btn_2 = (RelativeLayout) headerView.findViewById(R.id.layout_btn_2);
        layout_btn_2.setOnClickListener(this);
        layout_btn_3 = (RelativeLayout) headerView.findViewById(R.id.layout_btn_3);
        layout_btn_3.setOnClickListener(this);


        layout_price_0 = (RelativeLayout) headerView.findViewById(R.id.layout_price_0);
        layout_price_0.setOnClickListener(this);
        layout_price_1 = (RelativeLayout) headerView.findViewById(R.id.layout_price_1);
        layout_price_1.setOnClickListener(this);
        layout_price_2 = (RelativeLayout) headerView.findViewById(R.id.layout_price_2);
        layout_price_2.setOnClickListener(this);
        layout_price_3 = (RelativeLayout) headerView.findViewById(R.id.layout_price_3);
        layout_price_3.setOnClickListener(this);
        layout_price_4 = (RelativeLayout) headerView.findViewById(R.id.layout_price_4);
        layout_price_4.setOnClickListener(this);

        layout_brand_0 = (RelativeLayout) headerView.findViewById(R.id.layout_brand_0);
        layout_brand_0.setOnClickListener(this);
        layout_brand_1 = (RelativeLayout) headerView.findViewById(R.id.layout_brand_1);
        layout_brand_1.setOnClickListener(this);
        layout_brand_2 = (RelativeLayout) headerView.findViewById(R.id.layout_brand_2);
        layout_brand_2.setOnClickListener(this);
        layout_brand_3 = (RelativeLayout) headerView.findViewById(R.id.layout_brand_3);
        layout_brand_3.setOnClickListener(this);

        // Image and text views for brand slots 0 to 3. setViewDatas fills them, and their parent
        // layouts handle the taps.
        iv_brand_0 = (ImageView) headerView.findViewById(R.id.iv_brand_0);
        iv_brand_1 = (ImageView) headerView.findViewById(R.id.iv_brand_1);
        iv_brand_2 = (ImageView) headerView.findViewById(R.id.iv_brand_2);
        iv_brand_3 = (ImageView) headerView.findViewById(R.id.iv_brand_3);
        tv_brand_0 = (TextView) headerView.findViewById(R.id.tv_brand_0);
        tv_brand_1 = (TextView) headerView.findViewById(R.id.tv_brand_1);
        tv_brand_2 = (TextView) headerView.findViewById(R.id.tv_brand_2);
        tv_brand_3 = (TextView) headerView.findViewById(R.id.tv_brand_3);

        layout_car_0 = (RelativeLayout) headerView.findViewById(R.id.layout_car_0);
        layout_car_0.setOnClickListener(this);
        layout_car_1 = (RelativeLayout) headerView.findViewById(R.id.layout_car_1);
        layout_car_1.setOnClickListener(this);
        layout_car_2 = (RelativeLayout) headerView.findViewById(R.id.layout_car_2);
        layout_car_2.setOnClickListener(this);
        layout_car_3 = (RelativeLayout) headerView.findViewById(R.id.layout_car_3);
        layout_car_3.setOnClickListener(this);

        // Cover and name views for the four recommended new cars, filled only when the response
        // has at least four.
        iv_car_0 = (ImageView) headerView.findViewById(R.id.iv_car_0);
        iv_car_1 = (ImageView) headerView.findViewById(R.id.iv_car_1);
        iv_car_2 = (ImageView) headerView.findViewById(R.id.iv_car_2);
        iv_car_3 = (ImageView) headerView.findViewById(R.id.iv_car_3);
        tv_car_name_0 = (TextView) headerView.findViewById(R.id.tv_car_name_0);
        tv_car_name_1 = (TextView) headerView.findViewById(R.id.tv_car_name_1);
        tv_car_name_2 = (TextView) headerView.findViewById(R.id.tv_car_name_2);
        tv_car_name_3 = (TextView) headerView.findViewById(R.id.tv_car_name_3);

        // These images take taps directly rather than through a parent layout.
        iv_pic_0 = (ImageView) headerView.findViewById(R.id.iv_pic_0);
        iv_pic_0.setOnClickListener(this);
        iv_pic_1 = (ImageView) headerView.findViewById(R.id.iv_pic_1);
        iv_pic_1.setOnClickListener(this);
        iv_pic_2 = (ImageView) headerView.findViewById(R.id.iv_pic_2);
        iv_pic_2.setOnClickListener(this);

        layout_news_0 = (RelativeLayout) headerView.findViewById(R.id.layout_news_0);
        layout_news_0.setOnClickListener(this);
        layout_news_1 = (RelativeLayout) headerView.findViewById(R.id.layout_news_1);
        layout_news_1.setOnClickListener(this);
        layout_news_2 = (RelativeLayout) headerView.findViewById(R.id.layout_news_2);
        layout_news_2.setOnClickListener(this);

        // Title, view-count and cover views for the three news slots, filled in order by
        // setViewDatas.
        tv_news_title_0 = (TextView) headerView.findViewById(R.id.tv_news_title_0);
        tv_news_title_1 = (TextView) headerView.findViewById(R.id.tv_news_title_1);
        tv_news_title_2 = (TextView) headerView.findViewById(R.id.tv_news_title_2);

        tv_news_read_0 = (TextView) headerView.findViewById(R.id.tv_news_read_0);
        tv_news_read_1 = (TextView) headerView.findViewById(R.id.tv_news_read_1);
        tv_news_read_2 = (TextView) headerView.findViewById(R.id.tv_news_read_2);

        iv_news_pic_0 = (ImageView) headerView.findViewById(R.id.iv_news_pic_0);
        iv_news_pic_1 = (ImageView) headerView.findViewById(R.id.iv_news_pic_1);
        iv_news_pic_2 = (ImageView) headerView.findViewById(R.id.iv_news_pic_2);

        // Starting with an empty list lets the header show before any data arrives. Home loads
        // later replace the list in place.
        List<CarBean> list = new ArrayList<>();
        adapt = new HomeListViewAdapt(list);
        listView.setAdapter(adapt);

    }


    /**
     * Fetches the server's published Android version. A response with code 1 carries the data; any
     * other code shows the server's msg text as a toast.
     */
    private void loadVersionDatas() {
        String url = "http://app.carswap.example/hhtappv2/Appindex/edition";
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                // The response can arrive after the fragment has left its activity. Returning
                // early avoids building toasts or dialogs with a null context.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        // The final local is read later by the dialog's update button, after this
                        // callback has returned.
                        final VersonBean  versonBean = new VersonBean(data);

                        // Parses the server's version string as an integer and compares it with
                        // the installed versionCode. For example, server "12" against installed 11
                        // shows the dialog, while 11 against 11 does not.
                        if(Integer.parseInt(versonBean.getAndroid())>getVersionCode(getActivity())){
                            new AlertDialog.Builder(getActivity()).setTitle("版本更新提醒").setMessage(versonBean.getAnrenotes())
                                    .setIcon(R.drawable.logo)
                                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The update button hands the download address to
                                            // whichever app handles ACTION_VIEW for that URI,
                                            // typically a browser.
                                            Intent intent=new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri uri = Uri.parse(versonBean.getAndroidurl());
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond the dialog's default dismissal.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                                    .create().show();
                        }
                    } else {
                        String msg = json.optString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is reported with a generic network error toast rather than
                    // the server's message.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads uid and the stored district on every call, so a reload after locating picks up the new
     * address. Both values are concatenated into the query unencoded; with nothing stored, both
     * parameters are sent empty.
     */
    private void loadHomeShopDatas() {
        uid = preferencesUtil.getString("userInfoFile", "userid", "");
        String address = preferencesUtil.getString("userInfoFile", "address", "");
        String url = "http://app.carswap.example/hhtappv2/Appindex/index?uid=" + uid+"&address="+address;
        Log.i("----------------", url);
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                // Same detached-fragment guard as the version load. Without it, setViewDatas would
                // touch views with a null activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        // Replaces the previous response entirely. setViewDatas must run after
                        // this because it reads homeBean.
                        homeBean = new HomeBean(data);
                        setViewDatas();
                        // adapt is always set by initViews first, so the normal path is the else
                        // branch, which swaps the list and refreshes rows.
                        if (adapt == null) {
                            adapt = new HomeListViewAdapt(homeBean.getLovely());
                            listView.setAdapter(adapt);
                        } else {
                            adapt.list = homeBean.getLovely();
                            adapt.notifyDataSetChanged();
                        }

                    } else {
                        String msg = json.optString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Paints homeBean into the header. The banner gets one page per URL from getBanner, each bound
     * by LocalImageHolderView, with a two-state page indicator and a click listener that does
     * nothing. The brand, new-car and news slots are filled only as far as their lists reach.
     */
    private void setViewDatas() {
        banner_top.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new LocalImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, homeBean.getBanner())
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });

        // Brands fill slots one by one by list size. For example, two brands fill slots 0 and 1
        // and leave slots 2 and 3 with their layout defaults or values from an earlier load.
        if(homeBean.getRecommend() != null){
            if(homeBean.getRecommend().getBrand().size() > 0){
                if(homeBean.getRecommend().getBrand().size() > 0){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(0);
                    Picasso.with(getActivity()).load(recommendBrandBean.getImgurl()).error(R.drawable.ic_launcher_background).into(iv_brand_0);
                    tv_brand_0.setText(recommendBrandBean.getBrandname());
                }
                if(homeBean.getRecommend().getBrand().size() > 1){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(1);
                    Picasso.with(getActivity()).load(recommendBrandBean.getImgurl()).error(R.drawable.ic_launcher_background).into(iv_brand_1);
                    tv_brand_1.setText(recommendBrandBean.getBrandname());
                }
                if(homeBean.getRecommend().getBrand().size() > 2){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(2);
                    Picasso.with(getActivity()).load(recommendBrandBean.getImgurl()).error(R.drawable.ic_launcher_background).into(iv_brand_2);
                    tv_brand_2.setText(recommendBrandBean.getBrandname());
                }
                if(homeBean.getRecommend().getBrand().size() > 3){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(3);
                    Picasso.with(getActivity()).load(recommendBrandBean.getImgurl()).error(R.drawable.ic_launcher_background).into(iv_brand_3);
                    tv_brand_3.setText(recommendBrandBean.getBrandname());
                }
            }

            // 推荐新车不足四辆时不显示
            if(homeBean.getRecommend().getNewcar().size() > 3){
                // All four cars are read together; the size check above guarantees indexes 0 to 3
                // exist.
                RecommendCarBean recommendCarBean_0 = homeBean.getRecommend().getNewcar().get(0);
                RecommendCarBean recommendCarBean_1 = homeBean.getRecommend().getNewcar().get(1);
                RecommendCarBean recommendCarBean_2 = homeBean.getRecommend().getNewcar().get(2);
                RecommendCarBean recommendCarBean_3 = homeBean.getRecommend().getNewcar().get(3);

                tv_car_name_0.setText(recommendCarBean_0.getSeries());
                tv_car_name_1.setText(recommendCarBean_1.getSeries());
                tv_car_name_2.setText(recommendCarBean_2.getSeries());
                tv_car_name_3.setText(recommendCarBean_3.getSeries());

                Picasso.with(getActivity()).load(recommendCarBean_0.getCover()).error(R.drawable.ic_launcher_background).into(iv_car_0);
                Picasso.with(getActivity()).load(recommendCarBean_1.getCover()).error(R.drawable.ic_launcher_background).into(iv_car_1);
                Picasso.with(getActivity()).load(recommendCarBean_2.getCover()).error(R.drawable.ic_launcher_background).into(iv_car_2);
                Picasso.with(getActivity()).load(recommendCarBean_3.getCover()).error(R.drawable.ic_launcher_background).into(iv_car_3);
            }
        }

        // News slots fill by list size just like brands. Each shows the title, a label with the
        // record count as views, and the cover with a fallback image on load error.
        if(homeBean.getConsult() != null){
            if(homeBean.getConsult().size() > 0){
                NewsBean newsBean = homeBean.getConsult().get(0);
                tv_news_title_0.setText(newsBean.getTitle());
                tv_news_read_0.setText("车友汇 " + newsBean.getRecord() + "次浏览");
                Picasso.with(getActivity()).load(newsBean.getCover()).error(R.drawable.ic_launcher_background).into(iv_news_pic_0);
            }
            if(homeBean.getConsult().size() > 1){
                NewsBean newsBean = homeBean.getConsult().get(1);
                tv_news_title_1.setText(newsBean.getTitle());
                tv_news_read_1.setText("车友汇 " + newsBean.getRecord() + "次浏览");
                Picasso.with(getActivity()).load(newsBean.getCover()).error(R.drawable.ic_launcher_background).into(iv_news_pic_1);
            }
            if(homeBean.getConsult().size() > 2){
                NewsBean newsBean = homeBean.getConsult().get(2);
                tv_news_title_2.setText(newsBean.getTitle());
                tv_news_read_2.setText("车友汇 " + newsBean.getRecord() + "次浏览");
                Picasso.with(getActivity()).load(newsBean.getCover()).error(R.drawable.ic_launcher_background).into(iv_news_pic_2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Created up front but used only by the branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()){
            // Every MainActivity branch casts the host activity, so this fragment relies on being
            // hosted by MainActivity.
            case R.id.layout_price_0:
                ((MainActivity) getActivity()).clickChoosePrice_0();
                break;
            case R.id.layout_price_1:
                ((MainActivity) getActivity()).clickChoosePrice_1();
                break;
            case R.id.layout_price_2:
                ((MainActivity) getActivity()).clickChoosePrice_2();
                break;
            case R.id.layout_price_3:
                ((MainActivity) getActivity()).clickChoosePrice_3();
                break;
            // The last price tile, the fourth shortcut and the more-cars link all call the same
            // clickChooseFragment.
            case R.id.layout_price_4:

                ((MainActivity) getActivity()).clickChooseFragment();
                break;

            case R.id.layout_btn_0:

                ((MainActivity) getActivity()).clickOldCarFragment();
                break;
            case R.id.layout_btn_1:

                ((MainActivity) getActivity()).clickEstimateFragment();
                break;
            case R.id.layout_btn_2:

                ((MainActivity) getActivity()).clickChoosePic_1();
                break;
            case R.id.layout_btn_3:

                ((MainActivity) getActivity()).clickChooseFragment();
                break;
            // Brand taps copy the brand's id and name onto MainActivity fields before calling
            // clickChooseBrand, so those values are already set when it runs. With no matching
            // brand loaded, the tap does nothing.
            case R.id.layout_brand_0:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getBrand().size() > 0){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(0);
                    ((MainActivity) getActivity()).brandId = recommendBrandBean.getId();
                    ((MainActivity) getActivity()).brandName = recommendBrandBean.getBrandname();
                    ((MainActivity) getActivity()).clickChooseBrand();
                }
                break;
            case R.id.layout_brand_1:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getBrand().size() > 1){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(1);
                    ((MainActivity) getActivity()).brandId = recommendBrandBean.getId();
                    ((MainActivity) getActivity()).brandName = recommendBrandBean.getBrandname();
                    ((MainActivity) getActivity()).clickChooseBrand();
                }
                break;
            case R.id.layout_brand_2:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getBrand().size() > 2){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(2);
                    ((MainActivity) getActivity()).brandId = recommendBrandBean.getId();
                    ((MainActivity) getActivity()).brandName = recommendBrandBean.getBrandname();
                    ((MainActivity) getActivity()).clickChooseBrand();
                }
                break;
            case R.id.layout_brand_3:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getBrand().size() > 3){
                    RecommendBrandBean recommendBrandBean = homeBean.getRecommend().getBrand().get(3);
                    ((MainActivity) getActivity()).brandId = recommendBrandBean.getId();
                    ((MainActivity) getActivity()).brandName = recommendBrandBean.getBrandname();
                    ((MainActivity) getActivity()).clickChooseBrand();
                }
                break;
            // Car taps require at least four new cars, the same condition under which setViewDatas
            // fills these tiles, so unfilled tiles ignore taps. The id is passed as a String
            // together with a fixed address extra.
            case R.id.layout_car_0:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getNewcar().size() > 3){
                    intent.putExtra("id", String.valueOf(homeBean.getRecommend().getNewcar().get(0).getId()));
                    intent.putExtra("address", "hht");
                    intent.setClass(getActivity(), CarDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_car_1:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getNewcar().size() > 3){
                    intent.putExtra("id", String.valueOf(homeBean.getRecommend().getNewcar().get(1).getId()));
                    intent.putExtra("address", "hht");
                    intent.setClass(getActivity(), CarDetailsActivity.class);
                    startActivity(intent);                }
                break;
            case R.id.layout_car_2:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getNewcar().size() > 3){
                    intent.putExtra("id", String.valueOf(homeBean.getRecommend().getNewcar().get(2).getId()));
                    intent.putExtra("address", "hht");
                    intent.setClass(getActivity(), CarDetailsActivity.class);
                    startActivity(intent);                }
                break;
            case R.id.layout_car_3:
                if(homeBean != null && homeBean.getRecommend() != null && homeBean.getRecommend().getNewcar().size() > 3){
                    intent.putExtra("id", String.valueOf(homeBean.getRecommend().getNewcar().get(3).getId()));
                    intent.putExtra("address", "hht");
                    intent.setClass(getActivity(), CarDetailsActivity.class);
                    startActivity(intent);                }
                break;
            case R.id.iv_pic_0:
                ((MainActivity) getActivity()).clickChoosePic_0();
                break;
            case R.id.iv_pic_1:
                ((MainActivity) getActivity()).clickChoosePic_1();
                break;
            case R.id.iv_pic_2:
                ((MainActivity) getActivity()).clickChoosePic_2();
                break;
            // Opens the full news list with no extras.
            case R.id.layout_more_news:
                intent.setClass(getActivity(), NewsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_more_car:
                ((MainActivity) getActivity()).clickChooseFragment();
                break;
            // News taps pass the item's id exactly as NewsBean.getId returns it, whereas the car
            // tiles convert their ids to String.
            case R.id.layout_news_0:
                if(homeBean != null && homeBean.getConsult().size() > 0){
                    intent.putExtra("id", homeBean.getConsult().get(0).getId());
                    intent.setClass(getActivity(), NewsDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_news_1:
                if(homeBean != null && homeBean.getConsult().size() > 1){
                    intent.putExtra("id", homeBean.getConsult().get(1).getId());
                    intent.setClass(getActivity(), NewsDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_news_2:
                if(homeBean != null && homeBean.getConsult().size() > 2){
                    intent.putExtra("id", homeBean.getConsult().get(2).getId());
                    intent.setClass(getActivity(), NewsDetailsActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }


    /**
     * Returns the installed package's versionCode. Any exception yields 0, so every positive
     * server version then counts as newer and triggers the update dialog.
     */
    public static synchronized int getVersionCode(Context context){
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Banner page binder. initView finds the ivPost image in the item_banner layout, and updateUI
     * loads each banner URL into it with a fallback image when loading fails.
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
        public void updateUI(String url) {
            Picasso.with(imageView.getContext()).load(url).error(R.drawable.ic_launcher_background).into(imageView);
        }
    }


    /**
     * Row adapter for the car list. Its list field is package-visible so loadHomeShopDatas can
     * assign a new list and then call notifyDataSetChanged.
     */
    class HomeListViewAdapt extends BaseAdapter {

        List<CarBean> list;

        public HomeListViewAdapt(List<CarBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts only car rows. ListView adds the header itself, so it is not included here.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; nothing in this adapter uses stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up child views only for new rows and caches them in the tag.
            // Recycled rows reuse the cached holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_car, null);
                holder = new ViewHolder();
                holder.layout_item = (RelativeLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
                holder.tv_info_0 = (TextView) convertView.findViewById(R.id.tv_info_0);
                holder.tv_info_1 = (TextView) convertView.findViewById(R.id.tv_info_1);
                holder.tv_info_2 = (TextView) convertView.findViewById(R.id.tv_info_2);
                holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final CarBean bean = list.get(position);
            // Series and model strings are joined with no separator.
            holder.tv_name.setText(bean.getSeries() + bean.getMocar());
            // When a car has no detail, the three info lines are left unset, so a recycled row
            // keeps the text it last showed.
            if (bean.getDetail() != null){
                holder.tv_info_0.setText("发动机：" + bean.getDetail().getMotor());
                holder.tv_info_1.setText("变速箱类型：" + bean.getDetail().getGearbox());
                holder.tv_info_2.setText("混合油耗：" + bean.getDetail().getCfc());
            }
            // An empty replacement value shows a prompt to upload an old car instead of a price.
            // For example, "12.5" renders as the price label followed by 12.5 and the ten-thousand
            // unit.
            if(bean.getDisplacement_value().length() > 0){
                holder.tv_price.setText("置换价：" + bean.getDisplacement_value()+"万");
            }else {
                holder.tv_price.setText("置换价：" + "上传旧车获取" );
            }
            holder.tv_old_price.setText("指导价：" + bean.getOffer() +"万");
            Picasso.with(getActivity()).load(bean.getCover()).error(R.drawable.ic_launcher_background).into(holder.iv_picture);

            // A new listener is attached on every bind, capturing this position's bean, so a
            // recycled row opens the car it currently shows. Unlike the header car tiles, no
            // address extra is sent.
            holder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", String.valueOf(bean.getId()));
                    intent.setClass(getActivity(), CarDetailsActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder{
            RelativeLayout layout_item;
            ImageView iv_picture;
            TextView tv_name;
            TextView tv_price;
            TextView tv_old_price;
            TextView tv_info_0;
            TextView tv_info_1;
            TextView tv_info_2;

        }
    }


}
