package com.teltelin.wish.teltelin.bean;

/**
 * 图片名 / 上传凭证 及 修改头像 接口的返回。
 * 目前没有代码读取其中的数据, 只用到 code 和 msg。
 */
public class ImageTokenBean extends BaseBean {
}
