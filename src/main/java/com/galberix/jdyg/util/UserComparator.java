/*
 * Orders Friend objects by getPinyinlastname so that contact lists can be sorted.
 */
package com.galberix.jdyg.util;

import com.galberix.jdyg.contactor.entity.Friend;

import java.util.Comparator;

public class UserComparator implements Comparator<Friend> {

    /**
     * "@" sorts first and "#" sorts last; other names use String order. Null pinyin names sort
     * after all others.
     */
    @Override
    public int compare(Friend o1, Friend o2) {
        // The initial 1 covers the one case not assigned below: o1's name is null and o2's is not,
        // so the null name sorts after.
        int flag = 1;
        if (o1.getPinyinlastname() != null && o2.getPinyinlastname() != null) {
            
            // Equality is checked first, so two "@" names or two "#" names compare as 0 instead of
            // reaching the -1 branch.
            if (o1.getPinyinlastname().equals(o2.getPinyinlastname())) {
                flag = 0;
            } else if (o1.getPinyinlastname().equals("@")
                    || o2.getPinyinlastname().equals("#")) {
                flag = -1;
            } else if (o1.getPinyinlastname().equals("#")
                    || o2.getPinyinlastname().equals("@")) {
                flag = 1;
            } else {
                // String.compareTo is case-sensitive, so "Z" sorts before "a".
                flag = o1.getPinyinlastname().compareTo(o2.getPinyinlastname());
            }
        } else if (o1.getPinyinlastname() != null) {
            flag = -1;
        } else if (o2.getPinyinlastname() == null) {
            flag = 0;
        }
        return flag;
    }
}
