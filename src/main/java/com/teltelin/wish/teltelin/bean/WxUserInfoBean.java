package com.teltelin.wish.teltelin.bean;

/**
 * 微信 sns/userinfo 返回的用户信息, 字段名与返回的 key 相同
 */
public class WxUserInfoBean {

    /**
     * openid : OPENID
     * nickname : NICKNAME
     * headimgurl : 头像地址
     * unionid : UNIONID
     */

    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;

    @Override
    public String toString() {
        return "WxUserInfoBean{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
