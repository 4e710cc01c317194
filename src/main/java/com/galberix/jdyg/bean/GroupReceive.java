package com.galberix.jdyg.bean;

import java.util.HashMap;
import java.util.Map;

// Process-wide holder of the group receive settings (gid -> is_receive) loaded from GroupDao at start-up.
public class GroupReceive {

	private static final GroupReceive instance = new GroupReceive();

	private Map<String, Integer> maps = new HashMap<String, Integer>();

	private GroupReceive() {
	}

	public static GroupReceive getInstance() {
		return instance;
	}

	public Map<String, Integer> getMaps() {
		return maps;
	}

	public void setMaps(Map<String, Integer> maps) {
		this.maps = maps;
	}
}
