/*
 * Lists the goods of one shop, grouped by type, in an expandable list, reloading them from the
 * server each time the screen resumes. The full server result is kept in type_goods, and
 * type_goods_view holds the filtered copy that the adapter displays. searchData rebuilds that view
 * from the full list and runs on each keystroke, on the search button, and when a scan result is
 * written into the search box. Tapping the search box's right-hand icon checks the camera
 * permission through EasyPermissions and opens ScanActivity. Its result comes back in
 * onActivityResult and fills the box. A child tap opens SensorInfoActivity for that item, and the
 * right header icon opens BindActivity; both receive the shop extras this screen was started with.
 */
package com.telrano.touch.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrano.touch.R;
import com.telrano.touch.adapter.SensorsAdapter;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.constant.Server;
import com.telrano.touch.entity.TypeBean;
import com.telrano.touch.entity.TypeBean.ResultBean.GoodsBean;
import com.telrano.touch.util.CheckPermissionUtils;
import com.telrano.touch.util.InputUtil;
import com.telrano.touch.util.JsonUtil;
import com.telrano.touch.util.NetUtil;
import com.telrano.touch.util.PinyinUtil;
import com.telrano.touch.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SensorActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private String TAG = getClass().getSimpleName();
    private ImageView iv_back, iv_right;
    private TextView tv_title;
    private EditText et_search;
    private TextView tv_search;
    private ExpandableListView explv_sensor;
    private SensorsAdapter adapter;
    /**
     * searchData never changes type_goods, so clearing the search always restores the complete
     * server result.
     */
    List<TypeBean.ResultBean> type_goods;
    List<TypeBean.ResultBean> type_goods_view;
    private ProgressDialog progress;
    private Context context;
    /**
     * Read from the launching Intent, defaulting to 0 when the extra is absent; it is sent with
     * every shelves request.
     */
    private int shopId;
    private String shopName, touchdeviceindex;
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_CAMERA_PERM = 101;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        context = this;
        // The order matters: initData writes to tv_title and explv_sensor, which initView must
        // look up first, and regListener attaches to views found there.
        initView();
        initData();
        regListener();
        initPermission();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_left_sensor);
        tv_title = findViewById(R.id.tv_title_sensor);
        iv_right = findViewById(R.id.iv_right_sensor);
        et_search = findViewById(R.id.et_search_sensor);
        tv_search = findViewById(R.id.tv_search_sensor);
        explv_sensor = findViewById(R.id.explv_sensor);
    }

    private void initData() {
        // These extras are forwarded unchanged to SensorInfoActivity and BindActivity.
        shopId = getIntent().getIntExtra("shopId", 0);
        shopName = getIntent().getStringExtra("shopName");
        touchdeviceindex = getIntent().getStringExtra("touchdeviceindex");
        tv_title.setText(shopName);

        type_goods = new ArrayList<>();
        type_goods_view = new ArrayList<>();
        // Both lists are empty at this point, so the adapter starts empty and is filled by
        // getSensors from onResume.
        type_goods_view.clear();
        type_goods_view.addAll(type_goods);
        adapter = new SensorsAdapter(this, type_goods_view);
        explv_sensor.setAdapter(adapter);
    }

    private void regListener() {
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText from a scan result, so the list filters
                // without a button press.
                searchData(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand entry in the left, top, right, bottom order; with no
                // right icon the touch is ignored.
                Drawable drawable = et_search.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The icon is taken to occupy the rightmost strip inside the padding; with width
                // 600, right padding 20 and a 48-pixel icon, only a lift at x > 532 starts the
                // scan.
                if (event.getX() > et_search.getWidth() - et_search.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    cameraTask();
                }
                // Always returns false, so the EditText still handles the touch for focus and
                // cursor placement.
                return false;
            }
        });
        explv_sensor.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(SensorActivity.this, SensorInfoActivity.class);
                // Positions refer to the filtered type_goods_view, which is the list the adapter
                // shows, not the full type_goods.
                intent.putExtra("device", type_goods_view.get(groupPosition).getGoods().get(childPosition));
                intent.putExtra("shopId", shopId);
                intent.putExtra("shopName", shopName);
                intent.putExtra("typeName",type_goods_view.get(groupPosition).getTypeName());
                intent.putExtra("touchdeviceindex",touchdeviceindex);
                startActivity(intent);
                return true;
            }
        });
    }

    private void initPermission() {
        String[] permissions = CheckPermissionUtils.checkPermission(this);
        // Requests only the permissions the helper reports as missing, under request code 100; the
        // results pass through onRequestPermissionsResult to EasyPermissions.
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network no request is made and the list keeps whatever it last showed.
        if (!NetUtil.hasNetwork(SensorActivity.this)) {
            ToastUtil.toast(SensorActivity.this, R.string.checknet);
            return;
        }
        // Runs on every resume, so the list is reloaded after returning from BindActivity or
        // SensorInfoActivity.
        getSensors();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_sensor:
                InputUtil.hideSoft(SensorActivity.this);
                finish();
                break;
            case R.id.iv_right_sensor:
                //跳转到绑定界面
                Intent intent = new Intent(SensorActivity.this, BindActivity.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("touchdeviceindex", touchdeviceindex);
                startActivity(intent);
                break;
            case R.id.tv_search_sensor:
                // Applies the same filter that typing triggers, using the current box text.
                String deviceIndex = et_search.getText().toString().trim();
                searchData(deviceIndex);
                break;
        }
    }

    private void getSensors() {
        showProgressDialog();
        // The user name and id come from UserManager as filled at login, and the numeric ids are
        // sent as strings through the "" + concatenation.
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.SHELVES)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", "" + UserManager.getInstance().getUserId())
                .addParams("shopId", "" + shopId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                removeProgressDialog();
                Log.e(TAG, "getSensors response==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (1 == jsonObject.optInt("status")) {
                        TypeBean typeBean = JsonUtil.GsonToBean(response, TypeBean.class);
                        if (null != typeBean && typeBean.getStatus() == 1) {
                            type_goods.clear();
                            type_goods_view.clear();
                            type_goods.addAll(typeBean.getResult());
                            // Resets the view to the full list before reapplying the current
                            // search text below.
                            type_goods_view.addAll(type_goods);
                            adapter.setDatas(type_goods_view);
                            expandAll();

                            // Reapplies a non-empty search so an active filter survives the reload
                            // done in onResume.
                            String device = et_search.getText().toString().trim();
                            if (!TextUtils.isEmpty(device)) {
                                searchData(device);
                            }

                        } else {
                            Log.e(TAG, "null == typeBean");
                        }

                    } else {
                        // A non-1 status empties both lists, so the screen shows no groups rather
                        // than stale data.
                        type_goods.clear();
                        type_goods_view.clear();
                        adapter.setDatas(type_goods_view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据关键字查询数据
     */
    private void searchData(String edit_s) {
        // Each call clears the view and rebuilds it from type_goods. An empty key restores
        // everything; otherwise each group keeps only its matching goods.
        type_goods_view.clear();
        if (TextUtils.isEmpty(edit_s)) { //如果查询字符串为null或者为空字符串 则将原始数据赋值给展示数据
            type_goods_view.addAll(type_goods);
        } else {
            type_goods_view.clear(); //清除原有展示数据
            for (TypeBean.ResultBean bean : type_goods) {
                List<GoodsBean> beans = new ArrayList<>();
                List<GoodsBean> goods = bean.getGoods();
                for (GoodsBean good : goods) {
                    // The test ignores case: a goods item matches if its device id or goods code
                    // contains the key, or if the PinyinUtil conversion of either starts with it.
                    // With key "ab", a device id "xAB1" matches through contains.
                    if (good.getDeviceId().toUpperCase().contains(edit_s.toUpperCase()) || PinyinUtil.getPingYin(good.getDeviceId()).toUpperCase().startsWith(edit_s.toUpperCase())
                            || good.getGoodsCode().toUpperCase().contains(edit_s.toUpperCase()) || PinyinUtil.getPingYin(good.getGoodsCode()).toUpperCase().startsWith(edit_s.toUpperCase())) {
                        beans.add(good);
                    }
                }
                // Groups with no match are left out entirely, so none of them shows as an empty
                // header.
                if (beans.size() > 0) {
                    // Builds a new group holding only the matches, so the goods lists inside
                    // type_goods are never shortened.
                    TypeBean.ResultBean resultBean = new TypeBean.ResultBean(bean.getTypeName(), beans);
                    type_goods_view.add(resultBean);
                }
            }
        }
        adapter.setDatas(type_goods_view);
        // Expands each rebuilt group so that matches show without tapping their headers.
        expandAll();
    }

    /**
     * 获取扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // A result_type of 1 carries the decoded text; 2 signals a failed decode and shows
                // a long toast.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    // Only results of 8 or 9 characters lose their first three characters;
                    // "ABC123456" becomes "123456", while a 10-character result is kept whole.
                    if (result.length() <= 9 && result.length() >= 8) {
                        result = result.substring(3);
                    }
                    // setText fires the TextWatcher and so filters the list; the cursor is then
                    // placed at the end of the text.
                    et_search.setText(result);
                    et_search.setSelection(et_search.length());
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(SensorActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied and
        // reruns any method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * After the camera permission is granted under REQUEST_CAMERA_PERM, EasyPermissions calls this
     * method again, and that second call opens the scanner.
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            onScanClick();
        } else {
            EasyPermissions.requestPermissions(this,
                    "需要请求camera权限",
                    REQUEST_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial offers to open the app's system settings; an ordinary denial
        // shows nothing, and the next icon tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("当前App需要申请Camera权限,需要打开设置页面么?")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    private void onScanClick() {
        Intent intent = new Intent(this, ScanActivity.class);
        // The "type" extra tells ScanActivity which screen is asking; the result returns under
        // REQUEST_CODE.
        intent.putExtra("type", "touch");
        startActivityForResult(intent, REQUEST_CODE);
    }


    public void showProgressDialog() {
        // Dismisses any dialog still showing first, so two overlapping requests do not leave one
        // spinner stuck on screen.
        removeProgressDialog();
        progress = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.loading));
        progress.show();
    }

    /**
     * 关闭滚动框
     */
    public void removeProgressDialog() {
        // The null check allows this method to run before any dialog exists, as it does on the
        // first showProgressDialog call.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * 展开所有group
     */
    private void expandAll() {
        // Counts groups from the filtered list, so every index passed to expandGroup matches a
        // group the adapter shows.
        int count = type_goods_view.size();
        for (int i = 0; i < count; i++) {
            explv_sensor.expandGroup(i);
        }
    }


}
