/*
 * End-to-end Robolectric tests, one per user task, each starting from login against the stub
 * server that Harness reseeds before every test. They cover login and auto-login from stored
 * settings, the grouped shop list, the sensor list, the detail screen, binding, real QR and EAN-13
 * decoding through ScanActivity, and the camera-permission flow with its settings fallback.
 * Navigation goes through the activities' own started intents, and settle() waits for network
 * callbacks before each check.
 */
package com.telrano.touch;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrano.touch.activity.BindActivity;
import com.telrano.touch.activity.LoginActivity;
import com.telrano.touch.activity.ScanActivity;
import com.telrano.touch.activity.SensorActivity;
import com.telrano.touch.activity.SensorInfoActivity;
import com.telrano.touch.activity.ShopActivity;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.entity.TypeBean;
import com.telrano.touch.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of ../shared/JOBS.md, each from the app's start. */
public class JobsTest extends Harness {

    @Test
    public void logIn() throws Exception {
        LoginActivity login = loginScreen("telrano", "admin", "123456");
        settle();
        assertEquals("admin", UserManager.getInstance().getUserName());
        // The id 7 comes from the seeded login response.
        assertEquals(7, UserManager.getInstance().getUserId());
        // Login stores the server name, the password and an auto-login flag through SpUtil.
        assertEquals("telrano", SpUtil.getString(login, "serverName", ""));
        assertEquals("123456", SpUtil.getString(login, "password", ""));
        assertTrue(SpUtil.getBoolean(login, "autoLogin", false));
        // The login screen finishes once it has started the shop list.
        assertTrue(login.isFinishing());
        assertTrue(next(login) instanceof ShopActivity);
    }

    @Test
    public void autoLogin() throws Exception {
        // A plain Activity serves only as a Context, so the settings are stored before
        // LoginActivity is created.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        SpUtil.saveString(app, "serverName", "telrano");
        SpUtil.saveString(app, "userName", "admin");
        SpUtil.saveString(app, "password", "123456");
        SpUtil.saveBoolean(app, "autoLogin", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account field is filled from the stored userName, and login runs without any tap;
        // settle waits for it.
        assertEquals("admin", text(login, R.id.etAccount));
        settle();
        assertTrue(next(login) instanceof ShopActivity);
    }

    @Test
    public void shopList() throws Exception {
        ShopActivity shop = shops();
        RecyclerView list = shop.findViewById(R.id.phrlv);
        // A title row precedes each group. Chinese names are grouped by the first letter of their
        // pinyin, so 北京 and 巴黎 fall under B and 上海 under S. A name starting with a digit goes
        // under "#", which comes last.
        assertEquals(Arrays.asList("A", "Apple Park", "B", "北京王府井店", "巴黎春天店", "S", "上海南京路店", "#", "8号仓库"), rows(list));
        // Row 8 is the last row, under "#".
        row(list, 8).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(SensorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("shopId", 0));
        assertEquals("8号仓库", intent.getStringExtra("shopName"));
        // The shop's prefix string is passed on unchanged.
        assertEquals("ABD", intent.getStringExtra("touchdeviceindex"));
    }

    @Test
    public void sensorList() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        ExpandableListView list = sensors.findViewById(R.id.explv_sensor);
        // One group per goods type, and both groups are expanded when the list opens.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // The second group's first sensor is shown by its digits only.
        TextView name = list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.tv_name_item_child_sensor);
        assertEquals("10002", name.getText().toString());
        // The tapped sensor's GoodsBean travels as a Serializable extra named device, with its
        // full id.
        list.performItemClick(null, 1, 0);
        Intent info = shadowOf(sensors).getNextStartedActivity();
        assertEquals("ABD10001", ((TypeBean.ResultBean.GoodsBean) info.getSerializableExtra("device")).getDeviceId());
        sensors.findViewById(R.id.iv_right_sensor).performClick();
        assertEquals(BindActivity.class.getName(), shadowOf(sensors).getNextStartedActivity().getComponent().getClassName());
        // The left icon closes the sensor list.
        sensors.findViewById(R.id.iv_left_sensor).performClick();
        assertTrue(sensors.isFinishing());
    }

    @Test
    public void sensorDetails() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        ((ExpandableListView) sensors.findViewById(R.id.explv_sensor)).performItemClick(null, 1, 0);
        // peek leaves the intent queued for next() and keeps it for reopening the screen later.
        Intent intent = shadowOf(sensors).peekNextStartedActivity();
        SensorInfoActivity info = next(sensors);
        // The expected values are the title, goods name, sensor digits, goods code and type, as
        // seeded.
        assertEquals("北京王府井店 白衬衫 10001 6901234567892 衣服", text(info, R.id.tv_title_sensorinfo) + " " + text(info, R.id.et_value1_sensorinfo)
                + " " + text(info, R.id.et_value2_sensorinfo) + " " + text(info, R.id.et_value3_sensorinfo) + " " + text(info, R.id.tv_value0_sensorinfo));
        assertEquals("3 5 1 衣服", text(info, R.id.et_value4_sensorinfo) + " " + text(info, R.id.et_value5_sensorinfo)
                + " " + text(info, R.id.et_value6_sensorinfo) + " " + text(info, R.id.et_value7_sensorinfo));
        // Tapping the type field opens a list dialog, and item 1 is picked, which the reopened
        // screen shows as 鞋子.
        info.findViewById(R.id.et_value7_sensorinfo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        type(info, R.id.et_value4_sensorinfo, "9");
        info.findViewById(R.id.btn_save_sensorinfo).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Reopening with the same intent reloads the sensor from the server, so the new values
        // prove the save reached it.
        SensorInfoActivity again = Robolectric.buildActivity(SensorInfoActivity.class, intent).setup().get();
        settle();
        assertEquals("9 鞋子", text(again, R.id.et_value4_sensorinfo) + " " + text(again, R.id.et_value7_sensorinfo));
        // The right icon asks to unbind, and confirming closes the screen after the success toast.
        again.findViewById(R.id.iv_right_sensorinfo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void bind() throws Exception {
        BindActivity bind = bindScreen();
        // The scanned ABE12345 is shown as 12345, and the goods scan fills name and type from the
        // server.
        scan(bind, R.id.iv_touch_bind, "ABE12345", 1);
        scan(bind, R.id.iv_goods_bind, "6923450657713", 1);
        assertEquals("12345 牛仔裤 衣服", text(bind, R.id.tv_touch_bind) + " " + text(bind, R.id.et_name_bind) + " " + text(bind, R.id.et_type_bind));
        // The goods-type field opens a list dialog, and item 1 is picked.
        bind.findViewById(R.id.et_goodtype_bind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        type(bind, R.id.et_touchtime_bind, "3");
        type(bind, R.id.et_duration_bind, "5");
        type(bind, R.id.et_lvbo_bind, "1");
        type(bind, R.id.et_fitting_bind, "10");
        bind.findViewById(R.id.btn_bind).performClick();
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A search by the full id finds the new binding under the 衣服 group.
        ExpandableListView list = searchSensors(bind.getIntent(), "ABE12345");
        assertEquals("衣服", ((TypeBean.ResultBean) list.getExpandableListAdapter().getGroup(0)).getTypeName());
    }

    @Test
    public void scanQrCodeAndBarcode() throws Exception {
        BindActivity bind = bindScreen();
        // Granting first lets the icon tap start the scan directly.
        shadowOf(bind.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.iv_touch_bind).performClick();
        // A real 200x200 QR image goes through ScanActivity's decoder; only the digits after the
        // prefix appear.
        scanFrame(bind, new QRCodeWriter().encode("ABD12345", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals("12345", text(bind, R.id.tv_touch_bind));
        bind.findViewById(R.id.iv_goods_bind).performClick();
        // A 400x120 EAN-13 image is decoded, and its goods name and type are looked up.
        scanFrame(bind, new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 400, 120));
        assertEquals("6901234567892 白衬衫 衣服", text(bind, R.id.tv_goods_bind) + " " + text(bind, R.id.et_name_bind) + " " + text(bind, R.id.et_type_bind));
    }

    /** Opens the scan the activity started, hands it the code as a camera frame, and hands its result back. */
    private static void scanFrame(Activity from, BitMatrix code) throws Exception {
        // The scan intent that the icon tap queued is found and used to build ScanActivity.
        Intent intent = scanIntent(from);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // The buffer size is that of a 640x480 YUV 4:2:0 frame, 460800 bytes. Only the first
        // 307200, the luminance plane, are read, assuming a 640x480 preview size.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 255 is white, so only the code's dark modules stand out.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) frame[(y + 100) * 640 + x + 100] = 0;
        // The camera is private, so reflection fetches it to reach its shadow.
        Field field = ScanActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        // Delivering the frame calls onPreviewFrame at once, which decodes the code and finishes
        // the scan screen.
        shadowOf((Camera) field.get(scan)).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // The scan's result code and intent go back to the caller, as the system would do.
        shadowOf(from).receiveResult(intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        settle();
    }

    @Test
    public void cameraPermission() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        // Opening the sensor list asks for the camera with request code 100.
        assertEquals(100, shadowOf(sensors).getLastRequestedPermission().requestCode);
        EditText search = sensors.findViewById(R.id.et_search_sensor);
        // Tapping the scan icon in the search field asks again with REQUEST_CAMERA_PERM.
        tapSearchScan(search);
        assertEquals(SensorActivity.REQUEST_CAMERA_PERM, shadowOf(sensors).getLastRequestedPermission().requestCode);
        grantCamera(sensors);
        // After the grant, the pending scan starts.
        assertEquals(ScanActivity.class.getName(), scanIntent(sensors).getComponent().getClassName());

        // Denying again makes the bind screen ask on its own.
        shadowOf(sensors.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        sensors.findViewById(R.id.iv_right_sensor).performClick();
        BindActivity bind = next(sensors);
        bind.findViewById(R.id.iv_goods_bind).performClick();
        grantCamera(bind);
        // A scan from the goods icon carries "goods" as its type extra.
        assertEquals("goods", scanIntent(bind).getStringExtra("type"));
        shadowOf(bind.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bind.findViewById(R.id.iv_touch_bind).performClick();
        // The touch icon's request is answered as denied.
        bind.onRequestPermissionsResult(BindActivity.REQUEST_CAMERA_PERM, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // This drains the started activities, so the next one read is the one started from the
        // dialog.
        scanIntent(bind);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package.
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), settings.getData().toString());
    }
}
