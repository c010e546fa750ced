/*
 * Puts the name and head pair in a nested datas object beside BaseBean's code and msg. Callers
 * reach them through getDatas().getName() and getDatas().getHead(), so datas must be present
 * first.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 融云用户信息: 昵称和头像地址
 */
public class BaseImInfoBean extends BaseBean {

    /**
     * datas : {"name":"张三","head":"头像地址"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String name;
        private String head;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
