// Test/run stand-in for the app's backend: the chat area's actions (layer B); the relay itself is PushLayer.
package jdyg.stub;

import java.util.Map;

/**
 * Chat screens' actions. upload.action (media of a chat message) is served by DataLayer; messages,
 * group messages, acks and the offline batch go over the push socket (PushLayer).
 */
class ChatActions {

	/**
	 * uid, gid (GroupHomeActivity, the group page a group chat opens from; owned by Contacts, kept
	 * minimal here). QueryGroupInfoServer reads code, tips, one JSON object: iscreate "Y" for the
	 * owner, "N" for a member, "M" for anyone else; sound 0 when the caller muted the group.
	 */
	static byte[] queryGroupInfo(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		Store.Group g = store.groups.get(r.in.str());
		if (g == null) {
			return Wire.reply(0, "群组不存在");
		}
		Store.User owner = store.user(g.owner);
		StringBuilder pics = new StringBuilder();
		for (String m : g.members) {
			Store.User u = store.user(m);
			if (u != null && !u.headpic.isEmpty()) {
				pics.append(pics.length() == 0 ? "" : ",").append(u.headpic);
			}
		}
		String iscreate = g.owner.equals(uid) ? "Y" : g.members.contains(uid) ? "N" : "M";
		return Wire.reply(1, "", Json.write(Json.obj("gid", g.gid, "name", g.name, "headpic", g.headpic, "ywid",
				g.owner, "master", owner == null ? "" : owner.nickname, "masterheadpic",
				owner == null ? "" : owner.headpic, "iscreate", iscreate, "gucount", g.members.size(), "upics",
				pics.toString(), "sound", store.muted.contains(uid + "|" + g.gid) ? 0 : 1, "reject", 1)));
	}

	/**
	 * uid[, "Y"] (AddMemberActivity: the friends a message is forwarded to; owned by Contacts, kept
	 * minimal here). Friends are users who follow each other: rows {"ywid": follower, "fid":
	 * followed} of table "follows". ContactorServerZhuan reads code, tips, a JSON array of users,
	 * one more string.
	 */
	static byte[] queryMyCon(Store store, PushLayer push, Wire.Req r) {
		String uid = r.in.str();
		java.util.List<Object> friends = new java.util.ArrayList<Object>();
		for (Map<String, Object> f : store.table("follows")) {
			String other = Json.str(f, "fid");
			if (uid.equals(Json.str(f, "ywid")) && follows(store, other, uid) && store.user(other) != null) {
				Store.User u = store.user(other);
				friends.add(Json.obj("ywid", u.ywid, "nickname", u.nickname, "headpic", u.headpic, "utypes", u.utypes,
						"v", u.v, "sex", u.sex, "sign", u.sign));
			}
		}
		return Wire.reply(1, "", Json.write(friends), "");
	}

	private static boolean follows(Store store, String from, String to) {
		for (Map<String, Object> f : store.table("follows")) {
			if (from.equals(Json.str(f, "ywid")) && to.equals(Json.str(f, "fid"))) {
				return true;
			}
		}
		return false;
	}
}
