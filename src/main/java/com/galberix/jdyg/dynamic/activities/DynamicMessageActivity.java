/*
 * Shows the new-message center as three swipeable pages (comment, forward, praise), with a radio
 * group acting as tabs. The radio group and the ViewPager listen to each other. Tapping a tab
 * moves the pager, and swiping the pager checks the matching tab. Both use the fixed order 0
 * comment, 1 forward, 2 praise, which must match the page order of DynamicMessageIndicatorAdapter.
 * A clear request goes to DynamicMessageClearActivity, and only an OK result from it clears the
 * page visible at that moment.
 */
package com.galberix.jdyg.dynamic.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.dynamic.adapters.DynamicMessageIndicatorAdapter;

/**
 * 动态新消息中心
 * 采用Fragment
 */
public class DynamicMessageActivity extends BaseActivity {

    // 清空
    private final int REQUEST_MESSAGE_CLEAR = 1;

    private RadioGroup rgType;
    private ViewPager vpContent;
    private RadioButton rbComment;
    private RadioButton rbForward;
    private RadioButton rbPraise;
    // 自定义适配器
    private DynamicMessageIndicatorAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_message);
    }

    @Override
    protected void findViewByIds() {
        rgType = (RadioGroup) findViewById(R.id.rg_dynamic_message_type);
        vpContent = (ViewPager) findViewById(R.id.vp_dynamic_message_content);
        rbComment = (RadioButton) findViewById(R.id.rb_dynamic_message_comment);
        rbForward = (RadioButton) findViewById(R.id.rb_dynamic_message_forward);
        rbPraise = (RadioButton) findViewById(R.id.rb_dynamic_message_praise);
    }

    @Override
    protected void setListeners() {
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab id maps to a fixed page index; an id not listed here leaves the pager
                // where it is.
                switch (checkedId) {
                    case R.id.rb_dynamic_message_comment:
                        vpContent.setCurrentItem(0);
                        break;
                    case R.id.rb_dynamic_message_forward:
                        vpContent.setCurrentItem(1);
                        break;
                    case R.id.rb_dynamic_message_praise:
                        vpContent.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checks the tab of the newly selected page and unchecks the other two; a position
                // above 2 changes no tab.
                if (position == 0) {
                    rbComment.setChecked(true);
                    rbForward.setChecked(false);
                    rbPraise.setChecked(false);
                } else if (position == 1) {
                    rbComment.setChecked(false);
                    rbForward.setChecked(true);
                    rbPraise.setChecked(false);
                } else if (position == 2) {
                    rbComment.setChecked(false);
                    rbForward.setChecked(false);
                    rbPraise.setChecked(true);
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

    @Override
    protected void init() {
        // vpContent must already have been found by findViewByIds, or this setAdapter call fails
        // on a null reference.
        mAdapter = new DynamicMessageIndicatorAdapter(getSupportFragmentManager());
        vpContent.setAdapter(mAdapter);
    }

    public void doBack(View v) {
        finish();
    }

    /**
     * 清空
     * 
     * @param v
     */
    public void doClear(View v) {
        // Request code 1 lets onActivityResult recognise this result; DynamicMessageClearActivity
        // returns RESULT_OK only from its clear button.
        startActivityForResult(DynamicMessageClearActivity.class, REQUEST_MESSAGE_CLEAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled clear screen returns a result other than RESULT_OK, so nothing is cleared.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_MESSAGE_CLEAR) {
                // Only the item for the page on screen when the result arrives is cleared: with
                // the forward tab showing, getItem(1) is cleared and the other two pages keep
                // their messages.
                mAdapter.getItem(vpContent.getCurrentItem()).clear();
            }
        }
    }

}
