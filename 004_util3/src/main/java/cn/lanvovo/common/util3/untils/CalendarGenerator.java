/*
 * Produces a run of consecutive dates. It holds one Calendar, and each call to next() moves it
 * forward a day and returns it.
 */
package cn.lanvovo.common.util3.untils;

import java.util.Calendar;

/**
 * 日历类型 数据生成器
 * **/
public class CalendarGenerator implements Generator<Calendar> {
    private Class[] types = {Calendar.class};
    private Calendar initCalendar ;

    public CalendarGenerator(Calendar initCalendar) {
        this.initCalendar = initCalendar;
    }
    public CalendarGenerator() {
        // Starts from the current time, so the first next() gives tomorrow.
        this.initCalendar = Calendar.getInstance();
    }

    @Override
    public Calendar next() {
        initCalendar.add(Calendar.DAY_OF_WEEK, 1);
        // The same mutable instance is returned every time, so earlier results move forward too.
        return initCalendar;
    }

    public Calendar getInitCalendar() {
        return initCalendar;
    }

    public void setInitCalendar(Calendar initCalendar) {
        this.initCalendar = initCalendar;
    }
}
