package com.galberix.jdyg.d2d;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.bean.DepartQuestionBean;
import com.galberix.jdyg.ui.ConsultationAty;

import org.robolectric.RuntimeEnvironment;

import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

/** Test helpers for the D2D tests: medical users, a room stored on the replacement server as addOfficesMeeting stores one, a list's rows. */
class Rooms {

	/** Logs in a user the server knows as a doctor (utypes "D"), as login then stores identify 1. */
	static Store.User doctor(String mobile, String nick) {
		Store.User u = Users.user(mobile, "pw" + mobile, nick);
		synchronized (TestApp.server.store()) {
			u.utypes = "D";
		}
		return Users.login(mobile, "pw" + mobile, nick);
	}

	static Map<String, Object> room(Store.User owner, String oid, String title, Store.User... members) {
		Store store = TestApp.server.store();
		synchronized (store) {
			Store.Group g = new Store.Group();
			g.gid = String.valueOf(store.nextId());
			g.name = title;
			g.owner = owner.ywid;
			g.members.add(owner.ywid);
			for (Store.User m : members) {
				g.members.add(m.ywid);
			}
			store.rooms.put(g.gid, g);
			return store.insert("d2d_room", Json.obj("id", g.gid, "mid", g.gid, "oid", oid, "title", title, "summary",
					title + " summary", "ywid", owner.ywid, "ctime", System.currentTimeMillis() / 1000));
		}
	}

	/** The Intent D2DFragment, DepartChildAty and MeD2DAty send for a room row. */
	static Intent open(Map<String, Object> room, Store.User owner, Store.User me) {
		DepartQuestionBean bean = new DepartQuestionBean();
		bean.setMid(Long.parseLong((String) room.get("mid")));
		bean.setTitle((String) room.get("title"));
		bean.setSummary((String) room.get("summary"));
		bean.setYwid(Long.parseLong(owner.ywid));
		bean.setNickname(owner.nickname);
		bean.setIscreate(owner == me ? "Y" : "N");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultationAty.class);
		intent.putExtra("fromid", me.ywid);
		intent.putExtra("toid", (String) room.get("mid"));
		intent.putExtra("conversation", new Conversation());
		intent.putExtra("toname", bean.getTitle());
		intent.putExtra("action", "gmsg");
		intent.putExtra("type", 3);
		intent.putExtra("bean", bean);
		return intent;
	}

	static boolean isMember(Map<String, Object> room, Store.User u) {
		synchronized (TestApp.server.store()) {
			Store.Group g = TestApp.server.store().rooms.get(room.get("mid"));
			return g != null && g.members.contains(u.ywid);
		}
	}

	/** The list's own adapter (without the header and footer rows). */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
