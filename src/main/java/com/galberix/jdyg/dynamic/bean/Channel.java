/*
 * A serializable value for one channel: short and full display names, an icon int, a type and a
 * mutable checked flag that adapters read for highlighting.
 */
package com.galberix.jdyg.dynamic.bean;

import java.io.Serializable;

// A dynamic channel; equal by id (lists are matched with contains/remove).
public class Channel implements Serializable {

	/**
	 * Kept fixed, because changing it makes channels serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String fullName;
	private String name;
	private long id;
	private boolean checked;
	private int icon;
	private int type;

	public Channel() {
	}

	/**
	 * Builds a channel with only an id, which is enough to find or remove a matching channel in a
	 * list, since equals looks at nothing else.
	 */
	public Channel(long id) {
		this.id = id;
	}

	public Channel(long id, String name, String fullName) {
		this.id = id;
		this.name = name;
		this.fullName = fullName;
	}

	public Channel(long id, String name, String fullName, int icon) {
		this.id = id;
		this.name = name;
		this.fullName = fullName;
		this.icon = icon;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object o) {
		// The checked flag, names, icon and type are ignored here, so a checked and an unchecked
		// channel with the same id compare equal.
		return o instanceof Channel && ((Channel) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does, for example id 5 gives 5.
		// This keeps hashCode consistent with equals in hash sets and maps.
		return (int) (id ^ (id >>> 32));
	}
}
