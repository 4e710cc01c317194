/*
 * Serializable holder of a group type's id and name, both plain strings, with a fixed
 * serialVersionUID of 1L.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class GroupType implements Serializable {

    private static final long serialVersionUID = 1L;
    private String gtypeid;
    private String name;

    public String getGtypeid() {
        return gtypeid;
    }

    public void setGtypeid(String gtypeid) {
        this.gtypeid = gtypeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
