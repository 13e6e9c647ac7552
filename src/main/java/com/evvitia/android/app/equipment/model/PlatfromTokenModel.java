/*
 * Holds a list of token entries, each pairing a long user id with a token string and a flag
 * string; setters store and getters return values unchanged, with no lookup, matching or
 * validation.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.List;

public class PlatfromTokenModel extends BaseModel{


    /**
     * Stays null until setTokenList is called; getTokenList returns this same list reference, not
     * a copy.
     */
    private List<TokenListBean> tokenList;

    public List<TokenListBean> getTokenList() {
        return tokenList;
    }

    public void setTokenList(List<TokenListBean> tokenList) {
        this.tokenList = tokenList;
    }

    public static class TokenListBean {

        private String ecologicalFlag;
        private String funToken;
        /**
         * Primitive long, so an entry whose id was never set reads 0, not null.
         */
        private long userId;

        public String getEcologicalFlag() {
            return ecologicalFlag;
        }

        public void setEcologicalFlag(String ecologicalFlag) {
            this.ecologicalFlag = ecologicalFlag;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getFunToken() {
            return funToken;
        }

        public void setFunToken(String funToken) {
            this.funToken = funToken;
        }
    }


}
