/*
 * Describes one titled group of camera setting rows; each row carries its title, a switch state
 * and whether to show a next-level arrow with leading text. The flags are strings, so test them
 * against "1" rather than treating them as booleans.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.List;

/**
 * 萤石摄像头设置：一组设置项（标题 + 列表）
 */
public class YSYPlaySetModel extends BaseModel {

    private String title;
    private List<YSYPlaySetBean> setDicList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<YSYPlaySetBean> getSetDicList() {
        return setDicList;
    }

    public void setSetDicList(List<YSYPlaySetBean> setDicList) {
        this.setDicList = setDicList;
    }

    /**
     * A static nested class, so it can be created without an enclosing YSYPlaySetModel, which a
     * JSON parser needs.
     */
    public static class YSYPlaySetBean {

        private String title;
        /**
         * Any value other than "1", including null, is not the open state under the note's rule.
         */
        private String isOpen;//开关 1：打开
        /**
         * Uses the same string convention as isOpen.
         */
        private String isNext;//1：显示下一级箭头
        private String nextText;//箭头前文字

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getIsNext() {
            return isNext;
        }

        public void setIsNext(String isNext) {
            this.isNext = isNext;
        }

        public String getNextText() {
            return nextText;
        }

        public void setNextText(String nextText) {
            this.nextText = nextText;
        }
    }
}
