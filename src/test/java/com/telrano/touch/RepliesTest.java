/*
 * Checks the toast text the app shows when a login or a request fails, covering each login field
 * left blank, a server name or password the server refuses, a device with no network and a host
 * with no listener. The login cases also check that the login screen stays open.
 */
package com.telrano.touch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.telrano.touch.activity.LoginActivity;
import com.telrano.touch.activity.ShopActivity;
import com.telrano.touch.constant.Server;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RepliesTest extends Harness {

    @Test
    public void loginChecksEachFieldThenShowsTheServersRefusal() throws Exception {
        // Each row holds the server name, account, password and expected toast. The first three
        // rows blank one field in turn, and the last two pass those checks and get back the
        // refusal text the server sends.
        String[][] cases = {{"", "admin", "123456", "请输入服务器名"}, {"telrano", "", "123456", "请输入账号"},
                {"telrano", "admin", "", "请输入密码"}, {"nowhere", "admin", "123456", "服务器名不存在"},
                {"telrano", "admin", "654321", "账号或密码错误"}};
        for (String[] login : cases) {
            LoginActivity screen = loginScreen(login[0], login[1], login[2]);
            settle();
            assertEquals(login[3], ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void noNetworkToastsChecknet() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity login = loginScreen("telrano", "admin", "123456");
        assertEquals(login.getString(R.string.checknet), ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFailedRequestToastsRequestfailed() throws Exception {
        ShopActivity shop = shops();
        // Port 1 on loopback is chosen because nothing normally listens there, so the connection
        // is refused. It is set only after the shop list has been built.
        Server.CLIENT_SERVER = "http://127.0.0.1:1";
        // Row 1 is the first shop, because row 0 is its letter title.
        row((RecyclerView) shop.findViewById(R.id.phrlv), 1).performClick();
        next(shop);
        assertEquals(shop.getString(R.string.requestfailed), ShadowToast.getTextOfLatestToast());
    }
}
