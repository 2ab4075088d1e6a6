/*
 * Converts each Chinese character to its pinyin reading, in lower case and without tones, and
 * keeps every other character as it is. The first letter of this is used to group shops.
 */
package com.telrano.touch.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * Returns the string with each Chinese character as its pinyin (lower case, no tones); other
     * characters are kept.
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder output = new StringBuilder();
        try {
            for (char c : inputString.toCharArray()) {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // A character with several readings uses only the first. Non-Chinese characters
                // get no readings, so "8号" becomes "8hao".
                output.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // On a format exception the text converted so far is returned.
            e.printStackTrace();
        }
        return output.toString();
    }
}
