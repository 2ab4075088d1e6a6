/*
 * Robolectric tests for the bind screen and the sensor detail screen. Each is reached by logging
 * in through Harness and opening a seeded shop's sensor list. Scans are driven by answering the
 * ScanActivity intent directly rather than running the camera. Outcomes are checked through the
 * latest toast, field texts, dialogs and a fresh search of the sensor list.
 */
package com.telrano.touch;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telrano.touch.activity.BindActivity;
import com.telrano.touch.activity.SensorActivity;
import com.telrano.touch.activity.SensorInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class BindActivityTest extends Harness {

    @Test
    public void fieldsAreCheckedInScreenOrderAndNothingIsSent() throws Exception {
        BindActivity bind = bindScreen();
        // The count is recorded so the end can show that validation never reached a confirmation
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The two arrays pair by index: toast i is expected while fields 0 to i-1 are filled and
        // field i is empty. The name and type fields both answer with the goods-barcode message.
        int[] fields = {R.id.tv_touch_bind, R.id.tv_goods_bind, R.id.et_name_bind, R.id.et_type_bind,
                R.id.et_touchtime_bind, R.id.et_duration_bind, R.id.et_lvbo_bind, R.id.et_fitting_bind};
        String[] toasts = {"请扫描触碰器二维码", "请扫描商品条形码", "请扫描正确的商品条形码", "请扫描正确的商品条形码",
                "请输入正确的触碰时间", "请输入正确的间隔时间", "请输入正确的滤波时间", "请输入正确的试衣判定时间"};
        // Each pass taps Bind, checks the toast for the first empty field, then fills that field
        // with "1" so the next pass stops one field later.
        for (int i = 0; i < fields.length; i++) {
            bind.findViewById(R.id.btn_bind).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((TextView) bind.findViewById(fields[i])).setText("1");
        }
        // An unchanged count means no request was confirmed.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aBoundSensorIsReplaced() throws Exception {
        BindActivity bind = bindScreen();
        // ABD10001 is already bound in the seed data, as JobsTest's sensor list shows.
        scan(bind, R.id.iv_touch_bind, "ABD10001", 1);
        scan(bind, R.id.iv_goods_bind, "6900000001233", 1);
        for (int id : new int[]{R.id.et_touchtime_bind, R.id.et_duration_bind, R.id.et_lvbo_bind, R.id.et_fitting_bind}) type(bind, id, "4");
        bind.findViewById(R.id.btn_bind).performClick();
        // Binding an already bound sensor brings up a dialog, and its positive button confirms the
        // replacement.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A fresh sensor list searched by the id digits shows the new goods code on the first
        // child.
        ExpandableListView list = searchSensors(bind.getIntent(), "10001");
        TextView info = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.tv_info_item_child_sensor);
        assertEquals("商品编号: 6900000001233", info.getText().toString());
    }

    @Test
    public void aRefusedGoodsCodeLeavesNameAndTypeEmpty() throws Exception {
        BindActivity bind = bindScreen();
        // The first scan is of a known goods code; the second is of a code the server refuses.
        scan(bind, R.id.iv_goods_bind, "6901234567892", 1);
        scan(bind, R.id.iv_goods_bind, "1234567890128", 1);
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        // The refused code stays in the code field, and name and type are cleared rather than kept
        // from the first scan.
        assertEquals("1234567890128||", text(bind, R.id.tv_goods_bind) + "|" + text(bind, R.id.et_name_bind) + "|" + text(bind, R.id.et_type_bind));
    }

    @Test
    public void bindChecksTheScannedSensor() throws Exception {
        BindActivity bind = bindScreen();
        // ABE1234 has one digit fewer than the accepted ABE12345, and the ABC prefix is refused;
        // both leave the field empty.
        for (String code : new String[]{"ABE1234", "ABC12345"}) {
            scan(bind, R.id.iv_touch_bind, code, 1);
            assertEquals("请扫描正确的触碰器二维码", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(bind, R.id.tv_touch_bind));
        }
        // A result_type of 2 with no text stands for a failed scan.
        scan(bind, R.id.iv_touch_bind, null, 2);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sensorDetailsCheckTheScannedSensor() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        ((ExpandableListView) sensors.findViewById(R.id.explv_sensor)).performItemClick(null, 1, 0);
        SensorInfoActivity info = next(sensors);
        info.findViewById(R.id.iv_scan_sensorinfo).performClick();
        // The first scan needs the camera granted through the prompt; after that the pending scan
        // is answered.
        grantCamera(info);
        // Six digits after the prefix is refused.
        answer(info, "ABD123456", 1);
        assertEquals("请扫描正确的触碰器二维码", ShadowToast.getTextOfLatestToast());
        scan(info, R.id.iv_scan_sensorinfo, "ABC12345", 1);
        assertEquals("请扫描正确的触碰器二维码", ShadowToast.getTextOfLatestToast());
        // A refused scan keeps the previous id.
        assertEquals("10001", text(info, R.id.et_value2_sensorinfo));
        scan(info, R.id.iv_scan_sensorinfo, null, 2);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        scan(info, R.id.iv_scan_sensorinfo, "ABE12345", 1);
        // The accepted id is shown without its prefix.
        assertEquals("12345", text(info, R.id.et_value2_sensorinfo));
        info.findViewById(R.id.btn_save_sensorinfo).performClick();
        settle();
        // After saving, a search for the new full id finds exactly one group.
        assertEquals(1, searchSensors(sensors.getIntent(), "ABE12345").getExpandableListAdapter().getGroupCount());
    }
}
