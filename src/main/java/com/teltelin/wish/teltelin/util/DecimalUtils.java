/*
 * Formats amounts stored in hundredths as strings with exactly two decimals. Also formats a count
 * of seconds as hours, minutes and seconds with Chinese unit characters. Each money formatter logs
 * its result.
 */
package com.teltelin.wish.teltelin.util;

import java.text.DecimalFormat;

public class DecimalUtils {
    private static final String TAG="DecimalUtils";

    public static String transform(int money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The cast to float makes the division fractional, so 150 becomes 1.5 and formats as
        // "1.50" instead of integer 1.
        String p = decimalFormat.format((float)money / 100);//format 返回的是字符串
        LogUtil.d(TAG," resultStr="+p);
        return p;
    }

    public static String transform(float money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(money / 100);//format 返回的是字符串
        LogUtil.d(TAG," resultStr="+p);
        return p;
    }

    public static String transform(long money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The long also passes through float before formatting.
        String p = decimalFormat.format((float)money / 100);//format 返回的是字符串
        LogUtil.d(TAG," resultStr="+p);
        return p;
    }

    /*
     * 功能描述: 时分秒显示格式转换
     *
     */
    public static String getSecondTime(long time) {
        // Example: 3725 gives 62 minutes and 5 seconds, which becomes 1 hour and 2 minutes, so the
        // result is "1时2分5秒". 125 gives "2分5秒". Hours appear only from 3600 seconds up.
        long minute = time / 60;
        long sec = time % 60;
        if (minute >= 60) {
            long hour = minute / 60;
            minute = minute % 60;
            return hour + "时" + minute + "分" + sec + "秒";
        } else {
            return minute + "分" + sec+"秒";
        }
    }
}
