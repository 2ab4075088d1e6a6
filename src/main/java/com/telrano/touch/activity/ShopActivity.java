/*
 * Shows the logged-in user's shops as an alphabetical list with letter headers, a letter side bar
 * and a search box. getShop requests the shops for the user held by UserManager and rebuilds the
 * list in the `stores` field. filterData turns any store list into display rows: stores sorted by
 * first letter, each letter group preceded by a title row, and "#" stores last. Searching,
 * side-bar jumps and item clicks all read the same `sortEntities` list that was last passed to the
 * adapter. Tapping a store opens SensorActivity for it, and the logout button returns to
 * LoginActivity.
 */
package com.telrano.touch.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrano.touch.R;
import com.telrano.touch.adapter.LinearRecyclerAdapter;
import com.telrano.touch.app.UserManager;
import com.telrano.touch.constant.Constant;
import com.telrano.touch.constant.Server;
import com.telrano.touch.entity.ShopBean;
import com.telrano.touch.entity.SortEntity;
import com.telrano.touch.entity.StoreEntity;
import com.telrano.touch.interfaces.OnItemListener;
import com.telrano.touch.pinnedheader.PinnedHeaderItemDecoration;
import com.telrano.touch.pinnedheader.PinnedHeaderRecyclerView;
import com.telrano.touch.util.HanziToPinyin;
import com.telrano.touch.util.JsonUtil;
import com.telrano.touch.util.NetUtil;
import com.telrano.touch.util.PinyinUtil;
import com.telrano.touch.util.SpUtil;
import com.telrano.touch.util.ToastUtil;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG=this.getClass().getSimpleName();
    private Context context;
    //title
    private TextView tv_title,tv_logout;
    private EditText et_search;
    private TextView tv_search;
    private PinnedHeaderRecyclerView mRecyclerView;
    private WaveSideBar side_bar;
    /**
     * Full store list from the last successful response; searchData always filters from this list,
     * so it is never narrowed by a search.
     */
    private List<StoreEntity> stores;
    /**
     * Rows currently displayed, with title rows mixed among store rows. It is reassigned on every
     * load and search and then handed to the adapter, so click positions and side-bar lookups
     * index exactly what is on screen.
     */
    private List<SortEntity> sortEntities;
    private LinearRecyclerAdapter adapter;

    /**
     * Replaced by each showProgressDialog call; removeProgressDialog dismisses only the most
     * recent one.
     */
    private ProgressDialog progress;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        context=this;
        // Views must exist before initData attaches the adapter, and the adapter and lists must
        // exist before getShop, whose callback fills stores and calls adapter.setData.
        initView();
        initData();
        regListener();
        // With no network no request is sent, and the list stays empty.
        if (!NetUtil.hasNetwork(this)){
            ToastUtil.toast(this,R.string.checknet);
        }else {
            getShop();
        }
    }


    private void initView() {
        tv_title = findViewById(R.id.tv_title_shop);
        tv_logout= findViewById(R.id.tv_right_shop);
        et_search = findViewById(R.id.et_search_shop);
        tv_search = findViewById(R.id.tv_search_shop);

        mRecyclerView= findViewById(R.id.phrlv);
        side_bar= findViewById(R.id.side_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        side_bar.setIndexItems(Constant.LETTERS);
    }

    private void initData() {
        stores = new ArrayList<>();
        // An empty store list yields an empty row list, so the adapter starts with a non-null
        // list.
        sortEntities=filterData(stores);
        adapter=new LinearRecyclerAdapter(sortEntities);
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(ShopActivity.this,SensorActivity.class);
                SortEntity entity =sortEntities.get(position);
                // Title rows carry no store entity, so only store rows open the sensor screen.
                if (!entity.isTitle()){
                    // Passes the chosen store's id, name and device index to SensorActivity as
                    // extras.
                    intent.putExtra("shopId",entity.getStoreEntity().getShopId());
                    intent.putExtra("shopName",entity.getStoreEntity().getShopName());
                    intent.putExtra("touchdeviceindex",entity.getStoreEntity().getTouchdeviceindex());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    private void regListener() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, deletions included; clearing the box restores the full list
                // through searchData's empty branch.
                searchData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_logout.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        side_bar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String letter) {
                // Scans for the first title row with the chosen letter; if no store starts with
                // that letter, nothing scrolls.
                for (int i = 0; i < sortEntities.size(); i++) {
                    if (sortEntities.get(i).isTitle() && sortEntities.get(i).getFirstLetter().equals(letter)) {
                        mRecyclerView.smoothScrollToPosition(i);
                        //取到第一次出现首字母字符串的position
                        break;
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Logout clears the saved password and auto-login flag, opens LoginActivity and
            // finishes this screen so Back does not return here.
            case R.id.tv_right_shop:
                Intent intent=new Intent(this,LoginActivity.class);
                SpUtil.removeKey(context,"password");
                SpUtil.removeKey(context,"autoLogin");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Sends the user name and user id from UserManager as query parameters, and shows a spinner
     * until a callback dismisses it.
     */
    private void getShop() {
        showProgressDialog();
        OkHttpUtils.get()
                .url(Server.CLIENT_SERVER+Server.SHOP)
                .addParams("username", UserManager.getInstance().getUserName())
                .addParams("userId", String.valueOf(UserManager.getInstance().getUserId()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the current list is kept and only a toast is shown.
                        removeProgressDialog();
                        ToastUtil.toast(context,R.string.requestfailed);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "response==" + response);
                        try {
                            JSONObject object=new JSONObject(response);
                            int code=object.optInt("status");
                            // Only status 1 replaces the list; any other status leaves the
                            // previous rows on screen.
                            if (code==1){
                                ShopBean shopBean= JsonUtil.GsonToBean(response,ShopBean.class);
                                if (null!=shopBean&&shopBean.getStatus()==1){
                                    stores.clear();
                                    for (ShopBean.ResultBean bean:shopBean.getResult()){
                                        // A null device index is replaced with the fixed string
                                        // "ABD", so the extra passed on click is never null.
                                        stores.add(new StoreEntity(bean.getShopId(),bean.getShopName(),bean.getTouchdeviceindex()==null?"ABD":bean.getTouchdeviceindex()));
                                    }
                                    sortEntities.clear();
                                    // Rebuilds the rows from the new stores, ignoring any text in
                                    // the search box, and hands the new list to the adapter.
                                    sortEntities=filterData(stores);
                                    adapter.setData(sortEntities);
                                }else {
                                    Log.e(TAG,"null == shopBean");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, after a non-1 status and after a JSON parse
                        // error, so the spinner is dismissed in each of these cases.
                        removeProgressDialog();
                    }
                });
    }
    /**
     * 显示进度条
     */
    public void showProgressDialog() {
        progress = new ProgressDialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside the dialog do not close it while the request runs.
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(getString(R.string.loading));
        progress.show();
    }
    /**
     * 移除进度条
     */
    public void removeProgressDialog() {
        progress.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach here; if a view has focus the keyboard is
        // hidden and the touch counts as handled when hiding succeeded.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据输入框中的值来过滤数据并更新RecyclerView
     * @param filterStr
     */
    private void searchData(String filterStr) {
        List<StoreEntity> filterDataList = new ArrayList<>();

        // An empty filter restores the full grouped list.
        if (TextUtils.isEmpty(filterStr)) {
            sortEntities.clear();
            sortEntities = filterData(stores);
        } else {
            filterDataList.clear();
            for (StoreEntity store : stores) {
                String name = store.getShopName();
                // A store matches if its name contains the filter case-insensitively, or if the
                // PinyinUtil form of the name starts with it. For example, filter "sh" matches
                // "Fresh Shop" through the contains test.
                if (!TextUtils.isEmpty(name) && (name.toUpperCase().contains(filterStr.toUpperCase()) || PinyinUtil.getPingYin(name).toUpperCase().startsWith(filterStr.toUpperCase()))) {
                    filterDataList.add(store);
                }
            }
            // Matches are regrouped, so headers appear only for letters that still have stores.
            sortEntities= filterData(filterDataList);
        }
        adapter.setData(sortEntities);
    }

    /**
     * 为RecyclerView填充数据
     *
     * @param data
     * @return
     */
    private List<SortEntity> filterData(List<StoreEntity> data) {
        // sortList is the result, sortEntityList holds letter stores and sortWellList holds "#"
        // stores.
        List<SortEntity> sortList = new ArrayList<>();
        List<SortEntity> sortEntityList = new ArrayList<>();
        List<SortEntity> sortWellList= new ArrayList<>();
        for (StoreEntity bean:data) {
            if (!TextUtils.isEmpty(bean.getShopName())){
                // The first letter from HanziToPinyin decides the group. Stores whose letter is
                // "#" are set aside so they come after every letter group.
                SortEntity sortModel = new SortEntity(false, HanziToPinyin.getPinYinFirst(bean.getShopName()), bean);
                if ("#".equals(HanziToPinyin.getPinYinFirst(bean.getShopName()))){
                    sortWellList.add(sortModel);
                }else {
                    sortEntityList.add(sortModel);
                }
            }else {
                // Stores with an empty name are dropped from the display.
                Log.e("ShopAc","name为空");
            }
        }
        // 按首字母排序
        Collections.sort(sortEntityList, new Comparator<SortEntity>() {
            @Override
            public int compare(SortEntity lhs, SortEntity rhs) {
                return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
            }
        });
        // 这一步将排序好的sortList首字母排好，相同的首字母只保留一个（形成标题）
        for (int i = 0; i < sortEntityList.size(); i++) {
            if (i == 0) {
                sortList.add(new SortEntity(true, sortEntityList.get(i).getFirstLetter()));
                sortList.add(sortEntityList.get(i));
            } else if (!sortEntityList.get(i).getFirstLetter().equals(sortEntityList.get(i - 1).getFirstLetter())) {
                sortList.add(new SortEntity(true, sortEntityList.get(i).getFirstLetter()));
                sortList.add(sortEntityList.get(i));
            } else {
                sortList.add(sortEntityList.get(i));
            }
        }
        // The "#" title is added only when such stores exist, so an empty "#" group never shows.
        if (sortWellList.size()>0){
            sortList.add(new SortEntity(true,"#"));
            sortList.addAll(sortWellList);
        }
        return sortList;
    }
}
