/*
 * Builds the channel lists for the dynamic feed from a comma-separated id string stored under the
 * "dynamicChannel" preference key. The one-argument getChannels turns the stored ids into id-only
 * Channel placeholders. It then uses isSelected to decide which optional channels join the two
 * fixed ones. The two-argument form builds the subscribable choices with icons and marks each one
 * checked by the same test. isSelected relies on Channel's equals, so a placeholder carrying only
 * an id must compare equal to a fully built entry for membership to count.
 */
package com.galberix.jdyg.dynamic.utils;

import android.content.Context;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.dynamic.bean.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtil {

	/**
	 * 已订阅的栏目列表
	 */
	public static List<Channel> getChannels(Context context) {
		List<Channel> channels = new ArrayList<>();
		// 配置文件中订阅过的栏目列表
		List<Channel> selecteds = new ArrayList<>();
		// An absent preference gives "", whose split yields one empty element that the empty check
		// skips. For "3,,5" the pieces are "3", "" and "5", so ids 3 and 5 are kept. A non-numeric
		// piece makes Long.valueOf throw NumberFormatException.
		String configChannelId = ActivityUtil.getSharedPreferences(context).getString("dynamicChannel", "");
		String[] channelIds = configChannelId.split(",");
		for (String channelId : channelIds) {
			if (!StringUtil.isEmpty(channelId)) {
				long id = Long.valueOf(channelId);
				Channel temp = new Channel(id, "", "");
				selecteds.add(temp);
			}
		}
		// 默认存在的栏目
		channels.add(new Channel(com.galberix.jdyg.common.constants.Channel.attention.getChannel(), "关注", "关注"));
		channels.add(new Channel(com.galberix.jdyg.common.constants.Channel.first.getChannel(), "推荐", "推荐"));

		// 用户订阅过的栏目
		Channel channel = new Channel(com.galberix.jdyg.common.constants.Channel.news.getChannel(), "新鲜", "新鲜");
		if (isSelected(selecteds, channel)) {
			channels.add(channel);
		}
		channel = new Channel(com.galberix.jdyg.common.constants.Channel.product.getChannel(), "产品", "产品");
		if (isSelected(selecteds, channel)) {
			channels.add(channel);
		}
		channel = new Channel(com.galberix.jdyg.common.constants.Channel.selfie.getChannel(), "约拍", "约拍");
		if (isSelected(selecteds, channel)) {
			channels.add(channel);
		}
		channel = new Channel(com.galberix.jdyg.common.constants.Channel.gossip.getChannel(), "随笔", "随笔");
		if (isSelected(selecteds, channel)) {
			channels.add(channel);
		}
		return channels;
	}

	/**
	 * 获取可以订阅的栏目列表
	 * @param selected 已经订阅了的
	 */
	public static List<Channel> getChannels(Context context, List<Channel> selected) {
		List<Channel> channels = new ArrayList<>();
		Channel channel = new Channel(com.galberix.jdyg.common.constants.Channel.news.getChannel(), "新鲜", "新鲜", R.drawable.draw_channel_news_slector);
		channel.setChecked(isSelected(selected, channel));
		Channel product = new Channel(com.galberix.jdyg.common.constants.Channel.product.getChannel(), "产品", "产品", R.drawable.draw_channel_product_slector);
		product.setChecked(isSelected(selected, product));
		Channel selfie = new Channel(com.galberix.jdyg.common.constants.Channel.selfie.getChannel(), "自拍", "自拍", R.drawable.draw_channel_selfie_slector);
		selfie.setChecked(isSelected(selected, selfie));

		channels.add(channel);
		channels.add(product);
		channels.add(selfie);

		return channels;
	}

	/**
	 * A null or empty selection counts as nothing subscribed, so every channel comes out
	 * unchecked.
	 */
	public static boolean isSelected(List<Channel> selecteds, Channel channel) {
		if (selecteds == null || selecteds.size() == 0) {
			return false;
		}
		return selecteds.contains(channel);
	}
}
