/*
 * Shows a start screen that either forwards to the main tab screen after a delay or, on a first
 * run or after a version change, shows swipeable guide images. init compares the version code
 * saved in shared preferences with the installed one. On a match it posts a one-second delayed
 * jump to MainTabActivity. Otherwise it stores the default channel list, tries a background login
 * with saved credentials and builds the guide pages for ViewPagerAdapter. Tapping the last guide
 * page saves the current version code, so later launches take the short path, and then opens
 * either the main screen or the browse-mode chooser.
 */
package com.galberix.jdyg.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.activities.BrowseModeActivity;
import com.galberix.jdyg.common.constants.Channel;
import com.galberix.jdyg.common.net.UserEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.ui.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Guide pages that inflated successfully; the adapter holds this same list instance, and
     * onClick uses it to find the last page.
     */
    private List<View> viewList;
    private ViewPager pager;
    private LinearLayout welcomeView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_welcome);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 不显示顶部电池栏
    }

    @Override
    protected void findViewByIds() {
        pager = (ViewPager) findViewById(R.id.welcome_pager);
        welcomeView = (LinearLayout) findViewById(R.id.welcome_image);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void init() {
        // The default of -1 means no version was saved, so a fresh install never matches and
        // always sees the guide.
        if (mSp.getInt("VersionCode", -1) == ActivityUtil
                .getVersionCode(this)) {
            pager.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainTabActivity.class);

                    finish();
                }
            }, 1000);
        } else {
            // Joins the four channel values with commas and overwrites any earlier dynamicChannel
            // value.
            String channel = Channel.product.getChannel()
                    + ","
                    + Channel.selfie.getChannel()
                    + ","
                    + Channel.news.getChannel()
                    + ","
                    + Channel.gossip.getChannel();
            mSp.edit().putString("dynamicChannel", channel).commit();
            tryLogin();
            viewList = new ArrayList<View>();
            // A page that fails to inflate is skipped rather than added as null, so the list can
            // hold fewer than three pages; if w3 fails, w2 becomes the last page and receives the
            // click listener.
            View v = getView(R.drawable.w1, false);
            if (v != null) {
                viewList.add(v);
            }
            v = getView(R.drawable.w2, false);
            if (v != null) {
                viewList.add(v);
            }
            v = getView(R.drawable.w3, true);
            if (v != null) {
                viewList.add(v);
            }
            pager.setAdapter(new ViewPagerAdapter(viewList));

            // The welcome image stays visible for one second before the pager replaces it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    welcomeView.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
    }

    private void tryLogin() {
        String name = mSp.getString("historyname", "");
        String pwd = mSp.getString("pwd", "");
        // A request is sent only when both a stored name and a password exist; if either is empty,
        // nothing is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            return;
        }
        UserEngine mEngine = new UserEngine(mContext, Url.login, null);
        mEngine.setLoginParams(name, pwd);
        mEngine.sendRequest();
    }


    /**
     * 获得引导页面
     */
    protected View getView(int resId, boolean isLast) {
        View view = null;
        try {
            view = LayoutInflater.from(this).inflate(R.layout.viewpage_image,
                    null);
            ImageView imgViewPager = (ImageView) view
                    .findViewById(R.id.imageView);
            imgViewPager.setImageResource(resId);
            imgViewPager.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (OutOfMemoryError e) {
            view = null;
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // -1 is View.NO_ID; the only listener registered here is on the last guide page, set
            // in instantiateItem.
            case -1:
                if (null != viewList && viewList.size() > 0) {
                    // The listener is removed first so a second tap cannot launch another screen
                    // before finish takes effect.
                    viewList.get(viewList.size() - 1).setOnClickListener(null);
                }
	                // commit writes synchronously, so the saved version is in place before this
	                // activity finishes.
	                mSp.edit()
	                        .putInt("VersionCode",
	                                ActivityUtil.getVersionCode(this)).commit();
                
                if (mSp.getInt("userRole", 0) > 0) {
                	 startActivity(MainTabActivity.class);
                } else {
                	// no browse role yet: pick one, then the main screen
                	Bundle data = new Bundle();
                	data.putInt("result", 1);
                	startActivity(BrowseModeActivity.class, data);
                }
                finish();
                break;

        }
    }

    class ViewPagerAdapter extends PagerAdapter {
        // 界面列表
        private List<View> viewList;

        public ViewPagerAdapter(List<View> views) {
            viewList = views;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are reused rather than recreated, so a page leaving the pager's range must be
            // detached here before instantiateItem can add it again.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View newv = viewList.get(position);
            // Only the final page gets the listener, and it is set again each time that page is
            // instantiated.
            if (position == (viewList.size() - 1)) {
                newv.setOnClickListener(WelcomeActivity.this);
            }
            container.addView(newv);
            return newv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

    }
}
