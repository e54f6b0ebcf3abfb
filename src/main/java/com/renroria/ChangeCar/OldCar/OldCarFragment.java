/*
 * Lists used cars in the second-hand tab. onCreateView inflates the layout and starts a GET to
 * AllUrl.二手车列表, and the data array of a code 1 reply becomes OldCarBean rows in OldCarAdapter.
 * Each row shows a picture, brand, area, year, mileage and appraisal. Other codes show the server
 * msg as a toast, unparsable replies show a fixed message, and transport failures only log. The
 * list loads once per view creation, so it refreshes only when the view is rebuilt, for example
 * when MainActivity recreates this tab.
 */
package com.renroria.ChangeCar.OldCar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.Bean.OldCarBean;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Utils.AllUrl;
import com.renroria.ChangeCar.Utils.OkHttpUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车: the list of old cars from Usedcar/lists.
 */
public class OldCarFragment extends Fragment {
    private ListView list_view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_old_car, container, false);
        list_view = view.findViewById(R.id.list_view);
        // Started after list_view is found, because the callback sets its adapter.
        loadOldCarDatas();
        return view;
    }

    private void loadOldCarDatas() {
        String url = AllUrl.二手车列表;
        Log.i("----------------", url);
        // getActivity supplies the context; onCreateView runs while the fragment is attached.
        OkHttpUtils.getInstance(getActivity()).asyncGet(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onError(Request request, IOException e) {
                // A failure only logs, and the list stays empty until the view is created again.
                Log.i("----------------", request.toString());
            }

            @Override
            public void onSuccess(Request request, String result) {
                Log.i("+++++++++++++++++", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code") == 1) {
                        JSONArray data = object.optJSONArray("data");
                        List<OldCarBean> list = new ArrayList<>();
                        // A missing data array leaves the list empty instead of throwing.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(new OldCarBean(data.optJSONObject(i)));
                        }
                        list_view.setAdapter(new OldCarAdapter(list));
                    } else {
                        // The toast uses getActivity() as it is at callback time.
                        Toast.makeText(getActivity(), object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class OldCarAdapter extends BaseAdapter {
        List<OldCarBean> list;

        public OldCarAdapter(List<OldCarBean> list) {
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
            // Inflates only when no recycled row is passed in; every field is rebound below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_old_car, null);
            }
            OldCarBean bean = list.get(position);
            ImageView iv_picture = convertView.findViewById(R.id.iv_picture);
            // The launcher background drawable is shown if the picture fails to load.
            Picasso.with(getActivity()).load(bean.getPicurl()).error(R.drawable.ic_launcher_background).into(iv_picture);
            ((TextView) convertView.findViewById(R.id.tv_brand)).setText(bean.getBrand());
            ((TextView) convertView.findViewById(R.id.tv_area)).setText(bean.getArea());
            ((TextView) convertView.findViewById(R.id.tv_year)).setText(bean.getYear());
            ((TextView) convertView.findViewById(R.id.tv_kil)).setText(bean.getKil() + "万公里");
            ((TextView) convertView.findViewById(R.id.tv_appraisal)).setText("估价：" + bean.getAppraisal() + "万");
            return convertView;
        }
    }
}
