/*
 * Builds a bottom input bar with an emoji panel of three swipeable pages and an add-picture
 * button. The bar either edits its own text field or serves an external EditText that the host
 * supplies. After inflation it binds the views, builds one grid page per drawable group with its
 * slice of the smiley texts, and puts the pages in a ViewPager whose dot indicator follows the
 * selected page. setActivity chooses the mode. Sent text, and in external mode each tapped emoji,
 * leave through ContentCallBack. In built-in mode, emoji are spliced into etContent at the cursor
 * and rendered as spans.
 */
package com.galberix.jdyg.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ExpressionAdapter;
import com.galberix.jdyg.adapter.ViewPagerAdapter;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.ui.ChangePictureActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 底部组件
 */
public class ButtomView extends LinearLayout implements View.OnClickListener {

	/**
	 * Host activity from setActivity, used to close or show the keyboard and to launch the picture
	 * picker.
	 */
	private Activity act;

	private ImageButton jianpan, biaoqing, 
			publish, take, album, tianjia;
	private TextView send;
	/**
	 * Built-in text field; the bar edits it only when setActivity received a null et.
	 */
	public EditText  etContent;
	public ContentCallBack callBack;
	private LinearLayout picInfo, expInfo;
	// 表情
	private ViewPager vpExpression;
	private ViewPagerSimpleIndicatorView dotContainer;
	private ViewPagerAdapter exAdapters;
	private List<View> exList;
	/**
	 * Request code handed to ChangePictureActivity.launch when the add-picture button is tapped.
	 */
	private int CODE_PIC = 99;
	/**
	 * External field from setActivity; when it is non-null, emoji taps are reported through
	 * callBack instead of being edited into etContent.
	 */
	private EditText et;
	public Context context;
	private InputMethodManager im;
	
	public ButtomView(Context context) {
		super(context);
		this.context = context;
		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public ButtomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@SuppressLint("NewApi")
	public ButtomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	// 此处是表情的分组数
	public int GROUP_NUM = 3;
	// 每组表情数
	public int GROUP_SIZE = 24;

	// 第一组
	public int[] arr1 = { R.drawable.ex325, R.drawable.ex326,
			R.drawable.ex327, R.drawable.ex328, R.drawable.ex329,
			R.drawable.ex330, R.drawable.ex331, R.drawable.ex332,
			R.drawable.ex333, R.drawable.ex334, R.drawable.ex335,
			R.drawable.ex336, R.drawable.ex337, R.drawable.ex338,
			R.drawable.ex339, R.drawable.ex340, R.drawable.ex341,
			R.drawable.ex342, R.drawable.ex343, R.drawable.ex344,
			R.drawable.ex345, R.drawable.ex346, R.drawable.ex347,
			R.drawable.ex_delete
	};

	// 第三组
	public int[] arr3 = {R.drawable.ex301, R.drawable.ex302,
			R.drawable.ex303, R.drawable.ex304, R.drawable.ex305,
			R.drawable.ex306, R.drawable.ex309, R.drawable.ex311,
			R.drawable.ex313, R.drawable.ex314, R.drawable.ex316,
			R.drawable.ex317, R.drawable.ex319, R.drawable.ex320,
			R.drawable.ex322, R.drawable.ex323, R.drawable.ex_delete

	};

	// 第二组
	public int[] arr2 = { R.drawable.ex349,
			R.drawable.ex350, R.drawable.ex351, R.drawable.ex352,
			R.drawable.ex353, R.drawable.ex354, R.drawable.ex355,
			R.drawable.ex356, R.drawable.ex357, R.drawable.ex358,
			R.drawable.ex359, R.drawable.ex360, R.drawable.ex361,
			R.drawable.ex362, R.drawable.ex363, R.drawable.ex364,
			R.drawable.ex365, R.drawable.ex366, R.drawable.ex367,
			R.drawable.ex368, R.drawable.ex_delete };

	/**
	 * Rows are first sized GROUP_SIZE and then replaced by the group arrays, so their real lengths
	 * are 24, 21 and 17, in the order arr1, arr2, arr3, each ending with the delete drawable.
	 */
	public int[][] initExpArr() {
		int[][] expressionDrawableArr = new int[GROUP_NUM][GROUP_SIZE];
		expressionDrawableArr[0] = arr1;
		expressionDrawableArr[1] = arr2;
		expressionDrawableArr[2] = arr3;
		return expressionDrawableArr;
	}

	@Override
	protected void onFinishInflate() {
		// Order matters: the views are bound first, then the pages are built into exList, and only
		// then can viewPagerInit hand exList to the ViewPager.
		initviews();
		expressionInit();
		viewPagerInit();
	}

	public interface ContentCallBack {
		public void callBack(String content, int index);
	}
	
	/**
	 * Must be set before send is tapped, or before any emoji is tapped in external mode, because
	 * both paths call callBack directly.
	 */
	public void setCallBack(ContentCallBack back){
		callBack=back;
	}
	
	public void setActivity(Activity act,EditText et){
		setActivity(act, null,et);
	}
	
	/**
	 * A null et shows the built-in field and send button, and points send at listener or, without
	 * one, at this view's onClick. Otherwise only focus and click hooks go on et, and send keeps
	 * its handler from initviews. In both modes, focusing or tapping the field hides the emoji
	 * panel.
	 */
	public void setActivity(Activity act,final OnClickListener listener,EditText et) {
		this.act = act;
		this.et=et;
		if(et==null){
			etContent.setVisibility(View.VISIBLE);
			send.setVisibility(View.VISIBLE);
			etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						expInfo.setVisibility(View.GONE);
					}
				}
			});
			etContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					expInfo.setVisibility(View.GONE);
				}
			});
			if(listener!=null){
				send.setOnClickListener(listener);
			}else{
				send.setOnClickListener(this);
			}
		}else{
			et.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						expInfo.setVisibility(View.GONE);
					}
				}
			});
			et.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					expInfo.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void setEditHint(String msg){
		etContent.setHint(msg);
	}
	
	public void setEditText(String msg){
		etContent.setText(msg);
	}
	
	/**
	 * Hides the add-picture button once ss reaches 9, the same limit written to
	 * Constant.MAX_PHOTO; a smaller value later does not show it again.
	 */
	public void setList(int ss){
		if(ss>=9){
			tianjia.setVisibility(View.GONE);
		}
	}

	private void initviews() {
		biaoqing = (ImageButton) findViewById(R.id.ibt_biaoqing);
		etContent= (EditText) findViewById(R.id.et_content);
		send=(TextView) findViewById(R.id.tv_send);
		// Default send handler, replaced by setActivity when et is null; it passes the trimmed
		// text with index 0, clears the field and closes the keyboard.
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callBack(etContent.getText().toString().trim(),0);
				etContent.setText("");
				AllUtils.closeKey(act);
			}
		});
		
		jianpan = (ImageButton) findViewById(R.id.ibt_jianpan);
		jianpan.setOnClickListener(this);
		biaoqing.setOnClickListener(this);
		tianjia = (ImageButton) findViewById(R.id.ibt_tianjia);
		tianjia.setOnClickListener(this);
		publish = (ImageButton) findViewById(R.id.ibt_publish);
		publish.setOnClickListener(this);
		take = (ImageButton) findViewById(R.id.ibt_paizhao);
		take.setOnClickListener(this);
		album = (ImageButton) findViewById(R.id.ibt_album);
		album.setOnClickListener(this);
		picInfo = (LinearLayout) findViewById(R.id.ll_pic_spread);
		expInfo = (LinearLayout) findViewById(R.id.ll_exp_spread);
		vpExpression = (ViewPager) findViewById(R.id.vp_chat_expression);
		dotContainer = (ViewPagerSimpleIndicatorView) findViewById(R.id.vpdv_chat_dot_bar);
	}
	
	public void gone(){
		expInfo.setVisibility(View.GONE);
		picInfo.setVisibility(View.GONE);
	}

	private void expressionInit() {
		String[] describes = ExParser.getInstance(context).getSmileyTexts();
		int[][] expressionDrawableArr = initExpArr();
		exList = new ArrayList<View>();
		// Each page's texts start after the cells of the pages before it: 0, 24 and 24+21=45.
		int start = 0;
		for (int i = 0; i < GROUP_NUM; i++) {
			// Each page gets the texts from its start to the end of describes, so arr[position]
			// lines up with that page's drawable at the same position.
			exList.add(expressionListFactory(expressionDrawableArr[i], i, Arrays.copyOfRange(describes, start, describes.length)));
			start += expressionDrawableArr[i].length;
		}
	}

	
	public View expressionListFactory(final int[] drawableResArray, int groups, final String[] arr) {
		ExpressionAdapter exAdapter=new ExpressionAdapter(context, drawableResArray);
		View expressionList = View.inflate(context, R.layout.expression,null);
		GridView gvExpression = (GridView) expressionList.findViewById(R.id.gv_expression);
		gvExpression.setAdapter(exAdapter);
		gvExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the built-in field, the tapped expression is edited into etContent.
				// Otherwise its text and position go to callBack, the delete key as 23 on every page.
				if(ButtomView.this.et==null){
					String str=etContent.getText().toString().trim();
					// The text is trimmed first, so the selection start is clamped to the trimmed
					// length; a cursor placed after trailing spaces lands at the end.
					int index=Math.min(etContent.getSelectionStart(), str.length());
					// 最后一个位置为删除键
					if (position == drawableResArray.length - 1) {
						if (!TextUtils.isEmpty(str)) {
							// endLen is computed by AllUtils.getSubExpression from str and index,
							// and the caret then moves back by endLen: with index 10 and endLen 4,
							// initShowExp gets empty content and puts the caret at 6.
							int endLen = AllUtils.getSubExpression(str, index);
							str = AllUtils.getSubStr(str, index, endLen);
							initShowExp("", str, index - endLen);
						}
					} else {
						initShowExp(arr[position], str, index);
					}
				}else{
					// Positions other than the delete cell pass unchanged, so the first cell of
					// every page arrives as 0 and only the text tells the pages apart.
					callBack.callBack(arr[position], position == drawableResArray.length - 1 ? 23 : position);
				}
			}
		});
		return expressionList;
	}
	
	/**
	 * 初始化表情EditText
	 * 
	 * @param content
	 *            表情代表内容
	 * @param str
	 *            输入内容
	 * @param index
	 *            光标位置
	 */
	private void initShowExp(String content, String str, int index) {
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		// An index equal to str.length(), or a negative one, falls through to append; otherwise
		// content is inserted at index. For str "abc", index 1 and a three-character content, the
		// text becomes "a", then content, then "bc".
		if (index >=0 && index < str.length()) {
			sb.insert(index, content);
		} else {
			sb.append(content);
		}
		// The whole text is reparsed into spans on every tap, so emoji inserted earlier still
		// render as images after setText.
		Spannable span = ExParser.getInstance(context)
				.addSmileySpans(sb.toString());
		etContent.setText(span);
		Editable etable = etContent.getText();
		// The caret goes right after the inserted content, at 1 + 3 = 4 in the example above; for
		// delete, content is empty and the caret stays at index.
		Selection.setSelection(etable, content.length() + index);
	}

	private void viewPagerInit() {
		exAdapters = new ViewPagerAdapter(exList);
		vpExpression.setAdapter(exAdapters);
		// One dot per page, three with the current groups; onPageSelected keeps the highlighted
		// dot on the page being shown.
		dotContainer.setSize(exList.size());
		vpExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dotContainer.setCurItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibt_tianjia:
				// Constant.MAX_PHOTO is static state shared with other code, so it is reset to 9
				// before every launch of the picker.
				Constant.MAX_PHOTO=9;
				expInfo.setVisibility(View.GONE);
				ChangePictureActivity.launch(act, false, CODE_PIC,null);
				break;
			case R.id.ibt_biaoqing:
				// Toggles the emoji panel, hides the picture panel and closes the keyboard, then
				// swaps the emoji button for the keyboard button, so the next tap in that spot
				// goes to ibt_jianpan.
				if(expInfo.getVisibility()==View.VISIBLE){
					expInfo.setVisibility(View.GONE);
				}else{
					expInfo.setVisibility(View.VISIBLE);
				}
				picInfo.setVisibility(View.GONE);
				AllUtils.closeKey(act);
				jianpan.setVisibility(View.VISIBLE);
				biaoqing.setVisibility(View.GONE);
				break;
			case R.id.tv_send:
				// Reached only when setActivity pointed send at this view; it does the same as the
				// default send handler from initviews.
				callBack.callBack(etContent.getText().toString().trim(),0);
				etContent.setText("");
				AllUtils.closeKey(act);
				break;
			case R.id.ibt_jianpan:
				// Reverses the emoji case: shows the keyboard for et, collapses the panel and
				// brings the emoji button back.
				AllUtils.showKey(act, et);
				expInfo.setVisibility(View.GONE);
				jianpan.setVisibility(View.GONE);
				biaoqing.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

}
