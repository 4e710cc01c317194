/*
 * Shows a pull-to-refresh list of recommended topics under a header that holds a banner carousel
 * and a paged grid of categories. On creation it fills the header and list from JSON cached by
 * TopicDao in three slots: 1 for categories, 3 for banners and 2 for the first page of topics.
 * onResume then requests categories and banners through QuerySubclassServer, and topics through
 * RecommendSubjectServer if the list is still empty. Both replies arrive in onResult, told apart
 * by their action string, which caches the raw JSON and rebuilds the pager, banner or list.
 * topPage is reset to 1 by pull-down and advanced by scroll loading, 20 topics per page.
 */
package com.galberix.jdyg.tribe;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.component.receiver.tools.BaseBroadcastReceiver;
import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.receiver.BrowseModeChangeReceiver;
import com.galberix.jdyg.common.views.BannerView;
import com.galberix.jdyg.db.dao.TopicDao;
import com.galberix.jdyg.dynamic.activities.DynamicInfoObsoleteActivity;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QuerySubclassServer;
import com.galberix.jdyg.server.RecommendSubjectServer;
import com.galberix.jdyg.tribe.adapter.KindPageAdapter;
import com.galberix.jdyg.tribe.adapter.TribeListAdapter;
import com.galberix.jdyg.ui.BaseFragment;
import com.galberix.jdyg.ui.TopicDetailActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ParseUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TribeFragment extends BaseFragment implements View.OnClickListener, BaseDataService.DataServiceResponder {

    private ViewPager vpExpression;
    private TopicDao dao;
    private PullToRefreshListView tribe;
    private TribeListAdapter adapter;
    private List<Topic> tribeList;
    private int topPage = 1;
    private int historyRole;
    private BannerView bvHeader;
    private BrowseModeChangeReceiver browseModeReceiver;

    private String sex;
    private List<Banner> baners = new ArrayList<Banner>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tribe, null);
        // init must run after the view is inflated because it looks up the list, header, banner
        // and pager inside it.
        init(view);

        return view;
    }


    private void init(View view) {
        sex = sp.getString("sex", "0");
        initViwes(view);
        // Must follow initViwes, which creates dao, tribeList, adapter and vpExpression that the
        // cache loaders use.
        initCache();
        // a new browse role (BrowseModeActivity) brings its own categories
        if (browseModeReceiver != null) {
            // Dropping any earlier receiver first keeps a repeated init from leaving two
            // registered listeners that would each call initData on one broadcast.
            getActivity().unregisterReceiver(browseModeReceiver);
        }
        browseModeReceiver = new BrowseModeChangeReceiver(new BaseBroadcastReceiver.OnReceiverListener() {
            @Override
            public void onReceiver(Object... objects) {
                initData();
            }
        });
        // Registered on the host activity; onDestroy unregisters the same instance.
        getActivity().registerReceiver(browseModeReceiver, new IntentFilter(Action.CHANGE_BROWSE_MODE));
    }


    private void initCache() {
        initKindsCache();
        initTribeCache();
    }

    /**
     * The list is replaced only when the cache parses to a non-empty list, so a missing or empty
     * cache leaves tribeList empty and onResume then requests page 1.
     */
    private List<Topic> initTribeCache() {
        String json = dao.getJson(2);
        List<Topic> us = ParseUtil.parseTopic(json);
        if (null != us && us.size() > 0) {
            tribeList.clear();
            tribeList.addAll(us);
            adapter.notifyDataSetChanged();
        }
        return us;
    }


    @SuppressWarnings("unchecked")
    private void initKindsCache() {
        String kinds = dao.getJson(1);
        // Banners are read from slot 3 only when the category cache is non-empty; otherwise the
        // header waits for the server reply.
        ArrayList<Topic> kind = ParseUtil.parseKinds(kinds);
        if (null != kind && kind.size() > 0) {
            viewpageInit(kind);
            String baner = dao.getJson(3);
            baners = ParseUtil.parseBanner(baner);
            if (null != baners && baners.size() > 0) {
                initBaner();
            }
        }
    }

    @Override
    public void onResume() {
        // Categories and banners are re-queried on every resume, while topics are requested only
        // if neither the cache nor an earlier reply filled the list.
        initData();
        if (tribeList != null && tribeList.size() == 0) {
            requestTopic();
        }
        if (bvHeader != null) {
            // The banner is first stopped the same way onPause stops it, then restarted, so resume
            // starts it from a paused state.
            bvHeader.setStart(false);
            bvHeader.onpuse();
            bvHeader.setStart(true);
            bvHeader.onResume();
        }

        super.onResume();
    }


    public void freshData() {
        if (tribe != null) {
            // Scrolls to the first row before asking the list to run its pull-down refresh.
            tribe.getRefreshableView().setSelection(0);
            tribe.doPullRefreshing(false, 0l);
        }

    }


    @Override
    public void onPause() {
        if (bvHeader != null) {
            bvHeader.setStart(false);
            bvHeader.onpuse();
        }
        super.onPause();
    }

    /**
     * The request body is three strings written with PFOutPutStream.writeString: the uid (null if
     * none is stored), the user role (4 if none is stored) and an empty string. The reply comes
     * back to onResult under "queryAllSubClass.action".
     */
    private void initData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid", null)));
            baos.write(PFOutPutStream.writeString(sp.getInt("userRole", 4) + ""));
            baos.write(PFOutPutStream.writeString(""));
            // 获取分类
            new QuerySubclassServer(this, baos.toByteArray(),
                    "queryAllSubClass.action", getActivity()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The body holds the uid (empty if none is stored), the page number and the page size. For
     * example, after two scroll loads topPage is 3, so "3" and "20" are sent.
     */
    private void requestTopic() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(sp.getString("uid",
                    "")));
            baos.write(PFOutPutStream.writeString(topPage + ""));
            // The page size must match the 20 that onResult compares against to decide whether
            // more pages exist.
            baos.write(PFOutPutStream.writeString(20 + ""));
            // 获取兴趣部落数据
            new RecommendSubjectServer(this, baos.toByteArray(),
                    "recommendSubject.action", getActivity()).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initViwes(View view) {
        historyRole = sp.getInt("userRole", -1);
        dao = new TopicDao();
        tribe = (PullToRefreshListView) view.findViewById(R.id.prf_tribe);
        View header = View.inflate(getActivity(), R.layout.tribe_header, null);
        tribe.getRefreshableView().addHeaderView(header);
        tribeList = new ArrayList<Topic>();
        bvHeader = (BannerView) header.findViewById(R.id.bv_tribe_header);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int diWidth = ActivityUtil.getScreenPixel(getActivity()).widthPixels;
        // The banner keeps a 640:240 shape at full screen width, using integer division: a width
        // of 1080 px gives 1080 * 240 / 640 = 405 px.
        int height = (diWidth * 240) / 640;
        params.height = height;
        bvHeader.setLayoutParams(params);
        vpExpression = (ViewPager) header.findViewById(R.id.vp_chat_expression);
        // The adapter is given tribeList itself, so updates must clear and refill that same list
        // and then notify; reassigning the field would leave the adapter on the old list.
        adapter = new TribeListAdapter(getActivity(), tribeList);
        tribe.getRefreshableView().setDivider(
                getResources().getDrawable(R.drawable.divider));
        tribe.getRefreshableView().setAdapter(adapter);
        // Image loading pauses while the list scrolls and while it flings.
        tribe.setPauseOnscrollListener(new PauseOnScrollListener(
                UniversalImageUtil
                        .getImageLoader(BaseApplication.appContext),
                true, true));
        intPullFresh();
    }

    private void intPullFresh() {
        // More topics load when the list is scrolled to its end rather than by a pull-up gesture;
        // the pull-down gesture refreshes.
        tribe.setPullLoadEnabled(false);
        tribe.setScrollLoadEnabled(true);
        tribe.setPullRefreshEnabled(true);
        tribe.getRefreshableView().setAdapter(adapter);

        tribe.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is taken from parent's adapter, not from the field, because the header
                // view shifts every position by one. The header's row yields no Topic, so the
                // instanceof check skips it.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Topic) {
                    TopicDetailActivity.launch((Topic) item, getActivity());
                }
            }
        });
        tribe.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onResult clear the list and overwrite cache slot 2.
                topPage = 1;
                requestTopic(); // 请求数据

                // Categories and banners are fetched again only when one of the two lists is known
                // to be empty; a null list does not trigger it.
                if ((baners != null && baners.size() == 0) || (null != tps && tps.size() == 0)) { // 刷新分类和banner
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number is set before the request, so requestTopic sends it.
                topPage++;
                requestTopic(); // 获取兴趣部落数据
            }

        });
    }

    /**
     * Builds one image URI per banner from its pic plus a "$200" suffix. An empty banner list
     * hides the carousel.
     */
    private void initBaner() {

        List<Object> imageUris = new ArrayList<>();
        for (Banner banner : baners) {
            imageUris.add(banner.getPic() + "$200");
        }
        if (imageUris.size() > 0) {
            bvHeader.setVisibility(View.VISIBLE);
            bvHeader.setImages(imageUris);
            bvHeader.setOnItemClickListener(new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // index is a position in baners, which is read when the click happens, so a
                    // list replaced later by onResult is the one indexed.
                    Banner b = baners.get(index);
                    // A subject banner opens topic detail only when its topic has a subcid, and a
                    // dynamic banner opens the dynamic screen with its parames as "dynamicId". Any
                    // other btype, html included, starts nothing here.
                    if ("html".equals(b.getBtype())) {

                    } else if ("subject".equals(b.getBtype())) {
                        if (!TextUtils.isEmpty(b.getTp().getSubcid())) {
                            TopicDetailActivity.launch(b.getTp(), getActivity());
                        }
                    } else if ("dynamic".equals(b.getBtype())) {
                        Intent intent = new Intent(getActivity(), DynamicInfoObsoleteActivity.class);
                        intent.putExtra("dynamicId", b.getParames());
                        getActivity().startActivity(intent);
                    }
                }
            });
            bvHeader.setLoadingImageRes(R.drawable.image_unloder);
            bvHeader.show();
        } else {
            bvHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        // Both server calls report to this one responder, so the action string selects which reply
        // is handled.
        if ("queryAllSubClass.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                // The raw JSON goes into the slots initKindsCache reads on the next start: extra
                // to slot 1 for categories and extra1 to slot 3 for banners.
                dao.insert(result.extra, 1);
                dao.insert(result.extra1, 3);
                // Kept in the field so the pull-down handler can see whether categories are empty.
                tps = (ArrayList<Topic>) result.result; // 分类
                if (null != tps && tps.size() > 0) {
                    viewpageInit(tps);
                }
                baners = (List<Banner>) result.result2; // banner
                if (null != baners && baners.size() > 0) {
                    initBaner();
                }
            }
        } else if ("recommendSubject.action".equals(result.action)) {
            // Both refresh indicators are ended whatever the result code, so a failed reply still
            // stops the spinner.
            tribe.onPullDownRefreshComplete();
            tribe.onPullUpRefreshComplete();
            if ("1".equals(result.code)) { // 推荐部落
                List<Topic> tops = (List<Topic>) result.result;
                if (null != tops && tops.size() > 0) {
                    // Slot 2 is overwritten only by a non-empty first page.
                    if (topPage == 1) {
                        dao.insert(result.extra1, 2);
                    }
                    // Only page 1 replaces the list; later pages append to it.
                    if (topPage == 1) {
                        tribeList.clear();
                    }
                    // A short page marks the end. For example, 20 topics leaves loading on, while
                    // 13 topics turns it off.
                    if (tops.size() < 20) {
                        tribe.setHasMoreData(false);
                    } else {
                        tribe.setHasMoreData(true);
                    }
                    tribeList.addAll(tops);
                    adapter.notifyDataSetChanged();
                    if (topPage == 1) {
                        // After a first-page load the list returns to its top row.
                        tribe.getRefreshableView().setSelection(0);
                    }

                } else {
                    tribe.setHasMoreData(false);
                }
            } else {
                tribe.setHasMoreData(false);
            }

        }

    }

    /**
     * Holds the categories from the last successful category reply and starts empty, so an empty
     * list before any reply can trigger a refetch on pull-down.
     */
    private ArrayList<Topic> tps = new ArrayList<Topic>();

    public void viewpageInit(ArrayList<Topic> tps) {
        // A new adapter is built on each call, so the pager always shows the given list.
        KindPageAdapter exAdapters = new KindPageAdapter(getActivity().getSupportFragmentManager(), tps);
        vpExpression.setAdapter(exAdapters);
    }

    @Override
    public void onFailure() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner and removes the receiver that init registered on the activity.
        bvHeader.destroy();
        getActivity().unregisterReceiver(browseModeReceiver);
    }
}
