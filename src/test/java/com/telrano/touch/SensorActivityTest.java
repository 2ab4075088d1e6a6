/*
 * Drives the sensor screen of one shop through three checks: narrowing its grouped list by search
 * text, filling the search box from a scan result, and drawing each group's arrow as open or
 * closed. The groups helper flattens the list into type names followed by child counts, so a whole
 * list compares as one string.
 */
package com.telrano.touch;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.telrano.touch.activity.SensorActivity;
import com.telrano.touch.entity.TypeBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SensorActivityTest extends Harness {

    /**
     * Appends each group's type name and then its child count. For example, a 衣服 group and a 鞋子
     * group with one sensor each give 衣服1鞋子1, and an empty list gives the empty string.
     */
    private static String groups(SensorActivity sensors) {
        ExpandableListAdapter adapter = ((ExpandableListView) sensors.findViewById(R.id.explv_sensor)).getExpandableListAdapter();
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.append(((TypeBean.ResultBean) adapter.getGroup(i)).getTypeName()).append(adapter.getChildrenCount(i));
        }
        return groups.toString();
    }

    @Test
    public void searchMatchesDeviceIdOrGoodsCode() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        assertEquals("衣服1鞋子1", groups(sensors));
        // Each search keeps only the groups that still hold a match, and a group with no match
        // disappears. A term that matches nothing leaves no group, and clearing the text brings
        // back both groups.
        type(sensors, R.id.et_search_sensor, "abe");
        assertEquals("鞋子1", groups(sensors));
        type(sensors, R.id.et_search_sensor, "0123456");
        assertEquals("衣服1", groups(sensors));
        type(sensors, R.id.et_search_sensor, "ABD20001");
        assertEquals("", groups(sensors));
        type(sensors, R.id.et_search_sensor, "");
        assertEquals("衣服1鞋子1", groups(sensors));
    }

    @Test
    public void scanFillsTheSearchWithTheNumber() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        shadowOf(sensors.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditText search = sensors.findViewById(R.id.et_search_sensor);
        // Each row holds the scanned text and what the search box must hold afterwards. In the
        // first two rows a leading ABE is dropped, while the plain barcode in the third is kept
        // whole.
        String[][] cases = {{"ABE10002", "10002"}, {"ABE100021", "100021"}, {"6901234567892", "6901234567892"}};
        for (String[] scanned : cases) {
            tapSearchScan(search);
            answer(sensors, scanned[0], 1);
            assertEquals(scanned[1], search.getText().toString());
        }
        // After the loop the search still holds 6901234567892, the last scan, which leaves only
        // the 衣服 group with one sensor.
        assertEquals("衣服1", groups(sensors));
        // A release at x 2, y 5 inside the box must start no scanner, so only the spot that
        // tapSearchScan presses counts.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 5, 0));
        assertEquals(null, scanIntent(sensors));
        tapSearchScan(search);
        // Answering the scan with no text and result code 2 must toast the decode-failure message
        // instead of filling the box.
        answer(sensors, null, 2);
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupArrowShowsWhetherTheGroupIsOpen() throws Exception {
        ExpandableListView list = sensors("北京王府井店").findViewById(R.id.explv_sensor);
        // Only group 1 is closed here, so the two groups end up in opposite states; the assertions
        // below expect group 0 to be open already.
        list.collapseGroup(1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(R.mipmap.icon_arrow_down, arrow(adapter.getGroupView(0, list.isGroupExpanded(0), null, list)));
        assertEquals(R.mipmap.icon_arrow_right, arrow(adapter.getGroupView(1, list.isGroupExpanded(1), null, list)));
    }

    /**
     * Returns the resource id that the group's arrow image was created from, read through
     * Robolectric's drawable shadow, so the test compares ids rather than pixels.
     */
    private static int arrow(View group) {
        return shadowOf(((ImageView) group.findViewById(R.id.tv_arrow_item_group_sensor)).getDrawable()).getCreatedFromResId();
    }
}
