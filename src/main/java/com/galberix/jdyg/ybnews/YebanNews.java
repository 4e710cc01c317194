/*
 * Shows a pull-to-refresh list of News for the channel given by the "off_id" extra. When that id
 * is "1", data comes from the server: requestData sends uid, page and pageSize to
 * "explorationList.action", and onResult replaces the list for page 1 or appends any later page.
 * For other ids, ChatMessageDao supplies the records: readLocalData loads a batch near the stored
 * total and marks everything read, and each pull-down puts up to ten older records in front. Both
 * paths change newEs, which the adapter shares, and then call notifyDataSetChanged.
 */
package com.galberix.jdyg.ybnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.db.dao.ChatMessageDao;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.ExplorServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YebanNews extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener,
        BaseDataService.DataServiceResponder {

    private PullToRefreshListView ptNews;
    /**
     * Page 1 means onResult clears the list before adding the results.
     */
    private int page = 1;
    /**
     * A response with exactly this many items tells onResult that more pages may exist.
     */
    private int pageSize = 10;
    private YebNewsAdapter adapter;
    private List<News> newEs;
    private String offId;
    private String title;
    private ChatMessageDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yb_news);
        dao = new ChatMessageDao();
        offId = this.getIntent().getStringExtra("off_id");
        title = this.getIntent().getStringExtra("title");
        initHeader(this, "返回", title, "", this);
        ptNews = (PullToRefreshListView) this.findViewById(R.id.ptf_news);
        ptNews.setPullRefreshEnabled(true);
        ptNews.setPullLoadEnabled(false);
        ptNews.setOnRefreshListener(this);
        ptNews.setPauseOnscrollListener(new PauseOnScrollListener(
                UniversalImageUtil.getImageLoader(BaseApplication.appContext),
                true, true));
        newEs = new ArrayList<News>();
        // The adapter shares newEs, so every change to that list here must be followed by
        // notifyDataSetChanged.
        adapter = new YebNewsAdapter(newEs, this, title);
        // Empty BitmapDrawables remove the visible selector and the dividers.
        ptNews.getRefreshableView().setSelector(new BitmapDrawable());
        ptNews.getRefreshableView().setDivider(new BitmapDrawable());
        ptNews.getRefreshableView().setAdapter(adapter);

        // In server mode the list starts in the refreshing state and loads more pages on scroll.
        // In local mode there is no scroll paging and the database is read at once.
        if ("1".equals(offId)) {
            ptNews.doPullRefreshing(true, 0);
            ptNews.setScrollLoadEnabled(true);
        } else {
            ptNews.setScrollLoadEnabled(false);
            readLocalData();
        }
    }

    private void readLocalData() {
        // The start argument is count - 10, and here it is not clipped at zero as it is in
        // onPullDownToRefresh.
        int count = dao.getTotalNum(offId);
        ArrayList<News> msgs = dao.getListYebanNews(offId,
                count - 10, count);
        if ((msgs != null) && (msgs.size() > 0)) {
            newEs.addAll(msgs);// 加入底部
        }
        adapter.notifyDataSetChanged();
        // Keeps the list scrolled to the newest rows at the bottom. onPullDownToRefresh turns this
        // off so that putting rows in front does not jump to the bottom.
        ptNews.getRefreshableView().setTranscriptMode(
                ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        dao.updateAllUnReadStatus(offId);
    }

    public static void launch(Context ctx, String offId, String title) {
        Intent i = new Intent(ctx, YebanNews.class);
        i.putExtra("off_id", offId);
        i.putExtra("title", title);
        ctx.startActivity(i);
    }

    private void requestData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The request body is the uid string, then page, then pageSize as int32 values, and
            // the server must read them in that order.
            baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));// uid
            baos.write(PFOutPutStream.writeInt32(page));
            baos.write(PFOutPutStream.writeInt32(pageSize));
            new ExplorServer(this, baos.toByteArray(),
                    "explorationList.action", this).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Turns off bottom-following before rows can be inserted above.
        refreshView.getRefreshableView().setTranscriptMode(
                ListView.TRANSCRIPT_MODE_DISABLED);
        if ("1".equals(offId)) {
            page = 1;
            requestData();
            return;
        }
        int coutn = dao.getTotalNum(offId);
        // The start is the stored total minus the rows already shown minus ten. With 25 stored and
        // 10 shown, this gives start 5 and end 10. With 25 stored and 20 shown, start is -5, which
        // becomes start 0 and end 5.
        int start = coutn - newEs.size() - 10;
        int end = 10;
        if (start < 0) {
            end = 10 + start;
            start = 0;
        }
        // With more than ten missing (start below -10), end would be negative, so it is held at
        // zero.
        if (end < 0) {
            end = 0;
        }
        ArrayList<News> msgs = dao.getListYebanNews(offId, start, end);

        if ((msgs != null) && (msgs.size() > 0)) {
            newEs.addAll(0, msgs);
            adapter.notifyDataSetChanged();
            // After ten rows are put in front, row 10 is the old first row. It is placed 20 pixels
            // below the top so the view stays where the user was.
            refreshView.getRefreshableView().setSelectionFromTop(10, 20);
        } else {
            ToastUtil.showToast(this, "已没有历史数据");
            // Once no history is left, pull-down is switched off, so this method is not reached
            // again.
            ptNews.setPullRefreshEnabled(false);
        }
        ptNews.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if ("1".equals(offId)) {
            // The page goes up before the request, so onResult appends the results instead of
            // clearing the list.
            page = page + 1;
            requestData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_bar_left:
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        this.mDismissDialog();
        if ("explorationList.action".equals(result.action)) {
            // Both refresh indicators are stopped whatever the response code.
            ptNews.onPullDownRefreshComplete();
            ptNews.onPullUpRefreshComplete();
            if ("1".equals(result.code)) {
                @SuppressWarnings("unchecked")
                List<News> ns = (List<News>) result.result;
                if ((ns != null) && (ns.size() > 0)) {
                    // Only a full page keeps loading on. With 7 items, for example, more data is
                    // set to false.
                    if (ns.size() == pageSize) {
                        ptNews.setHasMoreData(true);
                    } else {
                        ptNews.setHasMoreData(false);
                    }
                    if (page == 1) {
                        newEs.clear();
                    }
                    newEs.addAll(ns);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null result leaves the list as it was and stops further loading.
                    ptNews.setHasMoreData(false);
                }
            }
        }
    }

}
