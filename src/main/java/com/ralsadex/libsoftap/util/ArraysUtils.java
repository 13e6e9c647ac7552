/*
 * Merges an incoming list into an existing one, using a caller-supplied comparator to decide which
 * items match, and returns a new list without changing either argument.
 */
package com.ralsadex.libsoftap.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ArraysUtils {

    /**
     * 比较两个集合 看看列表中是否存在相同的uid 如果相同就替换 如果不相同就新增 前提集合中的项目必须有实现关系映射的字段 listObj中必须有实现唯一标识的字段（即列表对象）
     */
    public static <T> List<T> insertOrUpdate(List<T> gridData, List<T> input, Comparator<T> comparator) {
        // Any null argument gives null, not an empty list.
        if (null == gridData || null == input || null == comparator) {
            return null;
        }
        List<T> gridDataTemp = new ArrayList<>(gridData);
        List<T> inputTemp = new ArrayList<>(input);
        List<T> listDevices = new ArrayList<>();
        // A matched slot takes the input item, and the last match wins if several inputs match one
        // slot; matched inputs leave inputTemp through equals, so leftovers are appended after the
        // existing items in input order.
        for (int j = 0; j < gridData.size(); j++) {
            T listObj = gridData.get(j);
            for (T in : input) {
                if (comparator.compare(listObj, in) == 0) {
                    gridDataTemp.set(j, in); // 刷新单个数据
                    inputTemp.remove(in); // 取出重复项，防止后面添加会重复进去
                }
            }
        }
        listDevices.addAll(gridDataTemp);
        listDevices.addAll(inputTemp); // 新的设备待发现
        return listDevices;
    }

}
