package com.telrano.touch;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telrano.touch.activity.BindActivity;
import com.telrano.touch.activity.LoginActivity;
import com.telrano.touch.activity.ScanActivity;
import com.telrano.touch.activity.SensorActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app from its start against stubs/server: one server per sandbox, reseeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    public static final StubServer server;

    static {
        try {
            server = StubServer.start();
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("touch.host", server.url());
    }

    @Before
    public void reseed() {
        server.reset();
    }

    /** Waits until no request is in flight and the main thread has run every callback. */
    public static void settle() throws Exception {
        Field field = OkHttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        long end = System.currentTimeMillis() + 20000;
        do {
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0);
    }

    /** Opens the screen that the activity started last, with its intent. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static LoginActivity loginScreen(String server, String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etServer, server);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPass, password);
        ((ViewGroup) login.findViewById(R.id.etPass).getParent()).getChildAt(3).performClick();
        return login;
    }

    /** Logs in as the seeded user and opens the shop list. */
    public static <T extends Activity> T shops() throws Exception {
        LoginActivity login = loginScreen("telrano", "admin", "123456");
        settle();
        return next(login);
    }

    /** Logs in and opens the sensor list of the shop with that name. */
    public static SensorActivity sensors(String shopName) throws Exception {
        Activity shop = shops();
        RecyclerView list = shop.findViewById(R.id.phrlv);
        for (int i = 0; ; i++) {
            if (((TextView) row(list, i)).getText().toString().equals(shopName)) {
                row(list, i).performClick();
                return next(shop);
            }
        }
    }

    /** Logs in and opens the bind screen from the sensor list of 北京王府井店. */
    public static BindActivity bindScreen() throws Exception {
        SensorActivity sensors = sensors("北京王府井店");
        sensors.findViewById(R.id.iv_right_sensor).performClick();
        return next(sensors);
    }

    /** Opens the shop's sensor list again, as coming back to it does, and searches it. */
    public static ExpandableListView searchSensors(Intent shop, String query) throws Exception {
        SensorActivity sensors = Robolectric.buildActivity(SensorActivity.class, shop).setup().get();
        settle();
        type(sensors, R.id.et_search_sensor, query);
        return sensors.findViewById(R.id.explv_sensor);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out and gives the row at that adapter position. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of every row of the shop list, titles included. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(((TextView) row(list, i)).getText().toString());
        return rows;
    }

    /** Taps the scan icon at the right end of the sensor search field. */
    public static void tapSearchScan(EditText search) {
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - search.getPaddingRight() - 2, 5, 0));
    }

    /** Taps a scan icon with the camera allowed and answers the scan it starts as ScanActivity would. */
    public static void scan(Activity activity, int icon, String code, int resultType) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(icon).performClick();
        answer(activity, code, resultType);
    }

    /** Grants the camera that the activity asked for, as the system prompt would. */
    public static void grantCamera(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(SensorActivity.REQUEST_CAMERA_PERM, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The next scan started, passing over the other activities and permission requests; null when there is none. */
    public static Intent scanIntent(Activity activity) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && !new ComponentName(activity, ScanActivity.class).equals(started.intent.getComponent()));
        return started == null ? null : started.intent;
    }

    public static void answer(Activity activity, String code, int resultType) throws Exception {
        Intent scan = scanIntent(activity);
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", resultType)
                .putExtra("result_string", code).putExtra("type", scan.getStringExtra("type")));
        settle();
    }
}
