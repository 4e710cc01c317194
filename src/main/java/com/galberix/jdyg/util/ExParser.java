/*
 * Converts bracketed emoticon text into inline images for Android text. A single instance is built
 * on the first getInstance call. It splits the paired table into texts and numeric ids, compiles
 * one regex that matches any of the texts, and maps each text to its id. addSmileySpans then finds
 * every match and covers it with an ImageSpan, whose drawable is found by reflection on the
 * resource field named ex plus the id. The class also prefixes an image to text and converts
 * full-width characters to half-width.
 */
package com.galberix.jdyg.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galberix.jdyg.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExParser {
    private Context mContext = null;
    private Pattern mPattern = null;
    private HashMap<String, Integer> mSmileyTextToId = null;

    /**
     * Alternating pairs: an emoticon text, then its numeric id as a string, so the length must
     * stay even. A text listed more than once maps to the id of its last listing.
     */
    private final String[] mSmileyArrays = {
            "[微笑]",
            "325",
            "[大笑]",
            "326",
            "[不开心]",
            "327",
            "[哭]",
            "328",
            "[雷劈]",
            "329",
            "[生气]",
            "330",
            "[害羞]",
            "331",
            "[汗]",
            "332",
            "[抓狂]",
            "333",
            "[坏笑]",
            "334",
            "[强]",
            "335",
            "[酷]",
            "336",
            "[萌]",
            "337",
            "[愁]",
            "338",
            "[色]",
            "339",
            "[惊吓]",
            "340",
            "[吐]",
            "341",
            "[调皮]",
            "342",
            "[抱抱]",
            "343",
            "[玫瑰]",
            "344",
            "[疑问]",
            "345",
            "[弱]",
            "346",
            "[便便]",
            "347",
            "[喜欢]",
            "324",
            "[闭上嘴]",
            "349",
            "[吃货]",
            "350",
            "[吃惊]",
            "351",
            "[臭美]",
            "352",
            "[打针]",
            "353",
            "[哈哈笑]",
            "354",
            "[黑眼圈]",
            "355",
            "[花心]",
            "356",
            "[加油]",
            "357",
            "[狂汗]",
            "358",
            "[泪]",
            "359",
            "[咪咪笑]",
            "360",
            "[喷火]",
            "361",
            "[偷着乐]",
            "362",
            "[吐舌头]",
            "363",
            "[吐血]",
            "364",
            "[委屈]",
            "365",
            "[狂晕]",
            "366",
            "[狂赞]",
            "367",
            "[肿么办]",
            "368",
            "[喜欢]",
            "324",
            "[闭嘴]",
            "301",
            "[大怒]",
            "302",
            "[倒霉]",
            "303",
            "[发财]",
            "304",
            "[发呆]",
            "305",
            "[尴尬]",
            "306",
            "[怀疑]",
            "309",
            "[纠结]",
            "311",
            "[流泪]",
            "313",
            "[亲亲]",
            "314",
            "[傻笑]",
            "316",
            "[睡觉]",
            "317",
            "[无聊]",
            "319",
            "[享受]",
            "320",
            "[郁闷]",
            "322",
            "[晕]",
            "323",
            "[喜欢]",
            "324",
            "[蓝星星]",
            "101",
            "[绿星星]",
            "102",
            "[黄星星]",
            "103",
            "[粉星星]",
            "104",
            "[紫星星]",
            "105",
            "[蓝月亮]",
            "201",
            "[绿月亮]",
            "202",
            "[黄月亮]",
            "203",
            "[粉月亮]",
            "204",
            "[紫月亮]",
            "205",
            "[蓝太阳]",
            "601",
            "[绿太阳]",
            "602",
            "[黄太阳]",
            "603",
            "[粉太阳]",
            "604",
            "[紫太阳]",
            "605",
            "[蓝钻石]",
            "401",
            "[绿钻石]",
            "402",
            "[黄钻石]",
            "403",
            "[粉钻石]",
            "404",
            "[紫钻石]",
            "405",
            "[蓝皇冠]",
            "501",
            "[绿皇冠]",
            "502",
            "[黄皇冠]",
            "503",
            "[粉皇冠]",
            "504",
            "[紫皇冠]",
            "505"
            
    };

    private int[] mSmileyIds = null;

    private String[] mSmileyTexts = null;

    private static ExParser sInstance = null;

    /**
     * initSmileyIds must run first, because both the pattern and the map read the arrays it fills.
     */
    private ExParser(Context context) {
        mContext = context;
        initSmileyIds();
        mPattern = buildPattern();
        mSmileyTextToId = buildSmileyRes();
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static ExParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExParser(context);
        }

        return sInstance;
    }

    // Init facial expressions.
    private void initSmileyIds() {
        // Entry i*2 holds the text of pair i and entry i*2+1 holds its id.
        int numGroups = mSmileyArrays.length / 2;
        mSmileyIds = new int[numGroups];
        mSmileyTexts = new String[numGroups];

        for (int i = 0; i < mSmileyArrays.length / 2; i++) {
            mSmileyTexts[i] = mSmileyArrays[i * 2];
            mSmileyIds[i] = Integer.parseInt(mSmileyArrays[i * 2 + 1]);
        }
    }

    public int[] getSmileyIDs() {
        return mSmileyIds;
    }

    /**
     * Example: id 325 looks up R.drawable.ex325; an id with no such field yields -1.
     */
    public int getSmileyResourceId(int smileyId) {
        String idString="ex" + Integer.toString(smileyId);
        return getResId(idString, mContext, R.drawable.class);
    }

    /**
     * Reads the static int field of that name from the given class; the object passed to getInt is
     * ignored for a static field. Any failure prints the trace and returns -1.
     */
    private static int getResId(String variableName, Context context, Class<?> c) {
        int i;

        try {
            Field idField = c.getDeclaredField(variableName);
            i = idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        }

        return i;
    }


    public String[] getSmileyTexts() {
        return mSmileyTexts;
    }

    /**
     * Resolves the id the same way addSmileySpans does, then loads the drawable through the stored
     * context.
     */
    Drawable getSmileyDrawable(int id) {
        return mContext.getResources().getDrawable(getSmileyResourceId(id));
    }


    /**
     * Capacity is the pair count; a repeated text simply overwrites its earlier entry.
     */
    private HashMap<String, Integer> buildSmileyRes() {
        HashMap<String, Integer> map = new HashMap<String, Integer>(mSmileyIds.length);
        for (int i = 0; i < mSmileyIds.length; i++) {
        	
            map.put(mSmileyTexts[i], mSmileyIds[i]);
        }
        return map;
    }


    /**
     * Pattern.quote is needed because square brackets are regex metacharacters. The loop leaves a
     * trailing bar, which the replace turns into the closing parenthesis, giving a group of quoted
     * alternatives such as \Q[微笑]\E|\Q[大笑]\E.
     */
    private Pattern buildPattern() {
        StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);

        patternString.append('(');
        for (String s : mSmileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }

        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }


    /**
     * Null becomes empty text. Each match gets a bottom-aligned image span over exactly its
     * characters, and the map lookup finds every match because the pattern is built from the same
     * texts. The span covers the text rather than removing it, so the returned string keeps all
     * its characters.
     */
    public Spannable addSmileySpans(CharSequence text) {
    	if( text == null ) text = "";
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            int smileyId = mSmileyTextToId.get(matcher.group());
            spBuilder.setSpan(new ImageSpan(mContext, getSmileyResourceId(smileyId), ImageSpan.ALIGN_BOTTOM), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spBuilder;
    }
    /**
     * 在文本前加上一个图片占位符
     */
    public Spannable drawSpan(CharSequence text, int resId) {
    	if( text == null ) text = "";
        // One extra character is prepended so that the image span on range 0 to 1 has a character
        // to cover; the result is one character longer than the input.
        SpannableStringBuilder spBuilder = new SpannableStringBuilder("夜"+text);
        spBuilder.setSpan(new ImageSpan(mContext, resId, ImageSpan.ALIGN_BOTTOM),0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spBuilder;
    }

    /**
     * 全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // 12288 is the full-width space and becomes an ASCII space. Full-width forms 65281 to
            // 65374 shift down by 65248 to ASCII 33 to 126; for example 65313 becomes 65, which is
            // A.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
