package com.galberix.jdyg.adapter;

import android.app.Activity;

import com.galberix.jdyg.bean.Topic;

import java.util.List;

/**
 * Topic search results, shown in the same topic_item row as TopicMeAdapter (title, author, time,
 * comment count).
 */
public class TopicSearchAdapter extends TopicMeAdapter {

	public TopicSearchAdapter(Activity contex, List<Topic> topics) {
		super(contex, topics);
	}
}
