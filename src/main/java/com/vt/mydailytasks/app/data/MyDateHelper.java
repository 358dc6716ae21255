package com.vt.mydailytasks.app.data;

/**
 * Klasse um Zeitangaben aus der DB umzurechnen
 */
public class MyDateHelper {

    /**
     * Returnt die Minuten der Uhrzeit die in der DB als Zahl (ohne : ) gespeichert ist.
     * Eine mögliche Lösung wäre alternativ die Uhrzeit und die Minuten separat zu speichern.
     *
     * @param Alarm Uhrzeit die in der DB gespeichert wurde z.B.
     *              09Uhr43 = 943 oder 10Uhr00 = 1000
     * @return Minuten (Integer)
     */
    public static int getMinutesFromAlarmZeit(int Alarm) {
        // Splits the decimal digits of HHMM: 943 gives minute 43 and 1000 gives minute 0.
        String sTime = Alarm + ""; // Aus Int einen String machen
        int m = 0;
        // Before 01:00 the number has one or two digits (0030 = 30), so it is the minutes itself.
        // Any other value, such as -1, returns 0 minutes.
        if (Alarm >= 0 && Alarm < 100) {
            m = Alarm;
        }
        else if (sTime.length() == 3) {
            m = Integer.parseInt(sTime.substring(1, 3));
        }
        else if (sTime.length() == 4) {
            m = Integer.parseInt(sTime.substring(2, 4));
        }

        return m;
    }

    /**
     * Returnt die Stunde (z.B. 09Uhr43 wenn da 9 oder 21Uhr00 wenn 21 - 24h Format) der Uhrzeit die in der DB als Zahl (ohne : ) gespeichert ist.
     * Eine mögliche Lösung wäre alternativ die Uhrzeit und die Minuten separat zu speichern.
     *
     * @param Alarm Uhrzeit die in der DB gespeichert wurde z.B.
     *              09Uhr43 = 943 oder 10Uhr00 = 1000
     * @return Stunde (Integer)
     */
    public static int getHoursFromAlarmZeit(int Alarm) {
        String sTime = Alarm + ""; // Aus Int einen String machen
        int h = 0;
        // Same rule applies to hours: 2145 gives 21 and 943 gives 9. Values with fewer than three
        // digits give 0.
        if (sTime.length() == 3) {
            h = Integer.parseInt(sTime.substring(0, 1));
        }
        else if (sTime.length() == 4) {
            h = Integer.parseInt(sTime.substring(0, 2));
        }

        return h;
    }
}
