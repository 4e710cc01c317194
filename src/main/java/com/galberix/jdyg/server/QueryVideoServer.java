/*
 * Decodes a video list reply into Video objects. After the status integer, three strings are
 * skipped, and the fourth, the JSON list, is stored raw in result.extra before any parsing. When
 * the status is 1, each array element becomes a Video, and an element with a non-empty "forwardId"
 * also gets a nested Video built from its "luckypai" object. Any exception, not only JSON errors,
 * is caught, and the result always goes on to the base class parseResponse.
 */
package com.galberix.jdyg.server;

import android.content.Context;
import android.text.TextUtils;

import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.util.JsonUtils;
import com.galberix.jdyg.util.PFInputStream;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryVideoServer extends BaseDataService {

    public QueryVideoServer(DataServiceResponder responder, byte[] body,
                            String action, Context context) {
        super(responder, body, action, context);

    }

    /**
     * Works on the raw reply bytes. The responder parameter is not used here except to forward it
     * to the base class.
     */
    @Override
    public DataServiceResult parseResponse(byte[] response,
                                           final DataServiceResponder responder, DataServiceResult result) {
        try {
            PFInputStream psf = new PFInputStream(response);
            int state = psf.readInt32();
            result.code = state + "";

            // The three skipped strings keep the stream aligned so that the fourth read returns
            // the list. result.extra is therefore set even when the status is not 1.
            psf.readString();
            psf.readString();
            psf.readString();

            String dynamiclist = psf.readString();
            result.extra = dynamiclist;

            // Any status other than 1, for example 0, leaves result.result untouched, although the
            // raw list is still kept in extra.
            if (1 == state) {
                JSONArray array = new JSONArray(dynamiclist);
                List<Video> infos = new ArrayList<Video>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Video info = new Video();
                    info.setCommentNum(JsonUtils.getJsonString(obj,
                            "commentNum"));
                    info.setContacts(JsonUtils.getJsonString(obj, "contacts"));
                    info.setContent(JsonUtils.getJsonString(obj, "content"));
                    info.setCtime(JsonUtils.getJsonString(obj, "ctime"));
                    info.setCtimeStr(JsonUtils.getJsonString(obj, "ctimeStr"));
                    info.setForwardNum(JsonUtils
                            .getJsonString(obj, "forwardNum"));
                    info.setHeadpic(JsonUtils.getJsonString(obj, "headpic"));
                    info.setLimit(JsonUtils.getJsonString(obj, "limit"));
                    // The JSON key "lpid" fills the id field. "praiseNum" is the only field read
                    // as an int; "ctime" and "utime" are read as strings here, unlike the long
                    // timestamps in the Topic parsers.
                    info.setId(JsonUtils.getJsonString(obj, "lpid"));
                    info.setMp4url(JsonUtils.getJsonString(obj, "mp4url"));
                    info.setOffset(JsonUtils.getJsonString(obj, "offset"));
                    info.setOrdertime(JsonUtils.getJsonString(obj, "ordertime"));
                    info.setPic(JsonUtils.getJsonString(obj, "pic"));
                    info.setPiccount(JsonUtils.getJsonString(obj, "piccount"));
                    info.setPlayNum(JsonUtils.getJsonString(obj, "playNum"));
                    info.setPraise(JsonUtils.getJsonString(obj, "praise"));
                    info.setPraiseNum(JsonUtils.getJsonInt(obj, "praiseNum"));
                    info.setSex(JsonUtils.getJsonString(obj, "sex"));
                    info.setSource(JsonUtils.getJsonString(obj, "source"));
                    info.setSourcetext(JsonUtils.getJsonString(obj, "sourcetext"));
                    info.setStatus(JsonUtils.getJsonString(obj, "status"));
                    info.setType(JsonUtils.getJsonString(obj, "type"));
                    info.setUsername(JsonUtils.getJsonString(obj, "username"));
                    info.setUtime(JsonUtils.getJsonString(obj, "utime"));
                    info.setUtypes(JsonUtils.getJsonString(obj, "utypes"));
                    info.setUuid(JsonUtils.getJsonString(obj, "uuid"));
                    info.setYwid(JsonUtils.getJsonString(obj, "ywid"));
                    info.setV(JsonUtils.getJsonString(obj, "v"));
                    info.setForwardId(JsonUtils.getJsonString(obj, "forwardId"));

                    // A forwarded entry is detected by reading back the forwardId just set. The
                    // nested "luckypai" object is then mapped with the same keys, except that
                    // forwardId is not copied and no further luckypai is followed, so nesting goes
                    // only one level deep.
                    if (!TextUtils.isEmpty(info.getForwardId())) {
                        JSONObject lepai = JsonUtils.getJsonObject(obj, "luckypai");
                        Video video = new Video();
                        video.setCommentNum(JsonUtils.getJsonString(lepai,
                                "commentNum"));
                        video.setContacts(JsonUtils.getJsonString(lepai, "contacts"));
                        video.setContent(JsonUtils.getJsonString(lepai, "content"));
                        video.setCtime(JsonUtils.getJsonString(lepai, "ctime"));
                        video.setCtimeStr(JsonUtils.getJsonString(lepai, "ctimeStr"));
                        video.setForwardNum(JsonUtils
                                .getJsonString(lepai, "forwardNum"));
                        video.setHeadpic(JsonUtils.getJsonString(lepai, "headpic"));
                        video.setLimit(JsonUtils.getJsonString(lepai, "limit"));
                        video.setId(JsonUtils.getJsonString(lepai, "lpid"));
                        video.setMp4url(JsonUtils.getJsonString(lepai, "mp4url"));
                        video.setOffset(JsonUtils.getJsonString(lepai, "offset"));
                        video.setOrdertime(JsonUtils.getJsonString(lepai, "ordertime"));
                        video.setPic(JsonUtils.getJsonString(lepai, "pic"));
                        video.setPiccount(JsonUtils.getJsonString(lepai, "piccount"));
                        video.setPlayNum(JsonUtils.getJsonString(lepai, "playNum"));
                        video.setPraise(JsonUtils.getJsonString(lepai, "praise"));
                        video.setPraiseNum(JsonUtils.getJsonInt(lepai, "praiseNum"));
                        video.setSex(JsonUtils.getJsonString(lepai, "sex"));
                        video.setSource(JsonUtils.getJsonString(lepai, "source"));
                        video.setSourcetext(JsonUtils.getJsonString(lepai, "sourcetext"));
                        video.setStatus(JsonUtils.getJsonString(lepai, "status"));
                        video.setType(JsonUtils.getJsonString(lepai, "type"));
                        video.setUsername(JsonUtils.getJsonString(lepai, "username"));
                        video.setUtime(JsonUtils.getJsonString(lepai, "utime"));
                        video.setUtypes(JsonUtils.getJsonString(lepai, "utypes"));
                        video.setUuid(JsonUtils.getJsonString(lepai, "uuid"));
                        video.setYwid(JsonUtils.getJsonString(lepai, "ywid"));
                        video.setV(JsonUtils.getJsonString(lepai, "v"));
                        // The nested Video is attached only to the outer one and is not added to
                        // the infos list by itself.
                        info.setLuckypai(video);
                    }

                    // Entries are appended in array order, so the list keeps the order of the JSON
                    // array.
                    infos.add(info);
                }
                // If an exception occurs partway through the loop, this line is skipped and the
                // partially built list is discarded.
                result.result = infos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseResponse(response, responder, result);
    }
}
