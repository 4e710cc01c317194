/*
 * Lists in a grid the users who praised one dynamic, loaded page by page through DynamicEngine.
 * getNewPraises fetches page 1 and getMorePraises fetches the next page. Both skip the call while
 * isRequesting is set, and the handler clears that flag and hides the title spinner when a result
 * message comes back. A first-page result replaces the list, a later page is appended, and any
 * page of fewer than 20 users disables the next-page text. Tapping a user opens
 * UserCentreActivity.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.UserInfo;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.dynamic.adapters.DynamicPraiseAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.ui.UserCentreActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞列表
 */
public class DynamicPraiseListActivity extends BaseActivity {

    private ProgressBar pbTitleLoading;

    private GridView gvPraises;
    private TextView tvNextPage;
    private List<UserInfo> mUsers;
    private DynamicPraiseAdapter mAdapter;

    /**
     * Id of the dynamic whose praises are listed; init reads it from the "dynamicId" intent extra,
     * and every page request sends it.
     */
    private String dynamicId;
    // 页数
    private int praisePageIndex = 1;
    /**
     * Set when a request is sent and cleared by each of the four result codes, so refresh and
     * next-page taps made in between do nothing.
     */
    private boolean isRequesting = false;

    /**
     * Built in a field initializer, so the handler uses the looper of the thread that creates the
     * activity, and result messages run there alongside the view updates they make.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 获取最新赞
                case 1015:
                    isRequesting = false;
                    pbTitleLoading.setVisibility(View.GONE);
                    // A null payload still ends the request and hides the spinner, but leaves the
                    // list and the next-page state as they were.
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<UserInfo> praises = (List<UserInfo>) msg.obj;
                        // A fresh first page replaces everything shown, including pages appended
                        // earlier.
                        mUsers.clear();
                        mUsers.addAll(praises);
                        mAdapter.notifyDataSetChanged();
                        // 数据少于20条
                        if (praises.size() < 20) {
                            tvNextPage.setClickable(false);
                            tvNextPage.setTextColor(getResources().getColor(R.color.dynamic_options_textColor));
                        } else {
                            tvNextPage.setClickable(true);
                            tvNextPage.setTextColor(getResources().getColor(R.color.dynamic_comment_delete_textColor));
                        }
                    }
                    break;
                case 1016:
                    isRequesting = false;
                    pbTitleLoading.setVisibility(View.GONE);
                    Toast.show(mContext, msg.obj == null ? "数据加载失败!" : msg.obj.toString());
                    break;
                // 获取更多赞
                case 1021:
                    isRequesting = false;
                    pbTitleLoading.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<UserInfo> praises = (List<UserInfo>) msg.obj;
                        // Later pages are appended after the users already shown.
                        mUsers.addAll(praises);
                        mAdapter.notifyDataSetChanged();
                        // 数据少于20条
                        if (praises.size() < 20) {
                            tvNextPage.setClickable(false);
                            tvNextPage.setTextColor(getResources().getColor(R.color.dynamic_options_textColor));
                        } else {
                            tvNextPage.setClickable(true);
                            tvNextPage.setTextColor(getResources().getColor(R.color.dynamic_comment_delete_textColor));
                        }
                    }
                    break;
                case 1022:
                    isRequesting = false;
                    pbTitleLoading.setVisibility(View.GONE);
                    Toast.show(mContext, msg.obj == null ? "数据加载失败!" : msg.obj.toString());
                    // 页数减1
                    praisePageIndex -= 1;
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_praise_list);
    }

    @Override
    protected void findViewByIds() {
        pbTitleLoading = (ProgressBar) findViewById(R.id.pb_dynamic_praise_title_loading);
        gvPraises = (GridView) findViewById(R.id.gv_dynamic_praises);
        tvNextPage = (TextView) findViewById(R.id.tv_dynamic_praise_next_page);
    }

    @Override
    protected void setListeners() {
        gvPraises.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = mUsers.get(position);
                // The stored login id defaults to an empty string, so without a login it matches
                // only a user whose ywid is also empty.
                String loginUserId = mSp.getString("uid", "");
                if (!loginUserId.equals(user.getYwid())) {
                    UserCentreActivity.lauch(mContext, user.getYwid());
                } else {
                    // The logged-in user's own entry opens the user centre directly, with from set
                    // to 2 to mark this list as the source.
                    Intent i = new Intent(mContext, UserCentreActivity.class);
                    i.putExtra("ywid", loginUserId);
                    i.putExtra("from", 2);  // 2--赞列表
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    protected void init() {
        dynamicId = getIntent().getStringExtra("dynamicId");

        // The grid adapter is attached here, so gvPraises must already be found; the first load
        // starts right after.
        mUsers = new ArrayList<UserInfo>();
        mAdapter = new DynamicPraiseAdapter(mContext, mUsers);
        gvPraises.setAdapter(mAdapter);

        // 获取赞列表(最新)
        getNewPraises();
    }

    /**
     * 获取最新赞列表
     */
    protected void getNewPraises() {
        if (isRequesting == false) {
            pbTitleLoading.setVisibility(View.VISIBLE);
            // Resets paging so a refresh after several next-page loads starts again from page 1.
            praisePageIndex = 1;
            DynamicEngine mEngine = new DynamicEngine(mContext, mHandler);
            mEngine.setUrl(Url.queryNewDynamicPraises);
            mEngine.setQueryOptionsParams(dynamicId, praisePageIndex);
            mEngine.sendRequest();
            isRequesting = true;
        }
    }

    /**
     * 获取更多赞
     */
    protected void getMorePraises() {
        if (isRequesting == false) {
            pbTitleLoading.setVisibility(View.VISIBLE);
            // The index is raised before the request is sent; the failure code 1022 lowers it
            // again.
            praisePageIndex += 1;
            DynamicEngine mEngine = new DynamicEngine(mContext, mHandler);
            mEngine.setUrl(Url.queryMoreDynamicPraises);
            mEngine.setQueryOptionsParams(dynamicId, praisePageIndex);
            mEngine.sendRequest();
            isRequesting = true;
        }
    }

    /**
     * 刷新
     * 
     * @param v
     */
    public void doRefresh(View v) {
        getNewPraises();
    }

    /**
     * 下一页
     * 
     * @param v
     */
    public void doNext(View v) {
        getMorePraises();
    }

    /**
     * 返回
     * 
     * @param v
     */
    public void doBack(View v) {
        finish();
    }

}
