/*
 * Shows a swipeable set of topic categories, one TribeListFragment page for each Topic in the
 * "data" extra, with tabs titled by each topic's name. At start and on every page selection it
 * checks that page's isDoctor flag, and when the flag is 0 it shows a dialog offering
 * authentication. The top-right button opens publishing for the current category. A result with
 * request code 5 looks up the new topic through TopicListDao and hands it to the current page's
 * fragment. The fragment list and titleKinds stay in step by index, and the pager, tabs and
 * callbacks all rely on that.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.db.dao.TopicListDao;
import com.galberix.jdyg.my.activities.AuthenticationActivity;
import com.galberix.jdyg.tribe.TribeLableActivity;
import com.galberix.jdyg.tribe.TribeListFragment;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.tab.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Index of the page shown first; launch sets no "position" extra, so it defaults to 0.
     */
    private int titlePosition;
    private ViewPager pager;
    private List<TribeListFragment> list = new ArrayList<>();
    private TopicListDao dao;
    private FragmentPagerAdapter adapter;
    private ArrayList<Topic> titleKinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = new TopicListDao();
        setContentView(R.layout.topic_list);
        findViewById(R.id.ib_top_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_top_bar_left).setOnClickListener(this);
        findViewById(R.id.ibt_lable).setOnClickListener(this);

        // Must be a valid index into the data list, since list.get below uses it directly.
        titlePosition = getIntent().getIntExtra("position", 0);

        // The "data" list: all categories from launchByData, the one topic's from launch. Exactly
        // one fragment is built per Topic, in the same order.
        titleKinds = getIntent().getParcelableArrayListExtra("data");
        for (Topic tp : titleKinds) {
            list.add(new TribeListFragment(tp, pager, this));
        }

        adapter = new TribePageAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPagerByTextColor(pager);

        indicator.setCurrentItem(titlePosition);

        // The first page gets the same isDoctor check as later pages here, because the page
        // listener below is attached only afterwards.
        if (list.get(titlePosition).isDoctor == 0) {
            showDialog();
        }

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (list.get(position).isDoctor == 0) {
                    showDialog();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showDialog() {
        // Index 0 opens AuthenticationActivity, but only for a logged-in user; index 1 does
        // nothing beyond closing.
        AllUtils.getPopDialog(this, new YebanDialogInterface() {

            @Override
            public void itemClick(int pos) {
                switch (pos) {
                    case 0:
                        if (AllUtils.isLogin(TopicListActivity.this)) {
                            Intent inent = new Intent(TopicListActivity.this, AuthenticationActivity.class);
                            startActivity(inent);
                        }
                        break;

                    case 1:
                        break;

                    default:
                        break;
                }
            }
        }, new String[]{"认证", "取消"}, "此版块为医护专属版块，只有通过医护认证的用户才能加入讨论", -1);
    }

    /**
     * Opens the screen with a single category; no position extra is sent, so page 0 is shown.
     */
    public static void launch(Context context, Topic t, int from) {
        Intent intent = new Intent(context, TopicListActivity.class);
        ArrayList<Topic> tps = new ArrayList<Topic>();
        tps.add(t);
        intent.putParcelableArrayListExtra("data", tps);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a full category list and a starting page; position must be within tps.
     */
    public static void launchByData(Context context, int from, ArrayList<Topic> tps, int position) {
        Intent intent = new Intent(context, TopicListActivity.class);
        intent.putExtra("from", from);
        intent.putParcelableArrayListExtra("data", tps);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                finish();

                break;

            case R.id.ib_top_bar_right:
                // Publishing needs a login and an isDoctor value other than 0 on the current page;
                // otherwise the authentication dialog is shown again.
                if (AllUtils.isLogin(this)) {
                    if (list.get(pager.getCurrentItem()).isDoctor == 0) {
                        showDialog();
                    } else {
                        // The last argument 5 equals the request code handled in onActivityResult.
                        PublishActivity.launch(this, titleKinds.get(pager.getCurrentItem()).getSubcid(), 0, 5);
                    }
                }
                break;
            case R.id.ibt_lable:
                TribeLableActivity.launch(this);
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            // The new topic is looked up by the returned id and the current page's subcid, then
            // handed to that page's fragment to refresh.
            Topic topic = dao.getTopicByIdAndCid(99, id, titleKinds.get(pager.getCurrentItem()).getSubcid());

            list.get(pager.getCurrentItem()).fresh(topic);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the fragments built in onCreate instead of making new ones, so each position always
     * gets the same instance. Count and titles come from titleKinds, which has the same size as
     * the fragment list.
     */
    class TribePageAdapter extends FragmentPagerAdapter {
        public TribePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleKinds.get(position).getName();
        }

        @Override
        public int getCount() {
            return titleKinds.size();
        }
    }
}
