/*
 * Holds a token response, with public fields named exactly like the keys in the sample. expires_in
 * is an int, so it reads 0 when unset, and toString prints every field.
 */
package com.teltelin.wish.teltelin.bean;

public class WxTokenBean {


    /**
     * access_token : ACCESS_TOKEN_PLACEHOLDER
     * expires_in : 7200
     * scope : all
     */

    public String access_token;
    public int expires_in;
    public String scope;
    public String openid;
    public String unionid;

    @Override
    public String toString() {
        return "WxTokenBean{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
