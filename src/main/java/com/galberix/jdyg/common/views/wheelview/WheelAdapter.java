/*
 * Feeds a wheel view its item count and each item's text by index. It also gives an id for the
 * current index and the longest item length, used for sizing.
 */
package com.galberix.jdyg.common.views.wheelview;

public interface WheelAdapter {

    /**
     * 获取wheelview的item个数
     */
    public int getItemsCount();

    /**
     * 获取Item内容
     */
    public String getItem(int index);

    /**
     *获取id
     */
    public String getCurrentId(int currentItem);

    /**
     * 获取Item内容中最长的文字长度，用于确定界面的大小
     */
    public int getMaximumLength();

}
