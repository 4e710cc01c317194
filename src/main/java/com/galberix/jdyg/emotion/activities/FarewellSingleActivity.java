/*
 * Shows a paged, filterable list of users loaded by FarewellSingleEngine. Pulling down calls
 * getNewFarewellSingle, which requests page 1 and replaces the list; pulling up calls
 * getMoreFarewellSingle, which requests the next page and appends. The engine answers through
 * mHandler with message codes, and the handler updates mUsers and the adapter. Each completed
 * filter choice, from FiltersActivity with a chooser screen or from the city dialog, builds a
 * fresh Filter, relabels the header, sets filtersType and reloads. Without the "isLove"
 * preference, filtering, pulling and item clicks stay disabled until MyInfoActivity returns
 * RESULT_OK.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.common.views.city.LocationDialogBuilder;
import com.galberix.jdyg.emotion.adapter.FarewellSingleAdapter;
import com.galberix.jdyg.emotion.bean.Filter;
import com.galberix.jdyg.emotion.bean.User;
import com.galberix.jdyg.emotion.net.FarewellSingleEngine;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 分手单身页面
public class FarewellSingleActivity extends BaseActivity {

	private TextView tvFilters;
	private TextView tvOptions;
	private ImageView ivJiantou;
	private PullToRefreshListView prlvUsers;
	private ListView lvUsers;
	private RelativeLayout rlNitify;
	private ImageView ivNitify;

	/**
	 * Holds the active filter using FiltersActivity's codes 1–7; it starts at 0, and while it is 0
	 * or 1 a tap on tvOptions does nothing.
	 */
	private int filtersType;
	/**
	 * The same list instance is given to the adapter in showData, so the handler clears and fills
	 * it in place instead of reassigning it.
	 */
	private List<User> mUsers;
	private FarewellSingleAdapter mAdapter;
	private FarewellSingleEngine mEngine;
	/**
	 * Replaced by a new Filter on every choice, so criteria never combine; it also carries the
	 * page index between requests.
	 */
	private Filter mFilter;

	/**
	 * These codes let onActivityResult tell apart which screen answered.
	 */
	private static final int REQUEST_FILTERS = 1; // 筛选类别
	private static final int REQUEST_FILTER_HEIGHT = 2; // 身高
	private static final int REQUEST_FILTER_EDUCATION = 3; // 学历
	private static final int REQUEST_FILTER_INCOME = 4; // 年薪
	private static final int REQUEST_FILTER_AGE = 5; // 年龄
	private static final int REQUEST_FILTER_SEX = 6; // 性别
	private static final int REQUEST_MY_INFO = 7; // 我的个人信息

	/**
	 * Engine results arrive here, and each branch first ends the matching pull indicator before
	 * touching data.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10006: // 刷新成功
				prlvUsers.onPullDownRefreshComplete();
				if (null != msg.obj) {
					List<User> user = (List<User>) msg.obj;
					mUsers.clear();
					mUsers.addAll(user);
					mAdapter.notifyDataSetChanged();
					// A page of fewer than 10 users is taken as the last one. For example, 7 users
					// stops load-more, while exactly 10 allows another pull-up even if the next
					// page is empty.
					if (user.size() < 10) {
						prlvUsers.setHasMoreData(false);
					} else {
						prlvUsers.setHasMoreData(true);
					}
				}
				break;
			case 10007: // 刷新失败
				prlvUsers.onPullDownRefreshComplete();
				// getNewFarewellSingle always resets to page 1, so a failed refresh normally turns
				// load-more off.
				if (mFilter.getPageIndex() == 1) {
					prlvUsers.setHasMoreData(false);
				}
				break;
			case 1008: // 加载更多成功
				prlvUsers.onPullUpRefreshComplete();
				if (null != msg.obj) {
					List<User> users = (List<User>) msg.obj;
					mUsers.addAll(users);
					mAdapter.notifyDataSetChanged();
					// The same 10-item rule applies, and here a toast also tells the user the end
					// was reached.
					if (users.size() < 10) {
						prlvUsers.setHasMoreData(false);
						Toast.show(mContext, "最后一页了!");
					} else {
						prlvUsers.setHasMoreData(true);
					}
				}
				break;
			case 10009: // 加载更多失败，回退页码
				prlvUsers.onPullUpRefreshComplete();
				// The page index was advanced before the request, so rolling it back makes the
				// next pull-up ask for the same page again. For example, if page 3 fails, the
				// index returns to 2 and the retry requests 3.
				mFilter.setPageIndex(mFilter.getPageIndex() - 1);
				break;
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_farewell_single);
	}

	@Override
	protected void findViewByIds() {
		tvFilters = (TextView) findViewById(R.id.tv_farewell_single_filters);
		tvOptions = (TextView) findViewById(R.id.tv_farewell_single_options);
		ivJiantou = (ImageView) findViewById(R.id.iv_farewell_single_jiantou);
		prlvUsers = (PullToRefreshListView) findViewById(R.id.lv_farewell_single_users);
		lvUsers = prlvUsers.getRefreshableView();
		rlNitify = (RelativeLayout) findViewById(R.id.rl_farewell_single_nitify);
		ivNitify = (ImageView) findViewById(R.id.iv_farewell_single_nitify);
	}

	@Override
	protected void setListeners() {
		// 对筛选进行的操作
		tvFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动筛选类别页面
				startActivityForResult(FiltersActivity.class, REQUEST_FILTERS);
			}
		});

		// 筛选内容进行的操作
		tvOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 1 (recommend) and 0 fall to default, since they have no chooser; 4 uses the
				// city dialog instead of an activity.
				switch (filtersType) {
				case 2:
					// 启动年龄筛选页面
					startActivityForResult(AgeSelectActivity.class,
							REQUEST_FILTER_AGE);
					break;
				case 3:
					// 启动身高筛选页面
					startActivityForResult(HeightSelectActivity.class,
							REQUEST_FILTER_HEIGHT);
					break;
				case 4:
					// 启动居住城市筛选页面
					doCity();
					break;
				case 5:
					// 启动学历筛选页面
					startActivityForResult(EducationSelectActivity.class,
							REQUEST_FILTER_EDUCATION);
					break;
				case 6:
					// 启动年薪筛选页面
					startActivityForResult(IncomeSelectActivity.class,
							REQUEST_FILTER_INCOME);
					break;
				case 7:
					// 启动性别筛选页面
					startActivityForResult(SexSelectActivity.class,
							REQUEST_FILTER_SEX);
					break;

				default:
					break;
				}
			}
		});

		prlvUsers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewFarewellSingle();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreFarewellSingle();
			}
		});

		lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mUsers directly to find the user id to open.
				UserCentreActivity.lauch(mContext,
						mUsers.get(position).getUserId());
			}
		});
	}

	@Override
	protected void init() {
		// The list and adapter must exist before isLove calls mAdapter.setClickble, and mFilter
		// and mEngine must exist before loadDataForNetwork starts a refresh that reaches
		// getNewFarewellSingle.
		initListView();

		showData();

		isLove();

		mFilter = new Filter();
		mEngine = new FarewellSingleEngine(mContext, mHandler);

		loadDataForNetwork();
	}

	// 根据isLove标记设置页面是否可用
	protected void isLove() {
		// When the flag is missing it defaults to false, which locks the filter controls and the
		// list until doMyInfo succeeds.
		boolean isVip = mSp.getBoolean("isLove", false);
		if (isVip) {
			rlNitify.setVisibility(View.GONE);
			ivNitify.setVisibility(View.GONE);
			mAdapter.setClickble(true);
		} else {
			rlNitify.setVisibility(View.VISIBLE);
			ivNitify.setVisibility(View.VISIBLE);

			tvFilters.setEnabled(false);
			tvOptions.setEnabled(false);
			prlvUsers.setPullRefreshEnabled(false);
			prlvUsers.getRefreshableView().setEnabled(false);
			mAdapter.setClickble(false);
		}
	}

	protected void showData() {
		mUsers = new ArrayList<User>();
		mAdapter = new FarewellSingleAdapter(mContext, mUsers);
		lvUsers.setAdapter(mAdapter);
	}

	protected void loadDataForNetwork() {
		// Jumps back to the top so reloaded results start at their first item.
		if (mUsers.size() > 0) {
			lvUsers.setSelection(0);
		}

		// No request is sent from here; the pull-to-refresh view triggers onPullDownToRefresh,
		// which calls getNewFarewellSingle.
		prlvUsers.doPullRefreshing(false, 0L);
	}

	protected void getNewFarewellSingle() {
		mEngine.setUrl(Url.queryNewFarewellSingle);

		// The page index goes back to 1 on every refresh, so a new filter always starts from its
		// first page.
		mFilter.setPageIndex(1);
		mEngine.setFilter(mFilter);
		
		mEngine.sendRequest();
	}

	protected void getMoreFarewellSingle() {
		mEngine.setUrl(Url.queryMoreFarewellSingle);
		// The index is advanced before sending, and the 10009 handler branch undoes this on
		// failure.
		mFilter.setPageIndex(mFilter.getPageIndex() + 1);
		mEngine.setFilter(mFilter);
		
		mEngine.sendRequest();
	}

	// 选择城市
	protected void doCity() {
		LocationDialogBuilder mDialog = LocationDialogBuilder.getInstance_2(mContext);
		mDialog.setOnSaveLocationLister(new LocationDialogBuilder.OnSaveLocationLister() {
			@Override
			public void onSaveLocation(String province, String city,
					String province_id, String city_id) {
				// State changes only when the user saves a location, so dismissing the dialog
				// keeps the previous filter and labels.
				filtersType = 4;
				tvFilters.setText("居住城市");
				ivJiantou.setVisibility(View.VISIBLE);

				mFilter = new Filter();
				mFilter.setProvince(province);
				
				// "不限" means the whole province. With province P, the label shows just "P" and the
				// city criterion is sent empty.
				if (city.equals("不限")) {
					tvOptions.setText(province);
					mFilter.setCity("");
				} else {
					tvOptions.setText(province + " " + city);
					mFilter.setCity(city);
				}

				loadDataForNetwork();
			}
		});
		mDialog.show();
	}

	// 完善个人信息
	public void doMyInfo(View view) {
		startActivityForResult(MyInfoActivity.class, REQUEST_MY_INFO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored, which covers every doCancel and doBack that finishes without
		// a result.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_MY_INFO) {
				rlNitify.setVisibility(View.GONE);
				ivNitify.setVisibility(View.GONE);

				tvFilters.setEnabled(true);
				tvOptions.setEnabled(true);
				prlvUsers.setPullRefreshEnabled(true);
				prlvUsers.getRefreshableView().setEnabled(true);
				mAdapter.setClickble(true);
			} else if (requestCode == REQUEST_FILTERS) {
				// 获取筛选类别
				int filtersType = data.getIntExtra("filtersType", 0);
				switch (filtersType) {
				case 1: // 推荐
					// Only case 1 stores the type here; the other cases store it when their
					// chooser or the city dialog returns.
					this.filtersType = filtersType;
					tvFilters.setText("推荐");
					ivJiantou.setVisibility(View.GONE);
					tvOptions.setText("最受欢迎");

					// An empty Filter means no criteria, which the header labels as recommended.
					mFilter = new Filter();
					loadDataForNetwork();
					break;
				case 2: // 年龄
					startActivityForResult(AgeSelectActivity.class,
							REQUEST_FILTER_AGE);
					break;
				case 3: // 身高
					startActivityForResult(HeightSelectActivity.class,
							REQUEST_FILTER_HEIGHT);
					break;
				case 4: // 居住城市
					doCity();
					break;
				case 5: // 学历
					startActivityForResult(EducationSelectActivity.class,
							REQUEST_FILTER_EDUCATION);
					break;
				case 6: // 年薪
					startActivityForResult(IncomeSelectActivity.class,
							REQUEST_FILTER_INCOME);
					break;
				case 7: // 性别
					startActivityForResult(SexSelectActivity.class,
							REQUEST_FILTER_SEX);
					break;
				}
			} else if (requestCode == REQUEST_FILTER_AGE) {

				this.filtersType = 2;
				tvFilters.setText("年龄");
				// 获取年龄选项
				String options = data.getStringExtra("options");
				tvOptions.setText(options);
				ivJiantou.setVisibility(View.VISIBLE);

				mFilter = new Filter();
				// Both bounds default to 0 when the extra is absent.
				mFilter.setMinAge(data.getIntExtra("minAge", 0));
				mFilter.setMaxAge(data.getIntExtra("maxAge", 0));

				loadDataForNetwork();
			} else if (requestCode == REQUEST_FILTER_HEIGHT) {

				this.filtersType = 3;
				tvFilters.setText("身高");
				// 获取身高选项
				String options = data.getStringExtra("options");
				tvOptions.setText(options);
				ivJiantou.setVisibility(View.VISIBLE);

				mFilter = new Filter();
				mFilter.setMinHeight(data.getIntExtra("minHeight", 0));
				mFilter.setMaxHeight(data.getIntExtra("maxHeight", 0));

				loadDataForNetwork();
			} else if (requestCode == REQUEST_FILTER_EDUCATION) {

				this.filtersType = 5;
				tvFilters.setText("学历");
				// 获取学历
				String options = data.getStringExtra("options");
				ivJiantou.setVisibility(View.VISIBLE);
				tvOptions.setText(options);

				mFilter = new Filter();
				mFilter.setEducation(options);
				
				loadDataForNetwork();
			} else if (requestCode == REQUEST_FILTER_INCOME) {

				this.filtersType = 6;
				tvFilters.setText("年薪");
				// 获取年薪
				String options = data.getStringExtra("options");
				tvOptions.setText(options);
				ivJiantou.setVisibility(View.VISIBLE);

				mFilter = new Filter();
				mFilter.setIncome(options);
				
				loadDataForNetwork();
			} else if (requestCode == REQUEST_FILTER_SEX) {

				this.filtersType = 7;
				tvFilters.setText("性别");
				// 获取性别
				String options = data.getStringExtra("options");
				tvOptions.setText(options);
				ivJiantou.setVisibility(View.VISIBLE);

				mFilter = new Filter();
				// The criterion comes from the "sex" extra, while "options" only supplies the
				// label.
				mFilter.setSex(data.getStringExtra("sex"));
				
				loadDataForNetwork();
			}
		}
	}

	public void doBack(View view) {
		finish();
	}

	/**
	 * initListView:初始化ListView
	 */
	private void initListView() {
		// Both scroll-triggered and pull-triggered loading of more items are enabled.
		prlvUsers.setScrollLoadEnabled(true);
		prlvUsers.setPullLoadEnabled(true);
		// Image loading is paused while the list scrolls and while it flings, which are the two
		// true arguments.
		prlvUsers.setPauseOnscrollListener(new PauseOnScrollListener(
				UniversalImageUtil.getImageLoader(mContext), true, true));
	}

}
