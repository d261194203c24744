/*
 * Orders City entries by their pinyin, ignoring case, so entries sharing a first letter sit
 * together.
 */
package com.example.user.ddkd.utils;

import com.example.user.ddkd.bean.City;

import java.util.Comparator;

/**
 * 按拼音排序学校，同一首字母的学校排在一起。
 */
public class PinyinComparator implements Comparator<City> {

    @Override
    public int compare(City o1, City o2) {
        return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
    }
}
