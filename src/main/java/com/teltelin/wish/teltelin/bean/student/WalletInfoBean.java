/*
 * Wraps the account balance reply: beyond the common BaseBean fields, datas holds one int,
 * accountNum, counted in fen, so the sample 1250 displays as 12.50 once divided by 100.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 账户余额
 */
public class WalletInfoBean extends BaseBean {

    /**
     * datas : {"accountNum":1250}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        /**
         * 余额, 单位分
         */
        private int accountNum;

        public int getAccountNum() {
            return accountNum;
        }

        public void setAccountNum(int accountNum) {
            this.accountNum = accountNum;
        }
    }
}
