/*
 * Orders GroupMember objects by getPinyinlastname, putting "@" before every other value and "#"
 * after every other value, with the rest in plain String order.
 */
package com.galberix.jdyg.bean;

import java.util.Comparator;

public class GroupComparator implements Comparator<GroupMember> {
    @Override
    /**
     * 根据拼音排序
     */
    public int compare(GroupMember o1, GroupMember o2) {
        // Equal strings return 0 first, so "@" against "@" is not reported as -1; a null pinyin on
        // o1 throws NullPointerException here.
        if (o1.getPinyinlastname().equals(o2.getPinyinlastname())) {
            return 0;
        }
        if (o1.getPinyinlastname().equals("@") || o2.getPinyinlastname().equals("#")) {
            return -1;
        } else if (o1.getPinyinlastname().equals("#") || o2.getPinyinlastname().equals("@")) {
            return 1;
        } else {
            // String.compareTo is case-sensitive, so "Z" sorts before "a".
            return o1.getPinyinlastname().compareTo(o2.getPinyinlastname());
        }
    }
}
