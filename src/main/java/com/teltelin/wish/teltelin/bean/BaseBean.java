/*
 * Common code and msg fields; response classes that extend it add their own datas. toString prints
 * only these two, so subclass data does not show up in logs.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 所有接口返回的公共部分: code 为 1 表示成功, msg 为服务端提示信息。
 * 带数据的返回实体继承本类并加上 datas。
 */
public class BaseBean {

    /**
     * code : 1
     * msg : 成功
     */

    protected int code;
    protected String msg;

    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
