/*
 * Feeds an ExpandableListView with tag categories, packing each category's ChildBean list into
 * rows of four TextViews. getChildrenCount reports rows rather than tags, and getChildView maps
 * row r to tags 4r to 4r+3, showing only as many views as the last row needs. Each view carries
 * its row and group as tags so that onClick can recover the ChildBean. mNotify then toggles the
 * bean's isCheck flag, adds it to or removes it from the activity's shared cbs list, and redraws.
 */
package com.galberix.jdyg.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.my.activities.UcLabActivity;
import com.galberix.jdyg.my.bean.ChildBean;
import com.galberix.jdyg.my.bean.KindsBean;
import com.galberix.jdyg.util.ToastUtil;

import java.util.List;

public class MyAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * Categories shown as groups; when null, both counts report zero.
	 */
	private List<KindsBean> datas;
	/**
	 * Used as the inflation context and as the owner of the shared cbs selection list.
	 */
	private UcLabActivity mContext;
	/**
	 * Tags per row, used by getChildView and onClick; getChildrenCount uses the literal 4 for the
	 * same value.
	 */
	private int chileRowCount = 4;
	/**
	 * mNotify refuses a new selection once cbs holds more than this, so at most three tags can be
	 * selected.
	 */
	private int maxLable = 2;

	public MyAdapter(List<KindsBean> categoryKindsBean, UcLabActivity mContext) {
		this.datas = categoryKindsBean;
		this.mContext = mContext;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 每行显示最多4个标签
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild cHolder;
		if (convertView == null) {
			cHolder = new ViewHolderChild();
			convertView = View.inflate(mContext, R.layout.child_item, null);
			cHolder.tv1 = (TextView) convertView.findViewById(R.id.tv_name1);
			cHolder.tv2 = (TextView) convertView.findViewById(R.id.tv_name2);
			cHolder.tv3 = (TextView) convertView.findViewById(R.id.tv_name3);
			cHolder.tv4 = (TextView) convertView.findViewById(R.id.tv_name4);
			convertView.setTag(cHolder);
		} else {
			cHolder = (ViewHolderChild) convertView.getTag();
		}

		//拿到数据 进行赋值
		List<ChildBean> cs = datas.get(groupPosition).getChilds();
		// Only the last row can be partial. With 10 tags, size%4 is 2 and the rows are 0 to 2, so
		// row 2 shows tv1 and tv2 (tags 8 and 9) and hides the other two.
		if (cs.size() % chileRowCount == 0
				&& childPosition == cs.size() / chileRowCount) {
			// Visibility is set in every branch because a recycled convertView may still have the
			// hidden slots of an earlier partial row.
			cHolder.tv1.setVisibility(View.VISIBLE);
			cHolder.tv2.setVisibility(View.VISIBLE);
			cHolder.tv3.setVisibility(View.VISIBLE);
			cHolder.tv4.setVisibility(View.VISIBLE);
			ChildBean cb = cs.get(chileRowCount * childPosition);
			setBg(cHolder.tv1, cb);
			cHolder.tv1.setText(cb.getName());
			ChildBean cb2 = cs.get(chileRowCount * childPosition + 1);
			setBg(cHolder.tv2, cb2);
			cHolder.tv2.setText(cb2.getName());
			ChildBean cb3 = cs.get(chileRowCount * childPosition + 2);
			setBg(cHolder.tv3, cb3);
			cHolder.tv3.setText(cb3.getName());
			ChildBean cb4 = cs.get(chileRowCount * childPosition + 3);
			setBg(cHolder.tv4, cb4);
			cHolder.tv4.setText(cb4.getName());
		} else if (cs.size() % chileRowCount == 1
				&& childPosition == cs.size() / chileRowCount) {
			cHolder.tv1.setVisibility(View.VISIBLE);
			cHolder.tv2.setVisibility(View.INVISIBLE);
			cHolder.tv3.setVisibility(View.INVISIBLE);
			cHolder.tv4.setVisibility(View.INVISIBLE);

			ChildBean cb = cs.get(chileRowCount * childPosition);
			setBg(cHolder.tv1, cb);
			cHolder.tv1.setText(cb.getName());
		} else if (cs.size() % chileRowCount == 2
				&& childPosition == cs.size() / chileRowCount) {
			cHolder.tv1.setVisibility(View.VISIBLE);
			cHolder.tv2.setVisibility(View.VISIBLE);
			cHolder.tv3.setVisibility(View.INVISIBLE);
			cHolder.tv4.setVisibility(View.INVISIBLE);

			ChildBean cb = cs.get(chileRowCount * childPosition);
			setBg(cHolder.tv1, cb);
			cHolder.tv1.setText(cb.getName());
			ChildBean cb2 = cs.get(chileRowCount * childPosition + 1);
			setBg(cHolder.tv2, cb2);
			cHolder.tv2.setText(cb2.getName());
		} else if (cs.size() % chileRowCount == 3
				&& childPosition == cs.size() / chileRowCount) {
			cHolder.tv1.setVisibility(View.VISIBLE);
			cHolder.tv2.setVisibility(View.VISIBLE);
			cHolder.tv3.setVisibility(View.VISIBLE);
			cHolder.tv4.setVisibility(View.INVISIBLE);

			ChildBean cb = cs.get(chileRowCount * childPosition);
			setBg(cHolder.tv1, cb);
			cHolder.tv1.setText(cb.getName());
			ChildBean cb2 = cs.get(chileRowCount * childPosition + 1);
			setBg(cHolder.tv2, cb2);
			cHolder.tv2.setText(cb2.getName());
			ChildBean cb3 = cs.get(chileRowCount * childPosition + 2);
			setBg(cHolder.tv3, cb3);
			cHolder.tv3.setText(cb3.getName());
		} else {
			// Full rows, including the last row when the count is a multiple of four, show all
			// four tags.
			cHolder.tv1.setVisibility(View.VISIBLE);
			cHolder.tv2.setVisibility(View.VISIBLE);
			cHolder.tv3.setVisibility(View.VISIBLE);
			cHolder.tv4.setVisibility(View.VISIBLE);
			ChildBean cb = cs.get(chileRowCount * childPosition);
			setBg(cHolder.tv1, cb);
			cHolder.tv1.setText(cb.getName());
			ChildBean cb2 = cs.get(chileRowCount * childPosition + 1);
			setBg(cHolder.tv2, cb2);
			cHolder.tv2.setText(cb2.getName());
			ChildBean cb3 = cs.get(chileRowCount * childPosition + 2);
			setBg(cHolder.tv3, cb3);
			cHolder.tv3.setText(cb3.getName());
			ChildBean cb4 = cs.get(chileRowCount * childPosition + 3);
			setBg(cHolder.tv4, cb4);
			cHolder.tv4.setText(cb4.getName());
		}

		// On all four views the default tag holds the row and the R.id.tv_name1 key holds the
		// group; onClick reads both back.
		cHolder.tv1.setOnClickListener(this);
		cHolder.tv1.setTag(childPosition);
		cHolder.tv1.setTag(R.id.tv_name1, groupPosition);
		cHolder.tv2.setOnClickListener(this);
		cHolder.tv2.setTag(childPosition);
		cHolder.tv2.setTag(R.id.tv_name1, groupPosition);
		cHolder.tv3.setOnClickListener(this);
		cHolder.tv3.setTag(childPosition);
		cHolder.tv3.setTag(R.id.tv_name1, groupPosition);
		cHolder.tv4.setOnClickListener(this);
		cHolder.tv4.setTag(childPosition);
		cHolder.tv4.setTag(R.id.tv_name1, groupPosition);
		return convertView;
	}

	/**
	 * A checked tag always gets uc_lab5. Unchecked tags pick a background by type 0 to 3, and any
	 * other type falls back to uc_lab1, the same as type 0.
	 */
	private void setBg(TextView tv, ChildBean cb) {
		if (cb.getIsCheck() == 1) {
			tv.setBackgroundResource(R.drawable.uc_lab5);
		} else {
			if (cb.getType() == 0) {
				tv.setBackgroundResource(R.drawable.uc_lab1);
			} else if (cb.getType() == 1) {
				tv.setBackgroundResource(R.drawable.uc_lab2);
			} else if (cb.getType() == 2) {
				tv.setBackgroundResource(R.drawable.uc_lab3);
			} else if (cb.getType() == 3) {
				tv.setBackgroundResource(R.drawable.uc_lab4);
			} else {
				tv.setBackgroundResource(R.drawable.uc_lab1);
			}

		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Rounds the tag count up to whole rows of four, e.g. 10 tags give 3 rows and 8 give 2. A
		// null list, group or child list counts as zero rows.
		return datas == null ? 0
				: (datas.get(groupPosition) == null ? 0
						: (datas.get(groupPosition).getChilds() == null ? 0
								: (datas.get(groupPosition).getChilds().size() % 4 == 0 ? datas
										.get(groupPosition).getChilds().size() / 4
										: datas.get(groupPosition).getChilds()
												.size()
												/ 4 + 1)));
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// 优化,,,将信息封装到一个类中
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.group_item_uc, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KindsBean k = datas.get(groupPosition);
		holder.name.setText(k.getName());
		if (groupPosition % 3 == 0 || groupPosition % 3 == 1) {

		} else {
			switch (groupPosition % 3) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	@Override
	public boolean hasStableIds() {
		// Every id is 0, so stable ids are not claimed.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps are handled by each TextView's own listener.
		return false;
	}

	@Override
	public void onClick(View v) {
		// The view id picks the column, so the tag index is row*4 plus 0 to 3, e.g. tv3 on row 2
		// is tag 10.
		int chiPos = (Integer) v.getTag();
		int groPos = (Integer) v.getTag(R.id.tv_name1);
		switch (v.getId()) {
		case R.id.tv_name1:
			ChildBean cib = datas.get(groPos).getChilds()
					.get(chiPos * chileRowCount);
			mNotify(cib);

			break;

		case R.id.tv_name2:
			ChildBean cib2 = datas.get(groPos).getChilds()
					.get(chiPos * chileRowCount + 1);
			mNotify(cib2);
			break;

		case R.id.tv_name3:
			ChildBean cib3 = datas.get(groPos).getChilds()
					.get(chiPos * chileRowCount + 2);
			mNotify(cib3);
			break;

		case R.id.tv_name4:
			ChildBean cib4 = datas.get(groPos).getChilds()
					.get(chiPos * chileRowCount + 3);
			mNotify(cib4);
			break;
		default:
			break;
		}
	}

	/**
	 * An unchecked tag is added only while fewer than three are selected; otherwise a toast is
	 * shown and nothing changes, not even a redraw. A checked tag is unchecked and removed from
	 * cbs. notifyDataSetChanged then redraws, so setBg shows the new background.
	 */
	private void mNotify(ChildBean cib) {
		if (cib.getIsCheck() == 0) {
			if (mContext.cbs.size() > maxLable) {
				ToastUtil.showToast(mContext, "最多只能选择3个标签");
				return;
			} else {
				cib.setIsCheck(1);
				mContext.cbs.add(cib);
			}

		} else {
			cib.setIsCheck(0);
			mContext.cbs.remove(cib);
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's four tag TextViews so recycled rows skip findViewById.
	 */
	class ViewHolderChild {
		TextView tv1, tv2, tv3, tv4;
	}

}
