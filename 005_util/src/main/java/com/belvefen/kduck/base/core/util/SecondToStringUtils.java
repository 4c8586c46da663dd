/*
 * Formats a count of seconds as HH:MM:SS with two-digit parts. Hours do not wrap at 24, so 3725
 * gives 01:02:05 and 90000 gives 25:00:00.
 */
package com.belvefen.kduck.base.core.util;

public class SecondToStringUtils {

    public static String toTimeStr(int seconds){
        int displaySeconds = seconds % 60;
        int displayMinutes = (seconds / 60) % 60;
        int displayHours = (seconds / 60) / 60;
        return String.format("%s:%s:%s",
                unitToStr(displayHours),
                unitToStr(displayMinutes),
                unitToStr(displaySeconds));
    }

    private static String unitToStr(int unit){
        if(unit < 10){
            return "0" + String.valueOf(unit);
        }
        return String.valueOf(unit);
    }

}
