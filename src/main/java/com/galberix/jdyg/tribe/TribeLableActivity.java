/*
 * Screen with a list of sections on the left and an expandable list of label groups on the right,
 * both built in local loops: 100 sections, and 4 groups of 3 labels each. All right-hand groups
 * start expanded. Tapping a left item flags it and clears every other flag. The back button closes
 * the screen.
 */
package com.galberix.jdyg.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.tribe.adapter.LableLeftAdapter;
import com.galberix.jdyg.tribe.adapter.RightAdapter;
import com.galberix.jdyg.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TribeLableActivity extends BaseActivity implements View.OnClickListener {

    private ListView left;
    private List<Label> leftData;
    private ExpandableListView right;
    private LableLeftAdapter leftAdapter;
    private List<Label> rightData;
    private RightAdapter rightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_lable);
        initViews();
    }

    /**
     * Starts the screen from any Context.
     */
    public static void launch(Context ctx) {
        Intent itent = new Intent(ctx, TribeLableActivity.class);
        ctx.startActivity(itent);
    }

    private void initViews() {
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        left = (ListView) findViewById(R.id.lv_lable_left);
        leftData = new ArrayList<>();
        // Both fill methods must run before the adapters are built: leftData is created just
        // above, and initRightdata assigns rightData itself.
        initleftdata();
        initRightdata();
        leftAdapter = new LableLeftAdapter(this, leftData);
        left.setAdapter(leftAdapter);
        rightAdapter = new RightAdapter(this, rightData);
        right = (ExpandableListView) findViewById(R.id.lv_lable_right);
        right.setGroupIndicator(null);
        right.setAdapter(rightAdapter);
        // With every group still collapsed, getCount gives one row per group (4 here), so the loop
        // expands each group.
        int groupCount = right.getCount();
        for (int i = 0; i < groupCount; i++) {
            right.expandGroup(i);
        }

        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one leaves exactly one item with
                // flag 1.
                for (Label l : leftData) {
                    l.setFlag(0);
                }
                leftData.get(position).setFlag(1);
                leftAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initleftdata() {
        for (int i = 0; i < 100; i++) {
            // Each section is built with null, a numbered name and its index i.
            leftData.add(new Label(null, "板块" + i, i));
        }
    }

    private void initRightdata() {
        rightData = new ArrayList<>();
        for (int j = 0; j < 4; j++) {
            List<Label> ls = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                // Labels in every group get ids 0 to 2, so the same ids repeat across groups.
                Label l = new Label();
                l.setId(i);
                l.setName("标签" + i);
                ls.add(l);
            }
            // The group wraps its three labels and takes j as its own index.
            Label lss1 = new Label(ls, "标签分类" + j, j);
            rightData.add(lss1);
        }
    }



    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other view is ignored.
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
