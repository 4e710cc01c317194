/*
 * Shows an emoticon picker for an EditText: three GridView pages of drawables sit in a ViewPager
 * with a dot indicator. Tapping a cell either inserts that emoticon's text at the caret or, for a
 * delete key, rebuilds the text with AllUtils helpers. A cell's text is found by adding its
 * position to its page's running offset into ExParser's smiley text array. The field is then
 * refilled with spans from addSmileySpans. setEdit must be called before any cell is tapped.
 */
package com.galberix.jdyg.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ExpressionAdapter;
import com.galberix.jdyg.adapter.ViewPagerAdapter;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.view.ViewPagerSimpleIndicatorView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends LinearLayout
{
	private ViewPager vpExpression;

	private ViewPagerSimpleIndicatorView dotContainer;

	private Context mContext;

	/**
	 * Three pages. GROUP_SIZE is only the row width used for allocation in initExpArr, since each
	 * row is then replaced by one of the arrays below.
	 */
	public static int GROUP_NUM = 3;
	public static int GROUP_SIZE = 24;

	private EditText edtsendms;

	public ExpressionView(Context context)
	{
		super(context);
		this.mContext = context;
	}

	public ExpressionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * 24 entries; the last, at position 23, is the delete key.
	 */
	public int[] arr1 = { R.drawable.ex325, R.drawable.ex326, R.drawable.ex327, R.drawable.ex328, R.drawable.ex329, R.drawable.ex330, R.drawable.ex331, R.drawable.ex332, R.drawable.ex333, R.drawable.ex334,
			R.drawable.ex335, R.drawable.ex336, R.drawable.ex337, R.drawable.ex338, R.drawable.ex339, R.drawable.ex340, R.drawable.ex341, R.drawable.ex342, R.drawable.ex343, R.drawable.ex344,
			R.drawable.ex345, R.drawable.ex346, R.drawable.ex347, R.drawable.ex_delete };

	/**
	 * 17 entries, used as page 2; the delete key sits at position 16.
	 */
	public int[] arr3 = { R.drawable.ex301, R.drawable.ex302, R.drawable.ex303, R.drawable.ex304, R.drawable.ex305, R.drawable.ex306, R.drawable.ex309, R.drawable.ex311, R.drawable.ex313, R.drawable.ex314,
			R.drawable.ex316, R.drawable.ex317, R.drawable.ex319, R.drawable.ex320, R.drawable.ex322, R.drawable.ex323, R.drawable.ex_delete };

	/**
	 * 21 entries, used as page 1; the delete key sits at position 20.
	 */
	public int[] arr2 = { R.drawable.ex349, R.drawable.ex350, R.drawable.ex351, R.drawable.ex352, R.drawable.ex353, R.drawable.ex354, R.drawable.ex355, R.drawable.ex356, R.drawable.ex357, R.drawable.ex358,
			R.drawable.ex359, R.drawable.ex360, R.drawable.ex361, R.drawable.ex362, R.drawable.ex363, R.drawable.ex364, R.drawable.ex365, R.drawable.ex366, R.drawable.ex367, R.drawable.ex368,

			R.drawable.ex_delete };

	public int[][] initExpArr()
	{

		/** 表情状态数组 */
		int expressionDrawableArr[][] = null;

		int[] size =
		{ GROUP_NUM, GROUP_SIZE };

		// Allocates a 3 by 24 array whose rows are then replaced, so the row lengths end up 24, 21
		// and 17.
		expressionDrawableArr = (int[][]) Array.newInstance(int.class, size);

		expressionDrawableArr[0] = arr1;
		expressionDrawableArr[1] = arr2;
		expressionDrawableArr[2] = arr3;

		return expressionDrawableArr;
	}

	protected void onFinishInflate()
	{
		super.onFinishInflate();
		vpExpression = (ViewPager) findViewById(R.id.vp_expression_view);
		dotContainer = (ViewPagerSimpleIndicatorView) findViewById(R.id.ll_expression_view_dots);
		initExpression();
	}

	/**
	 * 初始化数据 得到存储viewpager每一页数据的List
	 */
	public List<View> initExpressionData(Context context)
	{
		String[] describes = ExParser.getInstance(context).getSmileyTexts();
		int[][] expressionDrawableArr = initExpArr();

		List<View> mExpressions = new ArrayList<View>();
		// Offsets are the summed lengths of earlier pages, delete keys included: 0 for page 0, 24
		// for page 1 and 24 + 21 = 45 for page 2.
		int start = 0;
		for (int i = 0; i < GROUP_NUM; i++)
		{
			if (i > 0)
			{
				start += expressionDrawableArr[i - 1].length;
			}
			mExpressions.add(getView(context, expressionDrawableArr[i], i, describes, start));
		}
		return mExpressions;
	}

	/**
	 * 获得某一页的GridView
	 */
	private View getView(Context context, int[] drawableResArray, final int group, final String[] descrips, final int start)
	{
		View view = View.inflate(context, R.layout.expression, null);
		GridView gvExpressions = (GridView) view.findViewById(R.id.gv_expression);
		ExpressionAdapter exAdapter = new ExpressionAdapter(context, drawableResArray);
		gvExpressions.setAdapter(exAdapter);
		gvExpressions.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Example: cell 3 on page 1 reads descrips[24 + 3], that is descrips[27].
				initExp(position, group, descrips[start + position]);
			}

		});
		return view;
	}

	private void initExpression()
	{
		List<View> expressionViews = initExpressionData(mContext);
		vpExpression.setAdapter(new ViewPagerAdapter(expressionViews));
		// One indicator dot per page, moved on each page change.
		dotContainer.setSize(expressionViews.size());
		vpExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				dotContainer.setCurItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	public void setEdit(EditText et)
	{
		this.edtsendms = et;
	}

	private void initExp(int position, int group, String descrip)
	{
		String str = edtsendms.getText().toString();
		int index = edtsendms.getSelectionStart();
		// These three position and page pairs are the delete keys of the three arrays; deleting
		// does nothing when the field is empty.
		if (position == 23 || (position == 16 && group == 2) || (position == 20 && group == 1))
		{
			if (!StringUtil.isEmpty(str))
			{
				// getSubExpression gives a length before the caret. The text from getSubStr is
				// then set with the caret moved back by that length and nothing inserted.
				int endLen = AllUtils.getSubExpression(str, index);
				str = AllUtils.getSubStr(str, index, endLen);
				reSetText(index - endLen, "", str);
			}
		}
		else
		{
			reSetText(index, descrip, str);
		}
	}

	private void reSetText(int index, String content, String str)
	{
		// 向原来的字符串中指定位置插入。
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		// A caret before the start, or at or past the end, appends instead. For example, "ab" with
		// caret 1 and content ":)" becomes "a:)b".
		if (index < 0 || index >= str.length())
		{
			sb.append(content);
		}
		else
		{
			sb.insert(index, content);
		}
		Spannable span = ExParser.getInstance(mContext).addSmileySpans(sb.toString());
		edtsendms.setText(span);
		edtsendms.requestFocus();
		Editable etable = edtsendms.getText();
		// The caret lands after the inserted text, with a negative index counted as 0. In the
		// example above it ends at 1 + 2 = 3.
		index = index < 0 ? 0 : index;
		Selection.setSelection(etable, index + content.length());
	}
}
