/*
 * Pairs a scanned touch-sensor code with a scanned product barcode and four timing values, then
 * registers the pairing with the server. The scan icons go through cameraTask, which checks camera
 * permission, to onScanClick, which opens ScanActivity; onActivityResult then splits the sensor
 * code into a prefix and an id, or stores the barcode and fetches the product name and type
 * through getGoods. The bind button runs checkBindInfo, then check, which asks whether the sensor
 * is already bound. A bound sensor needs user confirmation, then deleteDevice, before
 * attemptToBind and bind; an unbound one goes straight to attemptToBind. All requests share one
 * progress dialog field, and devicePrefix, deviceType and scanViewId carry state between
 * callbacks.
 */
package com.telrano.touch.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.Toast;

import com.telrano.touch.R;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.constant.Server;
import com.telrano.touch.entity.BindBean;
import com.telrano.touch.entity.CheckBean;
import com.telrano.touch.entity.GoodsBean;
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

public class BindActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private String TAG=this.getClass().getSimpleName();
    private ImageView iv_back, iv_touch, iv_goods;
    private TextView tv_touch, tv_goods;
    private EditText et_name_bind, et_type_bind, et_touchtime_bind, et_duration_bind, et_lvbo_bind, et_goodtype_bind,et_fitting_bind;
    private Button btn_bind;
    private Context context;
    /**
     * Request code for both scan launches; onActivityResult tells sensor and goods results apart
     * by the returned "type" extra, not by this code.
     */
    public static final int REQUEST_CODE = 111;
    private ProgressDialog progress;
    private int shopId;
    /**
     * touchdeviceindex lists the accepted three-character sensor prefixes; devicePrefix holds the
     * prefix of the last accepted sensor scan and stays null until one is accepted.
     */
    private String touchdeviceindex, devicePrefix;
    /**
     * Remembers which scan icon was tapped while the camera permission request is pending, so
     * onPermissionsGranted can open the matching scan.
     */
    private int scanViewId;
    public static final int REQUEST_CAMERA_PERM = 101;//相机
    int deviceType = 1;//默认设备1衣服
    /**
     * Index order matters: showSelectGoodType maps item index i to deviceType i + 1, so reordering
     * this array changes the type code sent to the server.
     */
    String[] goodtypes = {"衣服", "鞋子"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // The activity keeps itself as its Context; showProgressDialog later casts it back to
        // Activity to check isFinishing.
        context = BindActivity.this;
        initView();
        initData();
        regListener();
        // Permissions are requested only after the views and listeners exist; the results arrive
        // in onRequestPermissionsResult under request code 100.
        initPermission();
    }

    public void initView() {
        iv_back = findViewById(R.id.iv_left_bind);
        iv_touch = findViewById(R.id.iv_touch_bind);
        iv_goods = findViewById(R.id.iv_goods_bind);
        tv_touch = findViewById(R.id.tv_touch_bind);
        tv_goods = findViewById(R.id.tv_goods_bind);
        et_name_bind = findViewById(R.id.et_name_bind);
        et_type_bind = findViewById(R.id.et_type_bind);
        et_touchtime_bind = findViewById(R.id.et_touchtime_bind);
        et_duration_bind = findViewById(R.id.et_duration_bind);
        et_lvbo_bind = findViewById(R.id.et_lvbo_bind);
        et_goodtype_bind = findViewById(R.id.et_goodtype_bind);
        et_fitting_bind = findViewById(R.id.et_fitting_bind);

        btn_bind = findViewById(R.id.btn_bind);

    }

    public void initData() {
        // Without the extra, shopId is 0 and bind sends "0".
        shopId = getIntent().getIntExtra("shopId", 0);
        touchdeviceindex = getIntent().getStringExtra("touchdeviceindex");
        // A missing extra falls back to "ABD". Because onActivityResult tests a three-character
        // prefix with indexOf, that default accepts only sensor codes that start with "ABD".
        if (touchdeviceindex == null) touchdeviceindex = "ABD";

    }

    public void regListener() {
        iv_back.setOnClickListener(this);
        iv_touch.setOnClickListener(this);
        iv_goods.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        // The goods-type field is opened by a click that shows a picker, so its value comes from
        // the picker and not from typing.
        et_goodtype_bind.setOnClickListener(this);
    }

    private void initPermission() {
        // Requests only the permissions the helper returns; an empty array means all of them are
        // already held and no prompt is shown.
        String[] permissions = CheckPermissionUtils.checkPermission(this);
        if (permissions.length != 0) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_bind:
                finish();
                break;
            case R.id.iv_touch_bind:
                // Both scan icons pass their own view id so the same permission path can later
                // decide which kind of scan to open.
                cameraTask(R.id.iv_touch_bind);
                break;
            case R.id.iv_goods_bind:
                cameraTask(R.id.iv_goods_bind);
                break;
            case R.id.btn_bind:
                //点击绑定按钮，检测设备是否已经绑定过了
                checkBindInfo();
                break;
            case R.id.et_goodtype_bind:
                //选择商品类型
                showSelectGoodType();
                break;
        }
    }

    private void showSelectGoodType() {
        new AlertDialog.Builder(BindActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("选取商品类型")
                .setItems(goodtypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 ("衣服") gives deviceType 1 and item 1 ("鞋子") gives 2, matching the
                        // default of 1 used when the picker is never opened.
                        deviceType = which + 1;
                        et_goodtype_bind.setText(goodtypes[which]);
                    }
                }).create().show();
    }

    /**
     * 检测绑定信息是否填写完整
     */
    private void checkBindInfo() {
        // Fields are checked in a fixed order and only the first empty one is reported, so the
        // user fixes one field at a time.
        final String touch = tv_touch.getText().toString().trim();
        final String goodsCode = tv_goods.getText().toString().trim();
        String name = et_name_bind.getText().toString().trim();
        String type = et_type_bind.getText().toString().trim();
        String touchTime = et_touchtime_bind.getText().toString().trim();
        String duration = et_duration_bind.getText().toString().trim();
        String filterTime = et_lvbo_bind.getText().toString().trim();
        String fittingTime =et_fitting_bind.getText().toString().trim();
        if (TextUtils.isEmpty(touch)) {
            ToastUtil.toast(context, "请扫描触碰器二维码");
            return;
        }
        if (TextUtils.isEmpty(goodsCode)) {
            ToastUtil.toast(context, "请扫描商品条形码");
            return;
        }
        // Name and type are filled by getGoods, not typed by the user, so an empty value means the
        // barcode lookup did not succeed; both checks show the same rescan message.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast(context, "请扫描正确的商品条形码");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(context, "请扫描正确的商品条形码");
            return;
        }
        if (TextUtils.isEmpty(touchTime)) {
            ToastUtil.toast(context, "请输入正确的触碰时间");
            return;
        }
        if (TextUtils.isEmpty(duration)) {
            ToastUtil.toast(context, "请输入正确的间隔时间");
            return;
        }
        if (TextUtils.isEmpty(filterTime)) {
            ToastUtil.toast(context, "请输入正确的滤波时间");
            return;
        }
        if (TextUtils.isEmpty(fittingTime)) {
            ToastUtil.toast(context, "请输入正确的试衣判定时间");
            return;
        }

        // The network check comes last so the user sees missing-field messages before any
        // connectivity message.
        if (!NetUtil.hasNetwork(BindActivity.this)) {
            ToastUtil.toast(BindActivity.this, R.string.checknet);
            return;
        } else {
            /**
             * 先检测设备是否已经绑定，
             * 如果已经绑定，则需要重新绑定，会覆盖原绑定。
             */
            check(touch);
        }
    }

    /**
     * 检测设备是否已绑定
     */
    private void check(final String touch) {
        // Only one ProgressDialog reference is kept. Dismissing the old one before showing a
        // new one stops a spinner from losing its reference and staying on screen.
        removeProgressDialog();
        showProgressDialog();
        // Logs the full check URL and the sensor id before the request for debugging.
        L.e(TAG,Server.CLIENT_SERVER + Server.CHECKDEVICE);
        L.e(TAG,"touch=="+touch);
        // The sensor id sent here is the part shown in tv_touch, without devicePrefix; bind later
        // prepends the prefix.
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.CHECKDEVICE)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", UserManager.getInstance().getUserId() + "")
                .addParams("deviceId", touch)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "check response==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "status" is absent, so such a response falls to the
                    // unbound branch and goes straight to attemptToBind.
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        CheckBean checkBean = JsonUtil.GsonToBean(response, CheckBean.class);
                        if (null != checkBean && checkBean.getStatus() == 1) {
                            // The goods id of the existing binding is kept for deleteDevice, which
                            // needs it to remove that pairing.
                            final int goodid = checkBean.getResult().getGoodsId();
                            new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("提示")
                                    .setMessage("该触碰器已绑定，是否覆盖原绑定?")
                                    .setPositiveButton("覆盖", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button continues; "取消" dismisses
                                            // the dialog and leaves the old binding in place.
                                            deleteDevice(goodid, touch);
                                            //先删除设备，再绑定新的设备
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        } else {
                            Log.e(TAG, "null == checkBean");
                        }
                    } else {
                        /**
                         * 未绑定，直接绑定
                         */
                        attemptToBind();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the dialog is still dismissed below
                    // and no toast is shown.
                    e.printStackTrace();
                }
                // Runs on every parsed or unparsed response so the spinner does not stay up after
                // the server answers.
                removeProgressDialog();
            }
        });

    }

    /**
     * 删除绑定
     */
    private void deleteDevice(int goodsId, String touch) {
        // Starts a new spinner for the delete request; the earlier one may still be showing while
        // the confirmation dialog is open.
        removeProgressDialog();
        showProgressDialog();
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.DELDEVICE)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", String.valueOf(UserManager.getInstance().getUserId()))
                .addParams("goodsId", goodsId + "")
                .addParams("deviceId", touch)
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
                    JSONObject jsonObject = new JSONObject(response);
                    // Binding continues only when both the raw status and the parsed BindBean
                    // report 1; any other status shows the server's "result" text as the reason.
                    if (jsonObject.optInt("status") == 1) {
                        BindBean bindBean = JsonUtil.GsonToBean(response, BindBean.class);
                        if (null != bindBean && bindBean.getStatus() == 1) {
                            attemptToBind();
                        } else {
                            Log.e(TAG, "null == bindBean");
                        }
                    } else {
                        // optString returns an empty string when "result" is missing, so the toast
                        // may be blank.
                        ToastUtil.toast(context, jsonObject.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeProgressDialog();
            }
        });
    }

    /**
     * Repeats checkBindInfo's field and network checks because this method is entered from server
     * callbacks, after which the form may have changed.
     */
    private void attemptToBind() {
        //获取触碰器二维码
        final String touch = tv_touch.getText().toString().trim();
        //获取商品条形码
        final String goodsCode = tv_goods.getText().toString().trim();
        //商品名称
        final String name = et_name_bind.getText().toString().trim();
        //商品类型
        final String type = et_type_bind.getText().toString().trim();
        //触碰时间
        String touchTime = et_touchtime_bind.getText().toString().trim();
        //间隔时间
        String duration = et_duration_bind.getText().toString().trim();
        //滤波时间
        String filterTime = et_lvbo_bind.getText().toString().trim();
        //试衣判定时间
        String fittingTime =et_fitting_bind.getText().toString().trim();

        if (TextUtils.isEmpty(touch)) {
            ToastUtil.toast(context, "请扫描触碰器二维码");
            return;
        }
        if (TextUtils.isEmpty(goodsCode)) {
            ToastUtil.toast(context, "请扫描商品条形码");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast(context, "请扫描正确的商品条形码");
            return;
        }
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(context, "请扫描正确的商品条形码");
            return;
        }
        if (TextUtils.isEmpty(touchTime)) {
            ToastUtil.toast(context, "请输入正确的触碰时间");
            return;
        }
        if (TextUtils.isEmpty(duration)) {
            ToastUtil.toast(context, "请输入正确的间隔时间");
            return;
        }
        if (TextUtils.isEmpty(filterTime)) {
            ToastUtil.toast(context, "请输入正确的滤波时间");
            return;
        }
        if (TextUtils.isEmpty(fittingTime)) {
            ToastUtil.toast(context, "请输入正确的试衣判定时间");
            return;
        }
        if (!NetUtil.hasNetwork(BindActivity.this)) {
            ToastUtil.toast(BindActivity.this, R.string.checknet);
            return;
        } else {
            // goodsCode is passed as shown in tv_goods; name and type are checked but not sent,
            // since the server looks the product up by its code.
            bind(touch, goodsCode, touchTime, duration, filterTime, fittingTime);
        }
    }

    private void bind(String touch, String goodsCode, String touchTime, String duration, String filterTime, String fittingTime) {
        removeProgressDialog();
        showProgressDialog();
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.ADDDEVICE)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", UserManager.getInstance().getUserId() + "")
                .addParams("goodsCode", goodsCode)
                .addParams("deviceId", devicePrefix + touch)
                .addParams("shopId", String.valueOf(shopId))
                .addParams("touchSecond", touchTime)
                .addParams("stopSeconds", duration)
                .addParams("filterSeconds", filterTime)
                .addParams("fittingDetermineSeconds", fittingTime)
                .addParams("deviceType", String.valueOf(deviceType))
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
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 1) {
                        BindBean bindBean = JsonUtil.GsonToBean(response, BindBean.class);
                        if (null != bindBean && bindBean.getStatus() == 1) {
                            // The success message is the server's "result" text, read through
                            // BindBean.getResult.
                            ToastUtil.toast(context, bindBean.getResult());
                        } else {
                            L.e(TAG, "null == bindBean");
                        }
                    } else {
                        ToastUtil.toast(context, jsonObject.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeProgressDialog();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard while a view has focus; in
        // that case the hide result is returned and the superclass is not called.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // Back navigation from the scanner can return no Intent or no extras; both are
                // ignored.
                if (data == null)
                    return;
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;
                // result_type 1 is a decoded code and 2 a decode failure; any other value is
                // ignored.
                if (bundle.getInt("result_type") == 1) {
                    String t = bundle.getString("type");
                    String resultString = bundle.getString("result_string");
                    if ("touch".equals(t)) {
                        // Accepts only 8-character codes whose first three characters appear in
                        // touchdeviceindex; for "XYZ12345" the prefix "XYZ" must be found there,
                        // and the remaining "12345" is shown.
                        if (resultString != null && resultString.length() == 8
                                && touchdeviceindex.indexOf(resultString.substring(0, 3)) >= 0) {
                            devicePrefix = resultString.substring(0, 3);
                            tv_touch.setText(resultString.substring(3));
                        } else {
                            // A rejected scan leaves tv_touch and devicePrefix holding any earlier
                            // accepted values.
                            ToastUtil.toast(context, "请扫描正确的触碰器二维码");
                        }

                    } else {
                        // Any type other than "touch" is treated as a goods barcode.
                        tv_goods.setText(bundle.getString("result_string"));
                        //清除之前的记录
                        et_name_bind.setText("");
                        // Name and type are cleared before the lookup so that, if getGoods fails,
                        // checkBindInfo stops at the empty name instead of binding with the
                        // previous product's details.
                        et_type_bind.setText("");
                        // The barcode is also passed here; the lookup fills the cleared name and
                        // type fields on success.
                        getGoods(resultString);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(BindActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    private void getGoods(String goods) {
        removeProgressDialog();
        showProgressDialog();
        L.e(TAG, Server.CLIENT_SERVER + Server.GETGOODS);
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.GETGOODS)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", UserManager.getInstance().getUserId() + "")
                .addParams("goodsCode", goods)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "getGoods response==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.optInt("status") == 1) {
                        GoodsBean goodsBean = JsonUtil.GsonToBean(response, GoodsBean.class);
                        if (null != goodsBean && goodsBean.getStatus() == 1) {
                            // Only name and type come from the lookup; the timing fields keep what
                            // the user typed.
                            et_name_bind.setText(goodsBean.getResult().getGoodsName());
                            et_type_bind.setText(goodsBean.getResult().getTypeName());
                        } else {
                            Log.e(TAG, "null == goodsBean");
                        }
                    } else {
                        // A non-1 status leaves name and type empty and shows the server's
                        // "result" text.
                        ToastUtil.toast(BindActivity.this, jsonObject.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                removeProgressDialog();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions turns the raw result into onPermissionsGranted or
        // onPermissionsDenied calls, including for the start-up request with code 100.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void cameraTask(final int viewId) {
        // With the permission already held the scan opens at once and scanViewId is not touched.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            onScanClick(viewId);
        } else {
            // Ask for one permission; onPermissionsGranted starts this scan once it is granted
            scanViewId = viewId;
            // The rationale text is shown by EasyPermissions when the system says an explanation
            // is due before asking again.
            EasyPermissions.requestPermissions(
                    this,
                    "需要请求camera权限",
                    REQUEST_CAMERA_PERM,
                    Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The settings dialog reuses REQUEST_CAMERA_PERM as its request code, so returning
            // from settings arrives in onActivityResult, whose switch only handles REQUEST_CODE.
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

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Start-up grants use code 100, so they never open a scan; only a grant for
        // REQUEST_CAMERA_PERM resumes the scan the user tapped.
        if (requestCode == REQUEST_CAMERA_PERM) onScanClick(scanViewId);
    }

    private void onScanClick(int viewId) {
        // The "type" extra tells ScanActivity which code to read and comes back in the result,
        // where onActivityResult uses it to choose the sensor or goods branch; other view ids
        // start nothing.
        switch (viewId) {
            case R.id.iv_touch_bind:
                Intent intent_touch = new Intent(this, ScanActivity.class);
                intent_touch.putExtra("type", "touch");
                startActivityForResult(intent_touch, REQUEST_CODE);
                break;
            case R.id.iv_goods_bind:
                Intent intent_code = new Intent(this, ScanActivity.class);
                intent_code.putExtra("type", "goods");
                startActivityForResult(intent_code, REQUEST_CODE);
                break;
        }

    }

    public void showProgressDialog() {
        // A new dialog is built on each call and replaces the field, which is why callers dismiss
        // the old one first.
        progress = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside do not dismiss the spinner; back can still cancel it, since
        // setCancelable is not changed.
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.loading));

        // Skips show when the activity is finishing, since showing a dialog on a window that is
        // going away can fail.
        if (!((Activity) context).isFinishing()) {
            progress.show();
        }
    }

    public void removeProgressDialog() {
        // progress is null until the first request, so removing before any request does nothing.
        if (null != progress) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }
}
