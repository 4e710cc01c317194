/*
 * Lets the user find topics by tapping a tag or typing a keyword, lists the matches, and opens one
 * in TopicDetailActivity. The tag grid is filled by a tag query started in onCreate. Both kinds of
 * search go through requestSearch, and both responses arrive in onResult, which tells them apart
 * by action name. Once search results arrive, the tag grid is hidden and the result list takes its
 * place.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.TagAdapter;
import com.galberix.jdyg.adapter.TopicSearchAdapter;
import com.galberix.jdyg.bean.Tag;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.QueryTagsServer;
import com.galberix.jdyg.server.SearchSubjectServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TopicSearchActivity extends BaseActivity implements
        BaseDataService.DataServiceResponder, AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView lvDetail;
    /**
     * Search results; onItemClick reads from it by row position.
     */
    private List<Topic> top;
    private TopicSearchAdapter adapter;
    private GridView tag;
    /**
     * Tags shown in the grid; status 1 marks the selected one.
     */
    private List<Tag> tags;
    private TagAdapter tagAdapter;
    private EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_search);
        initViews();

        requestTag();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, TopicSearchActivity.class);
        context.startActivity(intent);
    }

    private void requestTag() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The tag query sends an empty body.
            new QueryTagsServer(this, baos.toByteArray(),
                    "querySubTag.action", this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is four strings in fixed order: the key, the type, then the fixed values "1" and
     * "1000". Tag searches pass the tag id with type "0"; keyword searches pass the text with an
     * empty type.
     */
    private void requestSearch(String key, String type) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(PFOutPutStream.writeString(key));
            baos.write(PFOutPutStream.writeString(type));
            baos.write(PFOutPutStream.writeString("1"));
            baos.write(PFOutPutStream.writeString("1000"));
            new SearchSubjectServer(this, baos.toByteArray(),
                    "searchSubject.action", this).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        search = (EditText) findViewById(R.id.et_search_content);
        TextView confirm = (TextView) findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(this);
        TextView cancle = (TextView) findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(this);

        tag = (GridView) findViewById(R.id.gv_tags);
        tags = new ArrayList<Tag>();

        tagAdapter = new TagAdapter(this, tags);
        tag.setAdapter(tagAdapter);
        tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String tagId = tags.get(position).getTagid();
                // Only the tapped tag ends with status 1 and every other tag is reset to 0, so the
                // grid shows a single selection.
                for (int i = 0; i < tags.size(); i++) {
                    if (i == position) {
                        tags.get(i).setStatus(1);
                    } else {
                        tags.get(i).setStatus(0);
                    }
                }
                tagAdapter.notifyDataSetChanged();
                requestSearch(tagId, "0");
            }
        });
        lvDetail = (PullToRefreshListView) findViewById(R.id.topic_detail);

        // Loading and refresh gestures are off; the list only changes through onResult.
        lvDetail.setPullLoadEnabled(false);
        lvDetail.setScrollLoadEnabled(false);
        lvDetail.setPullRefreshEnabled(false);

        top = new ArrayList<Topic>();
        adapter = new TopicSearchAdapter(this, top);
        lvDetail.getRefreshableView().setAdapter(adapter);
        lvDetail.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResult(BaseDataService.DataServiceResult result) {
        if ("querySubTag.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                List<Tag> tops = (List<Tag>) (result.result);
                // An empty or null tag list keeps whatever tags are already shown.
                if (tops != null && tops.size() > 0) {
                    tags.clear();
                    tags.addAll(tops);
                    tagAdapter.notifyDataSetChanged();
                }
            }

        } else if ("searchSubject.action".equals(result.action)) {
            if ("1".equals(result.code)) {
                List<Topic> tp = (List<Topic>) (result.result);

                // Unlike the tag branch, results replace the list even when they are empty, so a
                // search with no matches clears the previous results.
                top.clear();
                top.addAll(tp);
                adapter.notifyDataSetChanged();

                // Nothing in this class makes the tag grid visible again after this.
                tag.setVisibility(View.GONE);
                lvDetail.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the topic for the tapped row by its index in top.
        TopicDetailActivity.launch(top.get(position), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;

               case R.id.tv_confirm:
                   // The text is trimmed, so input of only spaces counts as empty and shows a
                   // prompt instead of searching.
                   String str=search.getText().toString().trim();
                   if(TextUtils.isEmpty(str)){
                       ToastUtil.showToast(this,"请输入检索条件");
                       return;
                   }else {
                       requestSearch(str,"");
                   }

               break;

            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
