/*
 * Builds an upper-case pinyin string from HanziToPinyin tokens, and formats a millisecond gap as
 * "minutes ago" or "hours ago".
 */
package com.quavitix.duoli.utils;

import java.util.ArrayList;

public class LanguageConvent {

    public static String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // 类型 2 为拼音
                if (HanziToPinyin.Token.PINYIN == token.type) {
                    sb.append(token.target);
                } else {
                    // Non-pinyin tokens keep their source text.
                    sb.append(token.source);
                }
            }
        } else {
            // A null or empty token list gives "%".
            sb.append("%");
        }
        return sb.toString().toUpperCase();
    }

    public static String timeParse(long duration,long now) {
        String time = "";
        // duration minus now, in ms. For example, 5,400,000 gives 90 minutes, which is hour 1,
        // giving "1小时前". Above 24 hours the result is null, while exactly 24 hours still formats.
        long minute = (duration - now) / 1000 / 60;
        long hour = minute / 60;
        if (hour>24)return null;
        if (hour == 0){
            time = minute+"分钟前";
        } else {
            time = hour+"小时前";
        }
        return time;
    }
}
