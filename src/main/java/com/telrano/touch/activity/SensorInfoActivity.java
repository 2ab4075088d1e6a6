/*
 * Shows and edits the timing settings of one touch device bound to a goods item in a shop. The
 * goods bean comes in through the launching Intent, and getTime fills the form from the server.
 * The save button posts the edited values, the right icon deletes the binding, and the scan icon
 * gets the camera permission before opening ScanActivity. Device ids are split into a
 * three-character prefix kept in devicePrefix and a shown remainder, and save joins them again.
 * The fields progress, deviceType and devicePrefix are shared by the request callbacks, the
 * dialogs and the scan result.
 */
package com.telrano.touch.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrano.touch.R;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.constant.Server;
import com.telrano.touch.entity.BindBean;
import com.telrano.touch.entity.TimeBean;
import com.telrano.touch.entity.TypeBean;
import com.telrano.touch.util.CheckPermissionUtils;
import com.telrano.touch.util.JsonUtil;
import com.telrano.touch.util.L;
import com.telrano.touch.util.NetUtil;
import com.telrano.touch.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SensorInfoActivity extends AppCompatActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private String TAG = getClass().getSimpleName();
    private Context context;
    private ImageView iv_back, iv_right,scan;

    private TextView tv_title, tv_name, tv_touch, tv_goods,tv_type;

    private EditText et_touchtime, et_duration, et_lvbo,et_goodtype;

    private Button btn_save;

    private ProgressDialog progress;
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * touchdeviceindex lists the prefixes that onActivityResult accepts. devicePrefix holds the
     * first three characters of the current device id, taken from the goods bean or from a scanned
     * code.
     */
    private String typeName, touchdeviceindex, devicePrefix;

    /**
     * This is the bound goods read from the "device" extra. getTime, save and deleteDevice all
     * dereference it, so the screen needs that extra to be present.
     */
    private TypeBean.ResultBean.GoodsBean goods;

    private int shopId;

    /**
     * This holds 1 or 2, matching the index in goodtypes plus one. It is set from the server in
     * getTime or by the picker, and save sends it as it is.
     */
    int deviceType = 1;
    /**
     * The picker labels are in device-type order: index 0 is type 1 and index 1 is type 2.
     */
    String[] goodtypes = {"衣服", "鞋子"};

    /**
     * Views must be looked up before initData writes to them and before regListener attaches
     * listeners, so the order of these calls matters.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensorinfo);
        context = this;
        initView();
        initData();
        regListener();
        initPermission();
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_left_sensorinfo);
        tv_title = findViewById(R.id.tv_title_sensorinfo);
        iv_right = findViewById(R.id.iv_right_sensorinfo);

        tv_type = findViewById(R.id.tv_value0_sensorinfo);
        tv_name = findViewById(R.id.et_value1_sensorinfo);
        tv_touch = findViewById(R.id.et_value2_sensorinfo);
        tv_goods = findViewById(R.id.et_value3_sensorinfo);
        et_touchtime = findViewById(R.id.et_value4_sensorinfo);
        et_duration = findViewById(R.id.et_value5_sensorinfo);
        et_lvbo = findViewById(R.id.et_value6_sensorinfo);
        et_goodtype = findViewById(R.id.et_value7_sensorinfo);

        scan = findViewById(R.id.iv_scan_sensorinfo);

        btn_save = findViewById(R.id.btn_save_sensorinfo);
    }

    public void initData() {
        goods = (TypeBean.ResultBean.GoodsBean) getIntent().getSerializableExtra("device");
        typeName = getIntent().getStringExtra("typeName");
        String shopName = getIntent().getStringExtra("shopName");
        // When the extra is missing, shopId is 0, and save then sends "0".
        shopId = getIntent().getIntExtra("shopId", 0);
        touchdeviceindex = getIntent().getStringExtra("touchdeviceindex");
        // Without this extra, the allowed prefix list falls back to "ABD". With that list, only
        // codes starting with "ABD" pass the check in onActivityResult.
        if (touchdeviceindex == null) {
            touchdeviceindex = "ABD";
        }

        if (null != goods) {
            tv_title.setText(shopName);
            tv_name.setText(goods.getGoodsName());
            // The id is shown without its first three characters. For example, "ABD12345" shows
            // "12345", and "ABD" goes to devicePrefix, so save can rebuild the full id.
            tv_touch.setText(goods.getDeviceId().substring(3));
            devicePrefix = goods.getDeviceId().substring(0, 3);
            tv_goods.setText(goods.getGoodsCode());
            tv_type.setText(typeName);
        }

        // The request is asynchronous, so the time fields stay empty until onResponse fills them.
        getTime();
    }

    /**
     * Loads touch, stop and filter seconds and the device type for the bound goods. Needs
     * goods to be non-null, since it reads the goods code and device id.
     */
    private void getTime() {
        // The lookup uses the full device id from the goods bean, not the edited text, so it
        // always reads the stored settings.
        OkHttpUtils.get()
                .url(Server.CLIENT_SERVER + Server.GETTIME)
                .addParams("username", UserManager.getInstance()
                        .getUserName())
                .addParams("userId", String.valueOf(UserManager
                        .getInstance().getUserId()))
                .addParams("goodsCode", goods.getGoodsCode())
                .addParams("deviceId", goods.getDeviceId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                L.e(TAG, "response==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The status is checked on the raw JSON first. When status is not 1, the
                    // server's "result" text is shown as the message instead of being parsed into
                    // a TimeBean.
                    if (object.optInt("status") == 1) {
                        TimeBean bean = JsonUtil.GsonToBean(response, TimeBean.class);
                        if (null != bean && bean.getStatus() == 1) {
                            et_touchtime.setText(String.valueOf(bean.getResult().getTouchSeconds()));
                            et_duration.setText(String.valueOf(bean.getResult().getStopSeconds()));
                            et_lvbo.setText(String.valueOf(bean.getResult().getFilterSeconds()));
                            // Any type other than 1 or 2 falls back to type 1 and the first label.
                            // This keeps deviceType in the range that the picker and save expect.
                            if(bean.getResult().getDeviceType() == 1){
                                deviceType = 1;
                                et_goodtype.setText("衣服");
                            }else if(bean.getResult().getDeviceType() == 2){
                                deviceType = 2;
                                et_goodtype.setText("鞋子");
                            }else{
                                deviceType = 1;
                                et_goodtype.setText("衣服");
                            }
                        } else {
                            L.e(TAG, "null == bindBean");
                        }
                    } else {
                        ToastUtil.toast(context, object.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both the success path and a JSONException, so any showing
                // spinner is closed.
                removeProgressDialog();
            }
        });
    }

    public void regListener() {
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        scan.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        et_goodtype.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All clickable views share this listener, and each case is chosen by the clicked view's
        // id.
        switch (view.getId()) {
            case R.id.iv_left_sensorinfo:
                finish();
                break;
            case R.id.iv_right_sensorinfo:
                unbind();
                break;
            case R.id.iv_scan_sensorinfo:
                // The scan icon passes R.id.iv_touch_bind rather than its own id, because
                // onScanClick only launches the scanner for that id.
                cameraTask(R.id.iv_touch_bind);
                break;
            case R.id.btn_save_sensorinfo:
                attemptToSave();
                break;

            // After showSelectGoodType this case falls into default, which only breaks, so there
            // is no other effect.
            case R.id.et_value7_sensorinfo:

                showSelectGoodType();
            default:
                break;
        }
    }


    /**
     * The list items come from goodtypes. Choosing one updates deviceType and the label, but
     * nothing is sent until the user saves.
     */
    private void showSelectGoodType() {
        new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("选取商品类型")
                .setItems(goodtypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The zero-based index becomes the one-based type. Tapping the second item
                        // gives which = 1, so deviceType becomes 2.
                        deviceType = which + 1;
                        et_goodtype.setText(goodtypes[which]);
                    }
                }).create().show();

    }


    /**
     * Reads the trimmed form values and stops at the first empty required field with a message.
     * Only the device id and the three time fields are checked. The goods name and code are passed
     * on without checks.
     */
    private void attemptToSave() {
        String goodsName = tv_name.getText().toString().trim();
        String deviceId = tv_touch.getText().toString().trim();
        String goodsCode = tv_goods.getText().toString().trim();
        String touchSeconds = et_touchtime.getText().toString().trim();
        String stopSeconds = et_duration.getText().toString().trim();
        String filterSeconds = et_lvbo.getText().toString().trim();

        // tv_touch holds only the id without its prefix. It is empty only when both the goods bean
        // and any scan left it blank.
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtil.toast(context, "请扫描触碰器二维码");
            return;
        }

        if (TextUtils.isEmpty(touchSeconds)) {
            ToastUtil.toast(context, "请输入正确的触碰时间");
            return;
        }

        if (TextUtils.isEmpty(stopSeconds)) {
            ToastUtil.toast(context, "请输入正确的间隔时间");
            return;
        }


        if (TextUtils.isEmpty(filterSeconds)) {
            ToastUtil.toast(context, "请输入正确的滤波时间");
            return;
        }

        // The request is skipped, with a message, when there is no network, so save is never
        // called offline.
        if (!NetUtil.hasNetwork(SensorInfoActivity.this)) {
            ToastUtil.toast(SensorInfoActivity.this, R.string.checknet);
        } else {
            save(deviceId, goodsCode, goodsName, touchSeconds, stopSeconds, filterSeconds);
        }

    }

    /**
     * Sends the edited timings and the current deviceType for the goods' id and the given shop.
     */
    private void save(String deviceId, String goodsCode, String goodsName, String touchSeconds, String stopSeconds, String filterSeconds) {
        // A new spinner is created for each save. The callbacks close it through the shared
        // progress field.
        showProgressDialog();
        OkHttpUtils.get()
                .url(Server.CLIENT_SERVER + Server.UPDATEDEVICE)
                .addParams("username", UserManager.getInstance()
                        .getUserName())
                .addParams("userId", String.valueOf(UserManager
                        .getInstance().getUserId()))
                .addParams("goodsId", String.valueOf(goods.getGoodsId()))
                .addParams("goodsCode", goodsCode)
                .addParams("goodsName", goodsName)
                .addParams("deviceId", devicePrefix + deviceId)
                .addParams("shopId", String.valueOf(shopId))
                .addParams("touchSecond", touchSeconds)
                .addParams("stopSeconds", stopSeconds)
                .addParams("filterSeconds", filterSeconds)
                .addParams("deviceType", String.valueOf(deviceType))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                // The spinner is closed before the response is parsed, so it closes even when
                // parsing throws.
                removeProgressDialog();
                Log.e(TAG, "response==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the BindBean's result text is shown, and the screen stays open so
                    // the user can edit further.
                    if (object.optInt("status") == 1) {
                        BindBean bindBean = JsonUtil.GsonToBean(response, BindBean.class);
                        if (null != bindBean && bindBean.getStatus() == 1) {
                            ToastUtil.toast(context, bindBean.getResult());
                        } else {
                            Log.e(TAG, "null == bindBean");
                        }
                    } else {
                        ToastUtil.toast(context, object.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When any view has focus, a touch on the activity hides the soft keyboard. The result of the
     * hide call is returned, and super is skipped for that event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 隐藏软键盘
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Asks for every permission that CheckPermissionUtils reports as missing, using request code
     * 100. The result comes back through onRequestPermissionsResult.
     */
    private void initPermission() {
        String[] permissions = CheckPermissionUtils.checkPermission(this);
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    /**
     * Handles the ScanActivity result started with REQUEST_CODE. A result_type of 1 carries a
     * decoded string, and 2 means decoding failed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // Only results tagged with type "touch" are used. Other types with result_type 1
                // are ignored without a message.
                if (bundle.getInt("result_type") == 1) {
                    String type = bundle.getString("type");
                    String res = bundle.getString("result_string");
                    if ("touch".equals(type)) {
                        // A code is accepted only if it is exactly 8 characters and its first
                        // three characters appear in touchdeviceindex. With the default "ABD",
                        // "ABD12345" passes, but "XYZ12345" and "ABD123" are rejected.
                        if (res == null || res.length() != 8 || touchdeviceindex.indexOf(res.substring(0, 3)) < 0) {
                            ToastUtil.toast(context, "请扫描正确的触碰器二维码");
                        } else {
                            // The prefix and the shown remainder are updated together, so the next
                            // save sends the scanned full id.
                            devicePrefix = res.substring(0, 3);
                            tv_touch.setText(bundle.getString("result_string").substring(3));
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtil.toast(context, "解析二维码失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // The result is handed to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * If the camera permission is already granted, the scanner opens at once. Otherwise it is
     * requested with REQUEST_CAMERA_PERM, and onPermissionsGranted opens the scanner later.
     */
    public void cameraTask(int scanId) {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            onScanClick(scanId);
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * Only grants for the camera request open the scanner. Grants from the startup request code
     * 100 do nothing here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CAMERA_PERM) onScanClick(R.id.iv_touch_bind);
    }

    /**
     * A plain denial does nothing. Only a permanent denial offers the app settings screen, using
     * the camera request code.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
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

    /**
     * The scanner is started only for R.id.iv_touch_bind. It gets type "touch", which
     * onActivityResult checks before using the code.
     */
    private void onScanClick(int scanId) {
        if (scanId == R.id.iv_touch_bind) {
            Intent intent = new Intent(SensorInfoActivity.this, ScanActivity.class);
            intent.putExtra("type", "touch");
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Each call replaces the progress field with a new dialog. Touching outside the dialog does
     * not cancel it.
     */
    public void showProgressDialog() {
        progress = new ProgressDialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.loading));
        progress.show();
    }

    /**
     * Only the dialog stored last in progress is dismissed. This is a no-op if no dialog was ever
     * created.
     */
    public void removeProgressDialog() {
        if (progress != null)
            progress.dismiss();
    }

    /**
     * Deletion needs confirmation in a dialog. The negative button has no listener, so it only
     * closes the dialog.
     */
    private void unbind() {
        new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("提醒")
                .setMessage("确定要删除该绑定关系？")
                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Deletes the binding using the goods id and the full device id stored in the goods bean, not
     * the edited or scanned id.
     */
    private void deleteDevice() {
        showProgressDialog();
        OkHttpUtils.get()
                .url(Server.CLIENT_SERVER + Server.DELDEVICE)
                .addParams("username", UserManager.getInstance()
                        .getUserName())
                .addParams("userId", String.valueOf(UserManager
                        .getInstance().getUserId()))
                .addParams("goodsId", String.valueOf(goods.getGoodsId()))
                .addParams("deviceId", goods.getDeviceId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "deleteDevice response==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a status of 1 that also parses into a BindBean with status 1 closes the
                    // screen. Otherwise the screen stays open with a message or a log line.
                    if (object.optInt("status") == 1) {
                        BindBean bindBean = JsonUtil.GsonToBean(response, BindBean.class);
                        if (null != bindBean && bindBean.getStatus() == 1) {
                            ToastUtil.toast(context, bindBean.getResult());
                            // finish() is called before removeProgressDialog below, so the spinner
                            // is dismissed while the activity is finishing.
                            finish();
                        } else {
                            Log.e(TAG, "null == bindBean");
                        }
                    } else {
                        ToastUtil.toast(context, object.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeProgressDialog();
            }
        });
    }
}
