// Stand-in for the unserved library com.github.mcxtzhang:SuspensionIndexBar (IndexBar.bean.
// BaseIndexPinyinBean): a list item indexed by the pinyin of its getTarget() text, through the served
// pinyin4j. The tag is the pinyin's first letter A-Z, or "#" for anything else; the section-header
// decoration reads it as getSuspensionTag().
package com.mcxtzhang.indexlib.IndexBar.bean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public abstract class BaseIndexPinyinBean {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    // transient: kept out of Gson, which fills the subclasses from JSON.
    private transient String mPinyinOf;
    private transient String mBaseIndexPinyin;
    private transient String mBaseIndexTag;

    /** The text the item is indexed by (e.g. a name). */
    public abstract String getTarget();

    /** Upper-case pinyin of the target, each Chinese character by its first reading; other characters kept. */
    public String getBaseIndexPinyin() {
        // The pinyin and tag are worked out here on first read and again whenever the target text
        // changes, while the library leaves them to be filled in by the index bar's data helper.
        String target = getTarget() == null ? "" : getTarget();
        if (!target.equals(mPinyinOf)) {
            StringBuilder pinyin = new StringBuilder();
            for (char c : target.toCharArray()) {
                String[] readings = null;
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // cannot happen with the fixed format above
                }
                pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c).toUpperCase());
            }
            mBaseIndexPinyin = pinyin.toString();
            char first = mBaseIndexPinyin.isEmpty() ? '#' : mBaseIndexPinyin.charAt(0);
            mBaseIndexTag = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
            mPinyinOf = target;
        }
        return mBaseIndexPinyin;
    }

    /** "A" to "Z" by the pinyin's first letter, "#" otherwise. */
    public String getBaseIndexTag() {
        getBaseIndexPinyin();
        return mBaseIndexTag;
    }

    /** The section title this item falls under. */
    public String getSuspensionTag() {
        return getBaseIndexTag();
    }

    /** Every item takes part in the section titles. */
    public boolean isShowSuspension() {
        return true;
    }
}
