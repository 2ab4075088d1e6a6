/*
 * Runs a two-step login: the typed server code is first resolved to a base URL, then the account
 * and password are checked against that URL. getServer stores the resolved URL in the static
 * Server.CLIENT_SERVER, and login reads it, so login may run only after getServer succeeds. A
 * successful login fills the UserManager singleton, saves the server code, login name, password
 * and an autoLogin flag to preferences, then replaces this screen with ShopActivity. On the next
 * launch initView finds that flag, refills the three fields from preferences and starts the same
 * sequence with no tap.
 */
package com.telrano.touch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telrano.touch.R;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.constant.Server;
import com.telrano.touch.entity.LoginBean;
import com.telrano.touch.entity.ServerBean;
import com.telrano.touch.util.JsonUtil;
import com.telrano.touch.util.L;
import com.telrano.touch.util.NetUtil;
import com.telrano.touch.util.SpUtil;
import com.telrano.touch.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    private EditText etServer, etAccount, etPass;

    /**
     * Holds the dialog from the latest showProgressDialog call; removeProgressDialog dismisses
     * only this instance and assumes it has already been assigned.
     */
    private ProgressDialog progress;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        initView();
    }

    private void initView() {
        etServer = findViewById(R.id.etServer);
        etAccount = findViewById(R.id.etAccount);
        etPass = findViewById(R.id.etPass);

        // The flag is written only in login() after a successful response, so a first launch shows
        // empty fields and waits for a click.
        if(SpUtil.getBoolean(context, "autoLogin", false)){
            etServer.setText(SpUtil.getString(context, "serverName", ""));
            etAccount.setText(SpUtil.getString(context, "userName", ""));
            etPass.setText(SpUtil.getString(context, "password", ""));
            attemptToLogin();
        }
    }


    /**
     * Every click this listener receives starts a login attempt, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {
        attemptToLogin();
    }


    /**
     * Checks run in a fixed order (server, account, password, network) and the first failure shows
     * a single toast and stops; with a filled server field and an empty account, only the account
     * prompt appears and no request is sent.
     */
    private void attemptToLogin() {
        String serverName = etServer.getText().toString().trim();
        String accountName = etAccount.getText().toString().trim();
        String password = etPass.getText().toString().trim();

        if (TextUtils.isEmpty(serverName)) {
            ToastUtil.toast(this, "请输入服务器名");
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.toast(this, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(this, "请输入密码");
            return;
        }
        if (!NetUtil.hasNetwork(this)) {
            ToastUtil.toast(this, R.string.checknet);
            return;
        }
        // Reached only when all three trimmed fields are non-empty and a network is available.
        getServer();
    }


    private void getServer() {
        showProgressDialog();
        String serverName = etServer.getText().toString().trim();
        OkHttpUtils.get().url(Server.SERVER)
                .addParams("serverCode", serverName)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                removeProgressDialog();
                ToastUtil.toast(context, R.string.requestfailed);
            }

            @Override
            public void onResponse(String response, int id) {
                removeProgressDialog();
                L.e(TAG, "getServer response==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status of 1 means the code was resolved; any other status shows the
                    // server's "result" text as the toast.
                    if (1 == jsonObject.optInt("status")) {
                        ServerBean serverBean = JsonUtil.GsonToBean(response, ServerBean.class);
                        if (null != serverBean && serverBean.getStatus() == 1) {
                            // Later requests in this screen and in other screens build their URLs
                            // from this shared static value, so it must be set before login() is
                            // called.
                            Server.CLIENT_SERVER = serverBean.getResult();
                            login();
                        } else {
                            L.e(TAG, "null == serverBean");
                        }
                    } else {
                        ToastUtil.toast(context, jsonObject.optString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reads the fields again instead of taking parameters; only username and password are sent,
     * and serverName is read here only so it can be saved after success.
     */
    private void login() {
        showProgressDialog();
        String serverName = etServer.getText().toString().trim();
        String accountName = etAccount.getText().toString().trim();
        String password = etPass.getText().toString().trim();
        OkHttpUtils.get().url(Server.CLIENT_SERVER + Server.LOGIN)
                .addParams("username", accountName)
                .addParams("password", password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        removeProgressDialog();
                        ToastUtil.toast(context, R.string.loginerror);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e(TAG, "login response==" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("status")) {
                                LoginBean loginBean = JsonUtil.GsonToBean(response, LoginBean.class);
                                if (null != loginBean && loginBean.getStatus() == 1) {
                                    // UserManager keeps the identity for other screens;
                                    // SensorActivity, for example, sends getUserName and getUserId
                                    // with its shelves request.
                                    UserManager.getInstance().setUserName(loginBean.getResult().getLoginName());
                                    UserManager.getInstance().setUserId(loginBean.getResult().getUserId());
                                    SpUtil.saveString(context, "serverName", serverName);
                                    // Saves the login name returned by the server rather than the
                                    // typed text, so an auto-login refills the name the server
                                    // reported.
                                    SpUtil.saveString(context, "userName", loginBean.getResult().getLoginName());
                                    SpUtil.saveString(context, "password", password);
                                    // Set last, after the values it depends on are stored, so
                                    // initView only auto-fills once all three values exist.
                                    SpUtil.saveBoolean(context, "autoLogin", true);
                                    removeProgressDialog();
                                    // Reached only when both the raw status and the parsed bean
                                    // report 1.
                                    openShops();
                                } else {
                                    Log.e(TAG, "null == loginBean");
                                }

                            } else {
                                ToastUtil.toast(context, jsonObject.optString("result"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs on every response path, including a non-1 status, a null bean and a
                        // JSON parse error, so the spinner never stays up after a reply.
                        removeProgressDialog();
                    }
                });

    }


    private void openShops() {
        startActivity(new Intent(context, ShopActivity.class));
        // Finishing removes the login screen from the back stack, so Back from ShopActivity does
        // not return here.
        finish();
    }


    /**
     * Shows a spinner that a tap outside the dialog cannot cancel, keeping the user from editing
     * fields while a request is in flight.
     */
    public void showProgressDialog() {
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
        progress.dismiss();
    }

    /**
     * When any view holds focus, a touch on the window background hides the keyboard and returns
     * that call's result instead of passing the event to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
