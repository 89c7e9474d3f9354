/*
 * Turns a count of seconds into hours, minutes and seconds, each followed by the unit word of the
 * chosen language. The result is appended to a StringBuffer the caller owns, so any prefix already
 * in it is kept.
 */
package com.baidu.naviapi.open;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 时间单位的语言
     */
    public enum UnitLangEnum {
        ZH("小时", "分钟", "秒");

        public final String hour;
        public final String minute;
        public final String second;

        UnitLangEnum(String hour, String minute, String second) {
            this.hour = hour;
            this.minute = minute;
            this.second = second;
        }
    }

    /**
     * Appends each non-zero unit in order, e.g. 3725 gives "1小时2分钟5秒"; 0 gives "0秒".
     */
    public static void formatTime(int seconds, UnitLangEnum lang, StringBuffer out) {
        // Integer division, so 3725 gives hours 1, minutes 125 / 60 = 2 and rest 5.
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            out.append(hours).append(lang.hour);
        }
        if (minutes > 0) {
            out.append(minutes).append(lang.minute);
        }
        // Seconds are also written when the whole input is 0, so the output is never empty. A
        // negative input such as -5 gives hours 0, minutes 0 and rest -5, so nothing is appended.
        if (rest > 0 || seconds == 0) {
            out.append(rest).append(lang.second);
        }
    }
}
