/*
 * Breaks a numeric level into counts of crown, diamond, sun, moon and star icons, whose base units
 * each rise sixfold from star to crown. It renders those counts as bracketed tokens that ExParser
 * draws as images. getLevel fills the shared static result array recursively, and getRealLevel
 * resets that array before reading it.
 */
package com.galberix.jdyg.util;

import android.content.Context;
import android.text.Spannable;

public class LevelUtil {

    /**
     * Count per tier, with crown first and star last; getRealLevel resets it on each call.
     */
    public static int[] result = new int[5];
    public static String[] color = {"蓝", "绿", "黄", "粉", "紫"};
    public static int[] star = {1, 2, 3, 4, 5};
    public static int[] moon = {6, 12, 18, 24, 30};
    public static int[] sun = {36, 72, 108, 144, 180};
    public static int[] diamond = {216, 432, 648, 864, 1080};
    public static int[] crown = {1296, 2591, 3887, 5183, 6479};


    public static String getRealLevel(int level) {
        String resultStr = "";
        result = new int[5];
        // Example: 50 is one sun with 14 left, that is two moons with 2 left, which are two stars,
        // giving [蓝太阳][绿月亮][绿星星]. Tiers with a count of zero add nothing, and levels outside the
        // range give an empty string.
        if (level>0&&level<=7774){
            getLevel(5, level);
            for (int i = 0; i < 5; i++) {
                if (result[i] != 0) {
                    resultStr += getResultColor(i, result[i]);
                }
            }
        }
        return resultStr;
    }

    public static String getLevel(int from, int level) {
        String levels = "";
        int minstar = star[0];
        int minmoon = moon[0];
        int minsun = sun[0];
        int mindiamond = diamond[0];
        int mincrown = crown[0];
        // Only one of these ranges holds for a given level. It stores the quotient as that tier's
        // count and recurses on the remainder to fill the lower tiers.
        if (level >= mincrown) {
            int shang = level / mincrown;
            int yu = level % mincrown;
            result[0] = shang;
            getLevel(4, yu);
        }
        if (level >= mindiamond && level < mincrown) {
            int shang = level / mindiamond;
            int yu = level % mindiamond;
            result[1] = shang;
            getLevel(3, yu);
        }
        if (level >= minsun && level < mindiamond) {
            int shang = level / minsun;
            int yu = level % minsun;
            result[2] = shang;
            getLevel(2, yu);
        }
        if (level >= minmoon && level < minsun) {
            int shang = level / minmoon;
            int yu = level % minmoon;
            result[3] = shang;
            getLevel(1, yu);
        }
        if (level >= minstar && level < minmoon) {
            result[4] = level;
        }

        for (int i = 0; i < result.length; i++) {
            levels += result[i] + "-";
        }

        // Returns the counts joined with hyphens, e.g. 0-0-1-2-2 for 50.
        return levels.substring(0, levels.length() - 1);
    }

    /**
     * A count n picks color n-1; within the range getRealLevel accepts, every count is 1 to 5.
     */
    public static String getResultColor(int leveIndex, int level) {
        String msg = "";
        switch (leveIndex) {
            case 0:
                msg = "[" + color[level - 1] + "皇冠]";
                break;
            case 1:
                msg = "[" + color[level - 1] + "钻石]";
                break;
            case 2:
                msg = "[" + color[level - 1] + "太阳]";
                break;
            case 3:
                msg = "[" + color[level - 1] + "月亮]";
                break;
            case 4:
                msg = "[" + color[level - 1] + "星星]";
                break;
        }
        return msg;
    }

    public static Spannable getLevIcon(int lev, Context context) {
        // For an out-of-range level the result is empty, so indexOf gives -1, the substring is
        // empty and no span is added.
        String icon = getRealLevel(lev);
        // keep the first "[...]" token including its brackets so it matches a smiley
        icon = icon.substring(0, icon.indexOf("]") + 1);
        return ExParser.getInstance(context).addSmileySpans(icon);
    }
}
