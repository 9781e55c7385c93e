package com.mi.oa.lib.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (lower case, no tones), for sorting and indexing by letter; other
 * characters are kept as they are.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of the first character of chs (the character itself when it is not Chinese).
     */
    public String convert(String chs) {
        if (chs == null || chs.isEmpty()) {
            return "";
        }
        return toPinyin(chs.charAt(0));
    }

    /**
     * The pinyin of the whole string, character by character.
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs != null) {
            for (int i = 0; i < chs.length(); i++) {
                sb.append(toPinyin(chs.charAt(i)));
            }
        }
        return sb.toString();
    }

    private String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            LogUtil.e("CharacterParser", e.toString());
        }
        return String.valueOf(c);
    }
}
