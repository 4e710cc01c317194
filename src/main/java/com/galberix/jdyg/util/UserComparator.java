package com.galberix.jdyg.util;

import com.galberix.jdyg.contactor.entity.Friend;

import java.util.Comparator;

public class UserComparator implements Comparator<Friend> {

    /**
     * "@" sorts first and "#" sorts last; other names use String order. If either pinyin name is
     * null, the result is always 1.
     */
    @Override
    public int compare(Friend o1, Friend o2) {
        int flag = 1;
        if (o1.getPinyinlastname() != null && o2.getPinyinlastname() != null) {
            
            if (o1.getPinyinlastname().equals("@")
                    || o2.getPinyinlastname().equals("#")) {
                flag = -1;
            } else if (o1.getPinyinlastname().equals("#")
                    || o2.getPinyinlastname().equals("@")) {
                flag = 1;
            } else {
                flag = o1.getPinyinlastname().compareTo(o2.getPinyinlastname());
            }
        }
        return flag;
    }
}
