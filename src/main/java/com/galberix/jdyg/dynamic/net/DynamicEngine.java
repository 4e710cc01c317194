/*
 * Sends the app's feed requests and turns their responses into Handler messages, choosing each
 * step by the Url constant held in mUrl. Callers store request inputs through the setter methods,
 * and setParams reads those fields to fill the request fields for the current Url, so the setters
 * must run before parameters are built. Text responses go through onSuccess(String), where a
 * parser returns either a NetResult on failure or the parsed data. Binary message-list responses
 * are first rebuilt into JSON by onSuccess(byte[]). First-page feed results are also written to a
 * local cache on a background executor by doUpdateDB.
 */
package com.galberix.jdyg.dynamic.net;

import android.content.Context;
import android.os.Handler;

import com.android.component.net.NetResult;
import com.android.component.net.parse.JSONKey;
import com.android.component.net.parse.JSONParse;
import com.android.component.net.tools.ByteInputStream;
import com.android.component.utils.ActivityUtil;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.constants.Channel;
import com.galberix.jdyg.common.constants.What;
import com.galberix.jdyg.common.net.tools.JDYGEngine;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.net.parse.DynamicCommentListParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicForwardListParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicGMParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicInfoParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicListParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicMessageListParse;
import com.galberix.jdyg.dynamic.net.parse.DynamicPraiseListParse;
import com.galberix.jdyg.dynamic.net.parse.MyDynamicListParse;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class DynamicEngine extends JDYGEngine{

    /**
     * pageIndex is sent as the page number for every paged query; new and more pages differ only
     * by the Url and the value the caller passes here.
     */
    private int pageIndex;
    /**
     * channelId is sent as cid for the main feed and for forwards, and it also tags every row that
     * doUpdateDB writes into the cache.
     */
    private long channelId;
    /**
     * type is sent as the message category by the message list and clear requests.
     */
    private int type;
    /**
     * mDynamic supplies the post for addDynamic, deleteDynamic, deleteComment and
     * queryDynamicInfo, and is handed back as the message object when a delete succeeds.
     */
    private DynamicInfo mDynamic;
    /**
     * Several setters write the same fields, so dynamicId and content keep whatever the last
     * setter stored; forwardSourceId is sent as sourcetext, and ywid as the userId of another
     * user's feed.
     */
    private String dynamicId,forwardSourceId,content,toUserId,replyDynamicId,ywid;

    /**
     * Inputs for forwardDynamic: the forwarded post's id is sent as forwardId, not as dynamicId,
     * and that request always carries an empty dynamicId.
     */
    public void setForwardDynamicParams(String dynamicId, String forwardSourceId, String content, long channelId) {
        this.dynamicId = dynamicId;
        this.forwardSourceId = forwardSourceId;
        this.content = content;
        this.channelId = channelId;
    }

    /**
     * Inputs for addComment; setParams sends all four values under their own names.
     */
    public void setAddCommentParams(String dynamicId, String toUserId, String replyDynamicId, String content) {
        this.dynamicId = dynamicId;
        this.toUserId = toUserId;
        this.replyDynamicId = replyDynamicId;
        this.content = content;
    }

    /**
     * Inputs for the main feed pages (queryNewDynamics and queryMoreDynamics), which send
     * pageIndex and send channelId as cid.
     */
    public void setQueryDynamicParams(int pageIndex, long channelId) {
        this.pageIndex = pageIndex;
        this.channelId = channelId;
    }

    /**
     * Same as the two-argument form, but also stores ywid, which queryNewTaDynamics and
     * queryMoreTaDynamics send as userId.
     */
    public void setQueryDynamicParams(int pageIndex, long channelId, String ywid) {
        this.pageIndex = pageIndex;
        this.channelId = channelId;
        this.ywid = ywid;
    }

    /**
     * Inputs for queryNewMessages and queryMoreMessages, which both send a fixed page size of 10.
     */
    public void setQueryMessageParams(int pageIndex, int type) {
        this.pageIndex = pageIndex;
        this.type = type;
    }

    /**
     * Inputs for the forward, praise and more-comments lists, which all send dynamicId together
     * with pageIndex.
     */
    public void setQueryOptionsParams(String dynamicId,int pageIndex){
        this.pageIndex = pageIndex;
        this.dynamicId = dynamicId;
    }

    /**
     * Input for clearMessages, which sends the type without any paging fields.
     */
    public void setClearMessageParams(int type) {
        this.type = type;
    }

    /**
     * Must be called before addDynamic, deleteDynamic or deleteComment build their parameters,
     * because setParams reads mDynamic for those; only queryDynamicInfo checks it for null.
     */
    public void setDynamic(DynamicInfo dynamic) {
        mDynamic = dynamic;
    }

    public DynamicEngine(Context context, Handler handler) {
        super(context, handler);
    }

    public DynamicEngine(Context context, Url url, Handler handler) {
        super(context, url, handler);
    }

    /**
     * Routes a text response by mUrl. The list parsers return a NetResult when the response is an
     * error and the parsed object otherwise, so instanceof decides success. The JSONParse cases
     * instead compare the NetResult state with JSONKey.STATE_SUCCESS.
     */
    @Override
    protected void onSuccess(String response) {
        switch (mUrl) {
            case queryNewDynamics:
                Object newObj = new DynamicListParse().parse(response);
                if(newObj instanceof NetResult) {
                    sendNewFailure(newObj);
                } else {
                    sendNewSuccess(newObj);
                    // Only first pages of the main feed and the own feed refresh the cache, so
                    // each refresh replaces the cached rows of the channel with just that first
                    // page.
                    doUpdateDB((List<DynamicInfo>) newObj);
                }
                break;
            // Later pages report through the more-page senders and never touch the cache.
            case queryMoreDynamics:
                Object moreObj = new DynamicListParse().parse(response);
                if(moreObj instanceof NetResult) {
                    sendMoreFailure(moreObj);
                } else {
                    sendMoreSuccess(moreObj);
                }
                break;
            // On success only the NetResult's data is passed on; on failure the whole NetResult is
            // sent, with its state and message.
            case addDynamic:
                NetResult addDynamicResult = new JSONParse().parseJSON(response);
                if (addDynamicResult.getState() == JSONKey.STATE_SUCCESS) {
                    sendCURDSuccess(addDynamicResult.getData());
                } else {
                    sendCURDFailure(addDynamicResult);
                }
                break;
            case deleteDynamic:
                NetResult deleteResult = new JSONParse().parseJSON(response);
                if (deleteResult.getState() == JSONKey.STATE_SUCCESS) {
                    // The server reply is dropped and the locally held mDynamic is sent instead,
                    // so the receiver gets the post that was deleted.
                    sendMessage(mDynamic, 10010);
                } else {
                    sendFailure(deleteResult, 10011);
                }
                break;
            // The DynamicGM parse result reuses the same senders as adding a post.
            case dynamicGM:
                Object gmObj = new DynamicGMParse().parse(response);
                if (gmObj instanceof NetResult) {
                    sendCURDFailure(gmObj);
                } else {
                    sendCURDSuccess(gmObj);
                }
                break;
/////////////////////////////提交评论、删除评论————start////////////////////////////////////////////
            case addComment:
            case forwardDynamic:
            case clearMessages:
                // addComment, forwardDynamic and clearMessages share this branch and the codes
                // 10010 and 10011, the same pair deleteDynamic uses, so these outcomes reach the
                // handler under one pair of codes.
                NetResult result = new JSONParse().parseJSON(response);
                if (result.getState() == JSONKey.STATE_SUCCESS) {
                    sendMessage(result.getData(), 10010);
                } else {
                    sendFailure(result, 10011);
                }
                break;
            case deleteComment:
                NetResult deleteCommentResult = new JSONParse().parseJSON(response);
                if (deleteCommentResult.getState() == JSONKey.STATE_SUCCESS) {
                    // As with deleteDynamic, mDynamic is sent back; here it is the item whose
                    // op_did named the deleted comment in setParams.
                    sendMessage(mDynamic, What.HTTP_REQUEST_COMMENT_DELETE_SUCCESS);
                } else {
                    sendFailure(deleteCommentResult, What.HTTP_REQUEST_COMMENT_DELETE_FAILURE);
                }
                break;
/////////////////////////////提交评论、删除评论————end/////////////////////////////////////////////
/////////////////////////////查询动态评论、转发、点赞————start////////////////////////////////////////////
            case queryDynamicInfo:
                // A failed result is still sent with sendMessage rather than sendFailure, so the
                // NetResult itself becomes the message object.
                Object optionsObj = new DynamicInfoParse().parse(response);
                if(optionsObj instanceof NetResult) {
                    sendMessage(optionsObj, What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_FAILURE);
                } else {
                    sendMessage(optionsObj, What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_SUCCESS);
                }
                break;
/////////////////////////////查询动态评论、转发、点赞————end////////////////////////////////////////////
/////////////////////////////信息列表————start////////////////////////////////////////////
            case queryNewMessages:
                // When the reply arrived as bytes, onSuccess(byte[]) has already rebuilt it as
                // JSON before this parser sees it.
                Object newMsgObj = new DynamicMessageListParse().parse(response);
                if(newMsgObj instanceof NetResult) {
                    sendNewFailure(newMsgObj);
                } else {
                    sendNewSuccess(newMsgObj);
                }
                break;
            case queryMoreMessages:
                Object moreMsgObj = new DynamicMessageListParse().parse(response);
                if(moreMsgObj instanceof NetResult) {
                    sendMoreFailure(moreMsgObj);
                } else {
                    sendMoreSuccess(moreMsgObj);
                }
                break;
/////////////////////////////信息列表————end////////////////////////////////////////////
/////////////////////////////我的和TA的动态列表————start////////////////////////////////////////////
            case queryNewMyDynamics:
                // The own feed uses MyDynamicListParse, while the other user's feed below uses the
                // main DynamicListParse.
                Object newMyDynamicObj = new MyDynamicListParse().parse(response);
                if(newMyDynamicObj instanceof NetResult) {
                    sendNewFailure(newMyDynamicObj);
                } else {
                    sendNewSuccess(newMyDynamicObj);
                    doUpdateDB((List<DynamicInfo>) newMyDynamicObj);
                }
                break;
            case queryMoreMyDynamics:
                Object moreMyDynamicObj = new MyDynamicListParse().parse(response);
                if(moreMyDynamicObj instanceof NetResult) {
                    sendMoreFailure(moreMyDynamicObj);
                } else {
                    sendMoreSuccess(moreMyDynamicObj);
                }
                break;
            case queryNewTaDynamics:
                Object newTaDynamicObj = new DynamicListParse().parse(response);
                if(newTaDynamicObj instanceof NetResult) {
                    sendNewFailure(newTaDynamicObj);
                } else {
                    sendNewSuccess(newTaDynamicObj);
                }
                break;
            case queryMoreTaDynamics:
                Object moreDynamicObj = new DynamicListParse().parse(response);
                if(moreDynamicObj instanceof NetResult) {
                    sendMoreFailure(moreDynamicObj);
                } else {
                    sendMoreSuccess(moreDynamicObj);
                }
                break;
/////////////////////////////我的和TA的动态列表————end////////////////////////////////////////////
////////////////////////////查询更多动态评论————start////////////////////////////////////////////
            case queryMoreDynamicComments:
                // Comments, forwards and praises report with explicit What codes through
                // sendFailure and sendSuccess instead of the new-page and more-page senders.
                Object moreCommentsObj = new DynamicCommentListParse().parse(response);
                if(moreCommentsObj instanceof NetResult) {
                    sendFailure(moreCommentsObj, What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_FAILURE);
                } else {
                    sendSuccess(moreCommentsObj, What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_SUCCESS);
                }
                break;
////////////////////////////查询更多动态评论————end////////////////////////////////////////////
/////////////////////////////查询最新转发动态评论————start////////////////////////////////////////////
            // 查询最新转发
            case queryNewDynamicForwards:
                Object newForwardObj = new DynamicForwardListParse().parse(response);
                if(newForwardObj instanceof NetResult) {
                    sendFailure(newForwardObj, What.HTTP_REQUEST_NEW_DYANMIC_FORWARD_FAILURE);
                } else {
                    sendSuccess(newForwardObj, What.HTTP_REQUEST_NEW_DYANMIC_FORWARD_SUCCESS);
                }
                break;
/////////////////////////////查询最新转发动态评论————end////////////////////////////////////////////
/////////////////////////////查询更多转发动态评论————start////////////////////////////////////////////
            case queryMoreDynamicForwards:
                Object moreForwardObj = new DynamicForwardListParse().parse(response);
                if(moreForwardObj instanceof NetResult) {
                    sendFailure(moreForwardObj, What.HTTP_REQUEST_MORE_DYANMIC_FORWARD_FAILURE);
                } else {
                    sendSuccess(moreForwardObj, What.HTTP_REQUEST_MORE_DYANMIC_FORWARD_SUCCESS);
                }
                break;
/////////////////////////////查询更多转发动态评论————end////////////////////////////////////////////
/////////////////////////////查询最新点赞动态评论————start////////////////////////////////////////////
            case queryNewDynamicPraises:
                Object newPraiseObj = new DynamicPraiseListParse().parse(response);
                if(newPraiseObj instanceof NetResult) {
                    sendFailure(newPraiseObj, What.HTTP_REQUEST_NEW_DYANMIC_PRAISE_FAILURE);
                } else {
                    sendSuccess(newPraiseObj, What.HTTP_REQUEST_NEW_DYANMIC_PRAISE_SUCCESS);
                }
                break;
/////////////////////////////查询最新点赞动态评论————end////////////////////////////////////////////
/////////////////////////////查询更多点赞动态评论————start////////////////////////////////////////////
            case queryMoreDynamicPraises:
                Object morePraiseObj = new DynamicPraiseListParse().parse(response);
                if(morePraiseObj instanceof NetResult) {
                    sendFailure(morePraiseObj, What.HTTP_REQUEST_MORE_DYANMIC_PRAISE_FAILURE);
                } else {
                    sendSuccess(morePraiseObj, What.HTTP_REQUEST_MORE_DYANMIC_PRAISE_SUCCESS);
                }
                break;
/////////////////////////////查询更多点赞动态评论————end////////////////////////////////////////////
            default:
                break;
        }

    }

    /**
     * Reports a failed request by Url. List pages show a toast asking the user to check the
     * network and send an empty message. Other cases send that text as the message object, or only
     * show the toast. Urls not listed here fall back to the base engine.
     */
    @Override
    protected void onFailure(String error) {
        switch (mUrl) {
            case queryNewDynamics:
            case queryNewMessages:
            case queryNewMyDynamics:
            case queryNewTaDynamics:
                Toast.show(mContext, "请检查您的网络状况!");
                // The empty messages 10007 for first pages and 10009 for later pages carry no
                // object, so the receiver learns only which kind of page failed.
                sendEmptyMessage(10007);
                break;
            case queryMoreDynamics:
            case queryMoreMessages:
            case queryMoreMyDynamics:
            case queryMoreTaDynamics:
                Toast.show(mContext, "请检查您的网络状况!");
                sendEmptyMessage(10009);
                break;
            case addDynamic:
                sendMessage("请检查您的网络状况!", 10011);
                break;
            // deleteComment only shows the toast; no message goes to the handler.
            case deleteComment:
                Toast.show(mContext, "请检查您的网络状况!");
                break;

            case queryDynamicInfo:
                sendMessage("请检查您的网络状况!", What.HTTP_REQUEST_QUERY_DYNAMIC_INFO_FAILURE);
                break;
            case queryMoreDynamicComments:
                sendMessage("请检查您的网络状况!", What.HTTP_REQUEST_MORE_DYANMIC_COMMENT_FAILURE);
                break;
            // The forward lists send empty failure messages with no text, while the praise lists
            // below pass the text through sendFailure.
            case queryNewDynamicForwards:
                sendEmptyMessage(What.HTTP_REQUEST_NEW_DYANMIC_FORWARD_FAILURE);
                break;
            case queryMoreDynamicForwards:
                sendEmptyMessage(What.HTTP_REQUEST_MORE_DYANMIC_FORWARD_FAILURE);
                break;
            case queryNewDynamicPraises:
                sendFailure("请检查您的网络状况!", What.HTTP_REQUEST_NEW_DYANMIC_PRAISE_FAILURE);
                break;
            case queryMoreDynamicPraises:
                sendFailure("请检查您的网络状况!", What.HTTP_REQUEST_MORE_DYANMIC_PRAISE_FAILURE);
                break;
            default:
                super.onFailure(error);
                break;
        }
    }

    /**
     * Fills the request fields for mUrl from the stored fields and from the logged-in uid in
     * shared preferences. When no uid is stored, the fallback is "0" for most cases and "" for
     * addDynamic, deleteDynamic, forwardDynamic and the other user's feed.
     */
    @Override
    protected void setParams() {
        switch (mUrl) {
            case queryNewDynamics:
            case queryMoreDynamics:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("pageIndex", pageIndex + "");
                put("cid", channelId + "");
                break;
            case addDynamic:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
                put("dynamicId", mDynamic.getDid());
                // type is put as a Byte object rather than as a string, the same as in
                // forwardDynamic.
                put("type", Byte.valueOf("1"));
                put("forwardId", "0");
                put("content", mDynamic.getContent());
                put("source", "0");
                put("sourcetext", "夜班");
                // Posts made from the attention channel are filed under the all channel. For
                // example, a post whose channel equals Channel.attention is sent with cid set to
                // Channel.all's number, while any other channel is sent as is.
                if (mDynamic.getChannelId() == Channel.attention.getChannel()) {
                    put("cid", "" + Channel.all.getChannel());
                } else {
                    put("cid", mDynamic.getChannelId() + "");
                }
                put("sign", "");
                // a picture count of -1 marks a video; pic then holds "thumbnail,video"
                if (mDynamic.getPiccount() == -1) {
                    put("videoCount", "-1");
                    put("imageType", "jpg");
                    // For example, pic "/a/t.jpg,/a/v.mp4" gives thumbnail /a/t.jpg and video
                    // /a/v.mp4; with no comma, both fields get the same single path.
                    String[] urls = mDynamic.getPic().split(",");
                    put("videoThumbnail", new File(urls[0]));
                    put("videoType", "mp4");
                    put("videoUrl", new File(urls.length > 1 ? urls[1] : urls[0]));
                } else {
                    List<Image> images = mDynamic.getImages();
                    // Images are sent only when the picture count is positive and the list exists.
                    // The count sent is the list size, not getPiccount, and each image i goes out
                    // as image<i> with its type in imageType<i>, defaulting to jpg. For example,
                    // two images send imageCount "2", image0 and image1.
                    if (mDynamic.getPiccount() > 0 && images != null) {
                        put("imageCount", "" + images.size());
                        for (int i = 0; i < images.size(); i++) {
                            Image image = images.get(i);
                            put("imageType" + i, image.getImageType() != null ? image.getImageType().getImageType() : "jpg");
                            put("image" + i, new File(image.getImageUri()));
                        }
                    } else {
                        put("imageCount", "0");
                    }
                }
                break;
            case deleteDynamic:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
                put("dynamicId", mDynamic.getDid());
                break;
/////////////////////////////提交、删除评论————start////////////////////////////////////////////
            case addComment:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("toUserId", toUserId);
                put("dynamicId", dynamicId);
                put("replyDynamicId", replyDynamicId);
                put("content", content);
                break;
            case deleteComment:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                // The comment to delete is identified by mDynamic's op_did, not by dynamicId.
                put("commentId", mDynamic.getOp_did());
                break;

            case forwardDynamic:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
                // A forward is posted as a new post with an empty dynamicId, the forwarded id in
                // forwardId, source 1 instead of 0, and no images.
                put("dynamicId", "");
                put("type", Byte.valueOf("1"));
                put("forwardId", dynamicId);
                put("content", content);
                put("source", "1");
                put("sourcetext", forwardSourceId);
                put("cid", channelId + "");
                put("sign", "");
                put("imageCount", "0");
                break;
/////////////////////////////提交、删除评论————end////////////////////////////////////////////
/////////////////////////////查询动态评论、转发、点赞————start////////////////////////////////////////////
            case queryDynamicInfo:
                put("userId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                // This is the only case that handles a null mDynamic, sending an empty dynamicId
                // instead.
                put("dynamicId", mDynamic == null ? "" : mDynamic.getDid());
                break;
/////////////////////////////查询动态评论、转发、点赞————end////////////////////////////////////////////
//////////////////////////////信息列表————start///////////////////////////////////////////
            case queryNewMessages:
            case queryMoreMessages:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                // osType is always 0 for both message requests.
                put("osType", "0");
                put("type", type + "");
                put("pageIndex", pageIndex + "");
                put("pageSize","10");
                break;
            case clearMessages:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("osType", "0");
                put("type", type + "");
                break;
//////////////////////////////信息列表————end///////////////////////////////////////////
/////////////////////////////我的动态列表————start////////////////////////////////////////////
            // 这是我的页面，loginUserId（当前登录用户id）、userId（当前登录用户id）
            case queryNewMyDynamics:
            case queryMoreMyDynamics:
                // On the user's own page, the same uid is sent both as the viewer and as the owner
                // of the feed.
                String userId = ActivityUtil.getSharedPreferences(mContext).getString("uid", "0");
                put("loginUserId", userId);
                put("userId", userId);
                put("pageIndex", pageIndex + "");
                put("pageSize","10");
                break;
/////////////////////////////我的动态列表————end////////////////////////////////////////////
/////////////////////////////TA的动态列表————start////////////////////////////////////////////
            case queryNewTaDynamics:
            case queryMoreTaDynamics:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", ""));
                // For another user's feed, the viewer is the stored uid and the owner is ywid from
                // the three-argument setQueryDynamicParams.
                put("userId", ywid);
                put("pageIndex", pageIndex + "");
                put("pageSize","10");
                break;
/////////////////////////////TA的动态列表————end////////////////////////////////////////////
//////////////////////////////查询更多动态评论————start///////////////////////////////////////////
            case queryMoreDynamicComments:
//////////////////////////////查询更多动态评论————end///////////////////////////////////////////
///////////////////////////////查询最新和更多转发动态评论————start//////////////////////////////////////////
            // 查询最新转发
            case queryNewDynamicForwards:
                // 查询更多转发动态评论
            case queryMoreDynamicForwards:
                // queryMoreDynamicComments has no statements of its own and falls through to here,
                // so it sends the same dynamicId, pageIndex and page size 10 as the forward lists.
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("dynamicId", dynamicId);
                put("pageIndex", pageIndex + "");
                put("pageSize", "10");
                break;
///////////////////////////////查询最新和更多转发动态评论————end//////////////////////////////////////////
//////////////////////////////查询最新和更多点赞动态评论————start///////////////////////////////////////////
            case queryNewDynamicPraises:
                // 查询更多点赞动态评论
            case queryMoreDynamicPraises:
                put("loginUserId", ActivityUtil.getSharedPreferences(mContext).getString("uid", "0"));
                put("dynamicId", dynamicId);
                put("pageIndex", pageIndex + "");
                // The praise lists page by 20, double the 10 used by the other paged requests.
                put("pageSize", "20");
                break;
//////////////////////////////查询最新和更多点赞动态评论————end///////////////////////////////////////////
            default:
                break;
        }
    }

    /**
     * Rebuilds binary replies for the message lists into JSON and passes that string to
     * onSuccess(String); a binary reply for any other Url is ignored.
     */
    @Override
    protected void onSuccess(byte[] response) {
        switch (mUrl) {
/////////////////////////////信息列表————start////////////////////////////////////////////
            case queryNewMessages:
            case queryMoreMessages:
                ByteInputStream bis = new ByteInputStream(response);
                JSONObject responseJson = new JSONObject();
                try {
                    // The byte layout is read in order: an int state, a string error message, two
                    // strings that are read and discarded, then the data string. The reads are
                    // positional, so reading past the two unused strings is what keeps the data
                    // read aligned.
                    responseJson.put(JSONKey.STATE, bis.readInt());
                    responseJson.put(JSONKey.ERROR_MESSAGE, bis.readString());
                    bis.readString();
                    bis.readString();
                    // If the data string cannot be read, data is set to an empty string so the
                    // parser still finds the key.
                    try {
                        responseJson.put(JSONKey.DATA, bis.readString());
                    } catch (Exception e) {
                        responseJson.put(JSONKey.DATA, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSuccess(responseJson.toString());
                break;
/////////////////////////////信息列表————end/////////////////////////////////////////////
            default:
                break;
        }
    }

    /**
     * Replaces the cached posts of channelId with the given list as a task on BaseApplication's
     * executor. synchronized covers only submitting the task, not the database work that runs
     * later.
     */
    private synchronized void doUpdateDB(final List<DynamicInfo> dynamics) {
        BaseApplication.executors.submit(new Runnable() {
            @Override
            public void run() {
                DynamicCacheDao dao = new DynamicCacheDao();
                try {
                    // The delete and all inserts run in one transaction. If any step throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls everything
                    // back, leaving the previous cache rows in place.
                    dao.getDB().beginTransaction();
                    dao.delete(channelId);
                    for (DynamicInfo info : dynamics) {
                        // Each post is stamped with channelId before it is inserted, so the new
                        // rows land under the channel whose rows were just deleted.
                        info.setChannelId(channelId);
                        dao.insert(info);
                    }
                    dao.getDB().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dao.getDB().endTransaction();
                }
            }
        });
    }
}
