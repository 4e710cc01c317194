/*
 * Shows one page of the category grid. A GridView lists the subset tps, and a tap opens
 * TopicListActivity with the full list all and the clicked category's index within it. Both lists
 * come in through newInstance. The no-argument constructor leaves them null, in which case empty
 * lists are used and the grid shows nothing. expressionListFactory builds the same kind of grid as
 * a standalone view.
 */
package com.galberix.jdyg.tribe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.tribe.adapter.TribeGroupAdapter;
import com.galberix.jdyg.ui.BaseFragment;
import com.galberix.jdyg.ui.TopicListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看话题数据
 *
 */
@SuppressLint("ValidFragment")
public class TribeKindFragment extends BaseFragment {


    /**
     * The categories shown on this page.
     */
    private List<Topic> tps;
    /**
     * Every category, passed on whole to TopicListActivity.
     */
    private ArrayList<Topic> all;

    public TribeKindFragment() {

    }

    public TribeKindFragment(ArrayList<Topic> all, List<Topic> tp) {
        this.tps = tp;
        this.all = all;
    }

    public static TribeKindFragment newInstance(ArrayList<Topic> all, List<Topic> tp) {
        return new TribeKindFragment(all, tp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tribe_kinds_grid, null);
        GridView gvExpression = (GridView) view.findViewById(R.id.gv_kinds);
        // If either list is missing, both are replaced, so the adapter and click handler never see
        // null.
        if (tps == null || all == null) {
            tps = new ArrayList<Topic>();
            all = new ArrayList<Topic>();
        }
        // indexOf relies on Topic equality, so a clicked topic that is not found in all gives
        // index -1.
        TribeGroupAdapter exAdapter = new TribeGroupAdapter(getActivity(), tps);
        gvExpression.setAdapter(exAdapter);
        gvExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tps is this page's part of all, so the clicked category is found in all.
                TopicListActivity.launchByData(getActivity(), 0, all, all.indexOf(tps.get(position)));
            }
        });
        return view;
    }


    /**
     * Unlike onCreateView, the click here passes the grid position unchanged as the index into
     * all, so it matches only when tps lines up with the start of all.
     */
    public View expressionListFactory(ArrayList<Topic> tps, int group) {
        TribeGroupAdapter exAdapter = new TribeGroupAdapter(getActivity(), tps);
        View expressionList = View.inflate(getActivity(), R.layout.tribe_kinds_grid, null);
        GridView gvExpression = (GridView) expressionList.findViewById(R.id.gv_kinds);
        gvExpression.setAdapter(exAdapter);
        gvExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicListActivity.launchByData(getActivity(), 0, all, position);
            }
        });
        return expressionList;
    }
}
