/*
 * Checks formatTime when the buffer already holds a prefix. 0 gives seconds only, 125 leaves out
 * the zero hours, 3600 leaves out zero minutes and seconds, and 3725 shows all three units in
 * order.
 */
package com.baidu.naviapi.open;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    private static String format(int seconds) {
        StringBuffer out = new StringBuffer("用时");
        StringUtils.formatTime(seconds, StringUtils.UnitLangEnum.ZH, out);
        return out.toString();
    }

    @Test
    public void formatTimeAppendsEachNonZeroUnitInOrder() {
        assertEquals("用时0秒", format(0));
        assertEquals("用时2分钟5秒", format(125));
        assertEquals("用时1小时", format(3600));
        assertEquals("用时1小时2分钟5秒", format(3725));
    }
}
