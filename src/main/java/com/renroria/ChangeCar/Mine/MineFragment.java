/*
 * Backs the "mine" tab, showing a login-dependent header and a set of menu rows. `setUpUserInfo`
 * reads the login flag, avatar, user name and seller id from the `userInfoFile` preferences. It
 * runs on view creation and again on every resume, so a login or profile change made in another
 * screen shows when the user returns. `onClick` routes each row, using the cached `isLogin` to
 * choose between profile screens and `LoginActivity`. The customer-service row chains a confirm
 * dialog, `requestPermission` and `callPhone`. The permission result for request code 100 comes
 * back through `onRequestPermissionsResult`.
 */
package com.renroria.ChangeCar.Mine;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.ChangeCar.MainActivity;
import com.renroria.ChangeCar.Mine.Seller.SellerHomeActivity;
import com.renroria.ChangeCar.Public.LoginActivity;
import com.renroria.ChangeCar.R;
import com.renroria.ChangeCar.Tools.DataCleanManager;
import com.renroria.ChangeCar.Utils.SharedPreferencesUtil;
import com.squareup.picasso.Picasso;

public class MineFragment extends Fragment implements View.OnClickListener {
    private View view;

    private TextView tv_user;
    private ImageView iv_icon;
    private RelativeLayout layout_cell_0;
    private RelativeLayout layout_cell_1;
    private RelativeLayout layout_cell_2;
    private RelativeLayout layout_cell_3;
    private RelativeLayout layout_cell_4;
    private RelativeLayout layout_btn_0;
    private RelativeLayout layout_btn_1;
    private RelativeLayout layout_btn_2;
    private RelativeLayout layout_btn_3;

    // 保存用户信息
    private SharedPreferencesUtil preferencesUtil;
    private String uid;
    /**
     * Cached copy of the stored login flag. It is refreshed by `setUpUserInfo` and by the logout
     * row; all other click branches trust this cached value.
     */
    private boolean isLogin;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        preferencesUtil = new SharedPreferencesUtil(getActivity());
        uid = preferencesUtil.getString("userInfoFile", "userid", "");

        initViews();
        layout_cell_4.setVisibility(View.GONE);
        setUpUserInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpUserInfo();
    }

    /**
     * Restores every header field in both branches, so calling it again after logout fully resets
     * the avatar, the greeting and the seller row.
     */
    private void setUpUserInfo(){
        isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);

        // 用户已经登录，显示相应信息
        if (isLogin) {
            String headImage = preferencesUtil.getString("userInfoFile", "headImage", "");
            String userName = preferencesUtil.getString("userInfoFile", "userName", "");

            // An empty avatar URL falls back to the default icon directly instead of going through
            // Picasso. If a load fails, Picasso shows the same icon.
            if (headImage.length() > 0) {
                Picasso.with(getActivity()).load(headImage).error(R.drawable.mine_icon).into(iv_icon);
            } else {
                iv_icon.setImageResource(R.drawable.mine_icon);
            }
            if (userName.length() > 0) {
                tv_user.setText(userName);
            } else {
                tv_user.setText("");
            }

            // The seller row is shown only when a seller id is stored and it is not "0". A missing
            // key defaults to "0", so users without a stored seller id never see it.
            String sellerId = preferencesUtil.getString("userInfoFile", "sellerId", "0");
            if (sellerId.equals("0")) {
                layout_cell_4.setVisibility(View.GONE);
            } else {
                layout_cell_4.setVisibility(View.VISIBLE);
            }
        } else {
            layout_cell_4.setVisibility(View.GONE);
            iv_icon.setImageResource(R.drawable.mine_icon);
            tv_user.setText("您好！请登录");
        }
    }

    private void initViews() {
        tv_user = view.findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);

        layout_cell_0 = view.findViewById(R.id.layout_cell_0);
        layout_cell_0.setOnClickListener(this);
        layout_cell_1 = view.findViewById(R.id.layout_cell_1);
        layout_cell_1.setOnClickListener(this);
        layout_cell_2 = view.findViewById(R.id.layout_cell_2);
        layout_cell_2.setOnClickListener(this);
        layout_cell_3 = view.findViewById(R.id.layout_cell_3);
        layout_cell_3.setOnClickListener(this);
        layout_cell_4 = view.findViewById(R.id.layout_cell_4);
        layout_cell_4.setOnClickListener(this);

        layout_btn_0 = view.findViewById(R.id.layout_btn_0);
        layout_btn_0.setOnClickListener(this);
        layout_btn_1 = view.findViewById(R.id.layout_btn_1);
        layout_btn_1.setOnClickListener(this);
        layout_btn_2 = view.findViewById(R.id.layout_btn_2);
        layout_btn_2.setOnClickListener(this);
        layout_btn_3 = view.findViewById(R.id.layout_btn_3);
        layout_btn_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Tapping the avatar and tapping the name behave the same: open the profile when
            // logged in, and the login screen otherwise.
            case R.id.iv_icon:
                if (isLogin) {
                    intent.setClass(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_user:
                if (isLogin) {
                    intent.setClass(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_cell_0:
                intent.setClass(getActivity(), JoinActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_cell_1:

                // The call is not placed directly. Confirming the dialog goes through
                // `requestPermission`, which may have to ask for the `CALL_PHONE` permission
                // first.
                new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("确定要联系客服")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermission();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case R.id.layout_cell_2:
                new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("确定要清理缓存")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cache clearing runs synchronously on the UI thread inside the
                                // dialog callback. The toast appears only after `clearAllCache`
                                // returns.
                                DataCleanManager.clearAllCache(getActivity());
                                Toast.makeText(getActivity(), "缓存已清理", Toast.LENGTH_SHORT).show();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
                break;
            case R.id.layout_cell_3:
                // Re-reads the flag from preferences rather than trusting the cache, so the logout
                // dialog is offered only when storage still says the user is logged in.
                isLogin = preferencesUtil.getBoolean("userInfoFile", "isLogin", false);

                if (isLogin) {
                    new AlertDialog.Builder(getActivity()).setTitle(null).setMessage("确定退出")
                            .setIcon(R.mipmap.ic_launcher)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 退出登录，设置为false
                                    preferencesUtil.putBoolean("userInfoFile", "isLogin", false);
                                    preferencesUtil.putString("userInfoFile", "userid", "");
                                    preferencesUtil.putInt("userInfoFile", "status", 0);

                                    setUpUserInfo();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_cell_4:
                intent.setClass(getActivity(), SellerHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_btn_0:
                if (isLogin) {
                    intent.setClass(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_btn_1:
                if (isLogin) {
                    // A stored status of 1 opens `MyCarActivity`. Any other value calls
                    // `clickEstimateFragment` on the host activity, and that cast throws
                    // `ClassCastException` if the fragment is hosted by anything but
                    // `MainActivity`.
                    int status = preferencesUtil.getInt("userInfoFile", "status", 0);
                    if (status == 1) {
                        intent.setClass(getActivity(), MyCarActivity.class);
                        startActivity(intent);
                    } else {
                        ((MainActivity) getActivity()).clickEstimateFragment();
                    }
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_btn_2:
                intent.setClass(getActivity(), SuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_btn_3:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * On API 23 and above the permission is checked at runtime. When it is missing, the method
     * requests it with code 100 and returns, and the call is placed later from
     * `onRequestPermissionsResult`. Below API 23 the install-time grant applies, so the method
     * calls straight away.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 申请权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 100);
                return;
            } else {
                callPhone();
            }
        } else {
            //系统低于6.0直接执行
            callPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // An empty results array, which can happen when the request is interrupted, is
                // treated as a denial, as is any result other than granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    Toast.makeText(getActivity(), "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void callPhone() {
        // `ACTION_CALL` dials immediately without showing the dialer, which is why the
        // `CALL_PHONE` permission path above is required first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:4000-000-000");
        intent.setData(data);
        startActivity(intent);
    }
}
