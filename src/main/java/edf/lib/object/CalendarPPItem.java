package edf.lib.object;

/**
 * One day cell of the PP calendar. type: 0 PP1 day, 1 white, 2 PP2 day, 3 grey (see
 * PPManager and CalendarSignalPPAdapter). month is 1-based.
 */
public class CalendarPPItem implements java.io.Serializable {

    public int type;
    public int day;
    public int month;
    public int year;

    public CalendarPPItem(int type, int day, int month, int year) {
        this.type = type;
        this.day = day;
        this.month = month;
        this.year = year;
    }
}
