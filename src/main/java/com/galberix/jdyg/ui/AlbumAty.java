/*
 * Lists one person's circle posts, page by page, in a pull-to-refresh list, for the ywid passed as
 * fywid. requestData posts the viewer's uid, that ywid and a page number to
 * queryMyFriendsCircleDynamicList.action. onResult then replaces or appends rows. The pull
 * handlers move the shared page counter, and onResult steps it back when a page comes back empty.
 * Only when the viewer owns the album do the cover picture and the messages button become active.
 */
package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.AlbumAdapter;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.CircleListServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ptrf.PullToRefreshBase;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册列表
 */
public final class AlbumAty extends BaseActivity implements
    BaseDataService.DataServiceResponder, View.OnClickListener,
    PullToRefreshBase.OnRefreshListener<ListView> {
  private PullToRefreshListView pullView;
  private ListView album;

  private List<Circle> infos;

  private AlbumAdapter adapter;

  private ImageView picture;

  private LinearLayout layout;

  /**
   * Request code passed to ChangePictureActivity.launch.
   */
  private int CODE_PIC = 999;

  /**
   * Page last requested, starting at 1; it is changed before each request and read by onResult.
   */
  private int page;

  /**
   * Each AlbumAty keeps its own ywid, used by its requests.
   */
  private String ywid;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.album_fragment);
    ywid = getIntent().getStringExtra("fywid");
    infos = new ArrayList<Circle>();
    adapter = new AlbumAdapter(this, infos);

    layout = (LinearLayout) findViewById(R.id.al_jintian);
    // 圈子列表
    pullView = (PullToRefreshListView) findViewById(R.id.lv_album);
    pullView.setPullLoadEnabled(true);
    pullView.setScrollLoadEnabled(true);
    pullView.setPullRefreshEnabled(true);
    pullView.setOnRefreshListener(this);
    // Starts true and is set true again by any non-empty page.
    pullView.setHasMoreData(true);
    album = pullView.getRefreshableView();
    picture = (ImageView) findViewById(R.id.iv_picture);

    // A long press on the cover opens PublishCircleAty with flag 2. Returning true consumes the
    // long press.
    picture.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        Intent intent = new Intent(AlbumAty.this, PublishCircleAty.class);
        intent.putExtra("flag", 2);
        startActivity(intent);
        return true;
      }
    });

    album.setAdapter(adapter);
    album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // Only posts without a picture open CircleDetailActivity; taps on posts that have a
        // picture do nothing here.
        Circle circle = infos.get(position);
        if (StringUtil.isEmpty(circle.getPic())) {
          // 只跳转到 详情
          Intent intent = new Intent(AlbumAty.this, CircleDetailActivity.class);
          intent.putExtra("circle", circle);
          startActivity(intent);
        }
      }
    });

    // Compares the viewer's uid with ywid, so only the owner gets the clickable cover, the
    // al_jintian layout and the messages button.
    if (sp.getString("uid", "").equals(ywid)) {
      picture.setOnClickListener(this);
      layout.setVisibility(View.VISIBLE);
      initHeader(this, "", "个人相册", "消息", this);
    } else {
      layout.setVisibility(View.GONE);
      initHeader(this, "", "个人相册", "", this);
    }
    page = 1;
    requestData(page + "");
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  public static void launch(Context context, String fYwid) {
    Intent intent = new Intent(context, AlbumAty.class);
    intent.putExtra("fywid", fYwid);
    context.startActivity(intent);
  }

  private void requestData(String page) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
      baos.write(PFOutPutStream.writeString(ywid));
      baos.write(PFOutPutStream.writeString(page));
      new CircleListServer(this, baos.toByteArray(),
          "queryMyFriendsCircleDynamicList.action", this).execute();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFailure() {

  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResult(BaseDataService.DataServiceResult result) {
    // Both indicators are stopped, whichever pull direction started the request.
    pullView.onPullDownRefreshComplete();
    pullView.onPullUpRefreshComplete();
    if ("queryMyFriendsCircleDynamicList.action".equals(result.action)) {
      List<Circle> info = (List<Circle>) result.result;
      if (info != null && info.size() > 0) {
        pullView.setHasMoreData(true);
        // Page 1 replaces the rows; later pages append.
        if (page == 1) {// 首页
          infos.clear();
        }
        infos.addAll(info);
        adapter.notifyDataSetChanged();
      } else {
        // Code 9 with no rows marks the end and stops further pull-up loads. An empty page above 1
        // is stepped back so the next pull-up asks for it again; e.g. an empty page 3 sets page to
        // 2, and the next pull-up requests 3.
        if ("9".equals(result.code)) {
          pullView.setHasMoreData(false);
        }
        if (page > 1) {
          page--;
        }
      }
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_top_bar_left:
        finish();
        break;

      case R.id.iv_picture: // 更改封面
        // Sets the app-wide Constant.MAX_PHOTO to 9 before opening the picker with request code
        // CODE_PIC.
        Constant.MAX_PHOTO = 9;
        ChangePictureActivity.launch(this, false, CODE_PIC, new Point(90, 90));
        break;
      case R.id.tv_top_bar_right: // 跳转到消息界面
        Intent intent = new Intent(this, CircleNewsActivity.class);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    // A pull-down always restarts from page 1, which onResult treats as a replace.
    page = 1;
    requestData(page + "");
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // page is raised before the request; onResult lowers it again if that page comes back empty.
    page++;
    requestData(page + "");
  }
}
