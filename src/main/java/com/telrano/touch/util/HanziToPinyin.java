package com.telrano.touch.util;

public class HanziToPinyin {
    /**
     * The upper-case first letter of the name's pinyin, or "#" when it is not A to Z.
     */
    public static String getPinYinFirst(String name) {
        String first = PinyinUtil.getPingYin(name).substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }
}
