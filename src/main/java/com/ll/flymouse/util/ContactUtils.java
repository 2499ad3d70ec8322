/*
 * Reads every phone entry from the system contacts provider into ContactInfo records sorted for an
 * A-Z index. Each record gets a number with spaces, hyphens and the +86 prefix removed, plus an
 * uppercase first letter. Latin names use their first letter directly, and Chinese names get
 * theirs through pinyin4j. The sort groups the records by that letter and puts "#" last.
 */
package com.ll.flymouse.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ll.flymouse.model.ContactInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 读取通讯录
 */
public class ContactUtils {

    /**
     * 所有联系人（姓名+号码），按首字母 A-Z 分组，非字母开头的归到 "#" 放在最后。
     * 没有通讯录权限时返回空列表，不会返回 null
     */
    public static List<ContactInfo> getAllContacts(Context context) {
        List<ContactInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Queries the phone data table, so a contact with several numbers yields one record
            // per number.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContactInfo info = new ContactInfo();
                info.name = cursor.getString(0) == null ? "" : cursor.getString(0);
                // Spaces and hyphens are stripped before the prefix check, e.g. "+86 10-1234"
                // becomes "+86101234" and then "101234".
                info.phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
                if (info.phone.startsWith("+86")) {
                    info.phone = info.phone.substring(3);
                }
                info.firstLetter = getFirstLetter(info.name);
                list.add(info);
            }
        } catch (SecurityException e) {
            // A missing contacts permission throws from the query, so the list stays empty and is
            // still sorted and returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // 稳定排序：同一字母内保持通讯录原有顺序
        Collections.sort(list, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo a, ContactInfo b) {
                if (a.firstLetter.equals(b.firstLetter)) {
                    return 0;
                }
                // "#" sorts after every letter and the rest compare alphabetically, e.g. B, then
                // W, then #.
                if (a.firstLetter.equals("#")) {
                    return 1;
                }
                if (b.firstLetter.equals("#")) {
                    return -1;
                }
                return a.firstLetter.compareTo(b.firstLetter);
            }
        });
        return list;
    }

    /**
     * 姓名首字的拼音首字母（大写），取不到时为 "#"
     */
    private static String getFirstLetter(String name) {
        // Leading spaces are trimmed so the first visible character decides the letter; an
        // all-blank name maps to "#".
        String s = name.trim();
        if (s.length() == 0) {
            return "#";
        }
        char c = s.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        // pinyin4j returns null for characters that are not Chinese, such as digits or symbols;
        // for a character with several readings only the first one is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
            char p = Character.toUpperCase(pinyin[0].charAt(0));
            // Skips readings that do not start with a Latin letter, so the result is always A-Z or
            // "#".
            if (p >= 'A' && p <= 'Z') {
                return String.valueOf(p);
            }
        }
        return "#";
    }
}
