/*
 * Maps integer status and type codes onto the label text of a TextView and, for statuses, its text
 * color. Each method is a single when over the code: a matching branch writes a fixed Chinese
 * label and, except in setOrderType, looks up one of three color resources through the given
 * Context. The methods keep no state and return nothing; the caller passes in the view to change.
 * The same number means different things in each method, so the caller must pick the method that
 * matches the kind of record being shown.
 */
package com.teltelin.wish.teltelin.util

import android.content.Context
import android.widget.TextView

import com.teltelin.wish.teltelin.R

class DictionaryUtil {
    companion object {
        /**
         * Covers codes -1 through 10. A code with no branch writes nothing, so the view keeps its
         * previous text and color; in a reused list row, that is the previous row's label. The
         * Context is used only to resolve color resources via resources.getColor(int).
         */
        fun setOrderStatus(context: Context, status: Int, textView: TextView){
            when (status){
                -1 -> {
                    // -1 is the only negative code. It shows "准备中" (in preparation) in red, the
                    // same color as codes 0, 1, 2, 5, 7 and 9.
                    textView.text = "准备中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                0 -> {
                    textView.text = "进行中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                1 -> {
                    textView.text = "待支付"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                2 -> {
                    textView.text = "支付中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                3 -> {
                    textView.text = "支付取消"
                    // Codes 3 and 6 are the only grey ones in this method. Codes 4, 8 and 10 are
                    // blue_32b4c2, and every other code is red.
                    textView.setTextColor(context.resources.getColor(R.color.black_999999))
                }

                4 -> {
                    textView.text = "待辅导"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                5 -> {  //退款中
                    textView.text = "退款中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                6 -> {  //退款完成
                    textView.text = "退款完成"
                    textView.setTextColor(context.resources.getColor(R.color.black_999999))
                }
                7 -> {  //退款失败
                    textView.text = "退款失败"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                8 -> {
                    textView.text = "订单完成"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                9 -> {
                    textView.text = "订单异常"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                10 -> {
                    textView.text = "评价完成"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
            }
        }
        /**
         * Sets only the text. No color is written and no Context is needed, so the view keeps its
         * current color. Codes 1 to 4 are handled and any other code leaves the text as it was;
         * for example, type 2 shows "线上视频提问" (online video question).
         */
        fun setOrderType(type: Int, textView: TextView){
            when (type){
                1 -> {
                    textView.text = "线上免费提问"
                }
                2 -> {
                    textView.text = "线上视频提问"
                }
                3 -> {
                    textView.text = "线上家教视频"
                }
                4 -> {
                    textView.text = "线下家教预约"
                }
            }
        }
        /**
         * Codes 1 to 14, with a meaning of their own. For example, status 1 here shows "待接通"
         * (waiting to connect) in red, while setOrderStatus shows "待支付" (awaiting payment) for the
         * same 1. As elsewhere, an unlisted code leaves the view untouched.
         */
        fun setQuestionStatus(context: Context, status: Int, textView: TextView){
            when (status){
                1 -> {
                    textView.text = "待接通"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                2 -> {
                    textView.text = "通话中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                3 -> {
                    textView.text = "接通超时"
                    textView.setTextColor(context.resources.getColor(R.color.black_999999))
                }

                4 -> {
                    // Code 4 combines call ended and awaiting payment and is shown in blue. Code 5
                    // is awaiting payment alone and is shown in red.
                    textView.text = "通话结束，待支付"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                5 -> {
                    textView.text = "待支付 "
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                6 -> {
                    textView.text = "支付完成"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                7 -> {
                    textView.text = "支付失败"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                8 -> {
                    textView.text = "待评价"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                9 -> {
                    textView.text = "评价完成"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                10 -> {
                    // Code 10 reads as order cancelled (complaint unpaid or call shorter than one
                    // minute), so this one label covers both conditions.
                    textView.text = "订单取消(投诉未支付或通话小于1分钟)"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                11 -> {
                    textView.text = "订单退款中"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                12 -> {
                    textView.text = "订单退款完成"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                13 -> {  //退款失败
                    textView.text = "订单退款失败"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                14 -> {
                    textView.text = " 订单异常"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
            }
        }

        /**
         * Codes 1 to 12 for the online question flow. The labels move through payment, dialing,
         * refund and review: for example, status 5 shows waiting to dial (payment succeeded) in
         * red, and 11 shows dialing ended (awaiting review) in blue. Codes 1 and 2 share red with
         * most codes here, and 3 is the only grey one.
         */
        fun setOnlineQuestionStatus(context: Context, status: Int, textView: TextView){
            when (status){
                1 -> {
                    textView.text = "待支付"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                2 -> {
                    textView.text = "已取消"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                3 -> {
                    textView.text = "支付中"
                    textView.setTextColor(context.resources.getColor(R.color.black_999999))
                }

                4 -> {
                    textView.text = "支付失败"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                5 -> {
                    // Codes 5 and 6 both carry a bracketed note: 5 says payment succeeded, and 6
                    // says dialing was cancelled and a refund is pending.
                    textView.text = "待拨打（支付成功） "
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                6 -> {
                    textView.text = "拨打取消（待退款）"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                7 -> {  //退款中
                    textView.text = "退款中"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                8 -> {
                    textView.text = "退款成功"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                9 -> {  //退款失败
                    textView.text = "退款失败"
                    textView.setTextColor(context.resources.getColor(R.color.red_ff5454))
                }
                10 -> {
                    textView.text = "拨打中"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                11 -> {
                    textView.text = "拨打结束（待评价）"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
                12 -> {
                    textView.text = "订单完成（评价完成）"
                    textView.setTextColor(context.resources.getColor(R.color.blue_32b4c2))
                }
            }
        }

    }
}
