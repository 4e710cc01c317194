package com.galberix.jdyg.contacts;

import com.galberix.jdyg.TestApp;

import jdyg.stub.Json;
import jdyg.stub.Store;

import java.util.Map;

/** Test set-up on the replacement server: follow relations and groups made directly in the store. */
class Rel {
	static void follow(Store.User from, Store.User to) {
		Store s = TestApp.server.store();
		synchronized (s) {
			s.insert("follows", Json.obj("fy", from.ywid, "ty", to.ywid));
		}
	}

	static boolean follows(Store.User from, Store.User to) {
		Store s = TestApp.server.store();
		synchronized (s) {
			for (Map<String, Object> r : s.table("follows")) {
				if (from.ywid.equals(r.get("fy")) && to.ywid.equals(r.get("ty"))) {
					return true;
				}
			}
			return false;
		}
	}

	/** A mobile number no other test uses. */
	static String mobile() {
		return "166" + String.format("%08d", next++);
	}

	private static int next = (int) (System.currentTimeMillis() % 1000) * 100000;
}
