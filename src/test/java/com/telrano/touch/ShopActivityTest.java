/*
 * Exercises the shop list: filtering by name or pinyin prefix, jumping from a side-bar letter,
 * title rows that ignore taps even when drawn pinned over a shop, and logging out. Rows mix letter
 * titles with shop names, so positions count the titles too. Clicking a shop starts the next
 * screen with the shop's name in the extra shopName.
 */
package com.telrano.touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.telrano.touch.activity.LoginActivity;
import com.telrano.touch.activity.ShopActivity;
import com.telrano.touch.util.SpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopActivityTest extends Harness {

    @Test
    public void searchMatchesNameOrPinyinPrefix() throws Exception {
        ShopActivity shop = shops();
        RecyclerView list = shop.findViewById(R.id.phrlv);
        type(shop, R.id.et_search_shop, "店");
        // A letter title is kept only while a shop under it still matches. Here the three names
        // containing 店 keep B and S.
        assertEquals(Arrays.asList("B", "北京王府井店", "巴黎春天店", "S", "上海南京路店"), rows(list));
        type(shop, R.id.et_search_shop, "bei");
        assertEquals(Arrays.asList("B", "北京王府井店"), rows(list));
        // jing occurs in these names' pinyin only after the first syllable, so a prefix match
        // finds nothing and no title is left either.
        type(shop, R.id.et_search_shop, "jing");
        assertEquals(0, list.getAdapter().getItemCount());
        type(shop, R.id.et_search_shop, "");
        // An empty search restores all nine rows, titles included.
        assertEquals(9, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        assertEquals("Apple Park", shadowOf(shop).getNextStartedActivity().getStringExtra("shopName"));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void sideBarScrollsToTheLettersTitle() throws Exception {
        ShopActivity shop = shops();
        RecyclerView list = shop.findViewById(R.id.phrlv);
        WaveSideBar bar = shop.findViewById(R.id.side_bar);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // With 27 index letters, y = height × 18.5 / 27 gives (int)(18.5 / 27 × 27) = 18, the
        // middle of slot 18 counted from 0. The touch is therefore half a slot from either
        // neighbour, and the 200dp screen forces the jump to scroll.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
        // Runs two seconds of queued main-looper work, so any scroll set off by the touch has
        // finished before the positions are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The list must have left its top and must end with row 5 as the last row on screen.
        assertTrue(manager.findFirstVisibleItemPosition() > 0 && manager.findLastVisibleItemPosition() == 5);
    }

    @Test
    public void titlesOpenNothing() throws Exception {
        ShopActivity shop = shops();
        RecyclerView list = shop.findViewById(R.id.phrlv);
        row(list, 0).performClick();
        assertNull(shadowOf(shop).getNextStartedActivity());
        // The first title's height marks where a title pinned to the top of the list ends.
        int pinnedBottom = row(list, 0).getHeight();
        // Scrolls 20 pixels short of a whole title, so that row 1 starts under the pinned title.
        list.scrollBy(0, pinnedBottom - 20);
        // Draws once into a 480×150 bitmap so that anything drawn over the rows is in place before
        // the taps.
        list.draw(new Canvas(Bitmap.createBitmap(480, 150, Bitmap.Config.ARGB_8888)));
        View apple = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 must cross the pinned title's lower edge by more than 5 pixels each way. The two
        // taps below then hit the same row, one on the title and one below it.
        assertTrue(apple.getTop() < pinnedBottom - 5 && apple.getBottom() > pinnedBottom + 5);
        tap(list, pinnedBottom - 5);
        assertNull(shadowOf(shop).getNextStartedActivity());
        tap(list, pinnedBottom + 5);
        assertEquals("Apple Park", shadowOf(shop).getNextStartedActivity().getStringExtra("shopName"));
    }

    /**
     * Sends a down and, 10 ms later, an up at x 50 and the given y, then runs the main looper so
     * that any click posted by the touch is handled.
     */
    private static void tap(View view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutForgetsThePassword() throws Exception {
        ShopActivity shop = shops();
        shop.findViewById(R.id.tv_right_shop).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shop.isFinishing());
        // Logging out drops the saved password and auto-login but keeps the server name.
        assertNull(SpUtil.getString(shop, "password", null));
        assertFalse(SpUtil.getBoolean(shop, "autoLogin", false));
        assertEquals("telrano", SpUtil.getString(shop, "serverName", ""));
    }
}
