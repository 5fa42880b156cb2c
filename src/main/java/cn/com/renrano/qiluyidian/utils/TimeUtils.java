/*
 * Turns millisecond timestamps and date strings into display text: relative phrases for past or
 * future moments, and fixed formats for topics, notifications and payment stamps. Relative phrases
 * show only the largest non-zero unit among days, hours, minutes and seconds; fromToday uses a
 * coarser rule. Every SimpleDateFormat here uses the default time zone and locale.
 */
package cn.com.renrano.qiluyidian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 获取距离当前的时间，结果如：5分钟前，3小时前，2天前
     * @param os
     * @return
     */
    public static String getPassedTime(String os) {
        String pastCreatTime = "";
        // Input that CommonUtil.isEmpty accepts returns an empty string; any other text must parse
        // as a long, or Long.parseLong throws.
        if (CommonUtil.isEmpty(os)) {
            return pastCreatTime;
        }
        Date startDate = new Date(Long.parseLong(os));
        Date endDate = new Date(System.currentTimeMillis());

        // Each unit is the remainder left after the larger unit. For a 3,725,000 ms gap, sec = 5,
        // min = 2, hour = 1 and day = 0, so the result is 1小时前.
        long diff = endDate.getTime() - startDate.getTime();
        long sec = diff / 1000 % 60;
        long min = diff / (60 * 1000) % 60;
        long hour = diff / (60 * 60 * 1000) % 24;
        long day = diff / (24 * 60 * 60 * 1000);


        Long lday = new Long(day);
        Long lhour = new Long(hour);
        Long lmin = new Long(min);

        Long lsecond = new Long(sec);
        int pastDay = lday.intValue();
        int pastHour = lhour.intValue();
        int pastMin = lmin.intValue();
        int pastSec = lsecond.intValue();

        // Only the largest non-zero unit is shown, so 1 day 23 hours still reads 1天前, and a gap
        // under one second reads 0秒前.
        if (pastDay > 0)
            pastCreatTime = Integer.toString(pastDay) + "天前";
        else if (pastHour > 0) {
            pastCreatTime = Integer.toString(pastHour) + "小时前";
        } else if (pastMin > 0) {
            pastCreatTime = Integer.toString(pastMin) + "分钟前";
        } else {
            pastCreatTime = Integer.toString(pastSec) + "秒" + "前";
        }

        return pastCreatTime;
    }


    /**
     * 获取距离当前的时间，结果如：5分钟后，3小时后，2天后
     * @param os
     * @return
     */
    public static String getToNowTime(String os) {
        String differentTime = "";

        // Same breakdown as getPassedTime with the order reversed, so os is expected to be a
        // future timestamp; os must be a numeric string, or Long.parseLong throws.
        Date startDate = new Date(System.currentTimeMillis());
        Date endDate = new Date(Long.parseLong(os));
        long diff = endDate.getTime() - startDate.getTime();
        long sec = diff / 1000 % 60;
        long min = diff / (60 * 1000) % 60;
        long hour = diff / (60 * 60 * 1000) % 24;
        long day = diff / (24 * 60 * 60 * 1000);


        Long lday = new Long(day);
        Long lhour = new Long(hour);
        Long lmin = new Long(min);

        Long lsecond = new Long(sec);
        int pastDay = lday.intValue();
        int pastHour = lhour.intValue();
        int pastMin = lmin.intValue();
        int pastSec = lsecond.intValue();

        if (pastDay > 0)
            differentTime = Integer.toString(pastDay) + "天后";
        else if (pastHour > 0) {
            differentTime = Integer.toString(pastHour) + "小时后";
        } else if (pastMin > 0) {
            differentTime = Integer.toString(pastMin) + "分钟后";
        } else {
            differentTime = Integer.toString(pastSec) + "秒" + "后";
        }

        return differentTime;
    }

    /**
     * 格式化话题的时间
     * @param time 毫秒时间戳
     * @return
     */
    public static String getTopicTime(String time) {
        // The result has month, day, hour and minute but no year or seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String formatTime = dateFormat.format(new Date(Long.parseLong(time)));
        return formatTime;
    }

    /**
     * 获取通知的时间
     */
    public static String getNoticationTime() {
        // Uses the current clock time only, with 24-hour hours.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        long lcc_time = System.currentTimeMillis();
        Date currentTime = new Date(lcc_time);
        String x_time = dateFormat.format(currentTime);
        return x_time;
    }

    /**
     * 获取yyyyMMddHHmmss格式时间
     */
    public static String getPaymentString() {
        // The result is 14 digits: four for the year, then two each for month, day, hour, minute
        // and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        return sdf.format(new Date());
    }

    /**
     * 获取格式化时间
     * @param dateStr
     */
    public static String fromToday(String dateStr){
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdfDate=new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdfHour=new SimpleDateFormat("HH:mm");
        Date  d =new Date();
        Date date;
        String duration="";
        long time,now,ago;
        try {
            // Null or empty input skips parsing and returns an empty string.
            if("".equals(dateStr)||dateStr==null){
            }else{
                date=sdf1.parse(dateStr);
                time=date.getTime()/1000;
                now=new Date().getTime()/1000;
                ago=(now-time);
                // ago is in whole seconds. Up to 60 gives 刚刚, and up to 3600 gives whole minutes,
                // so ago = 150 gives 2分钟前. Anything older shows month, day and time. A date in the
                // future gives a negative ago and so also reads 刚刚.
                if(ago<=60){
                    duration = "刚刚";
                }
                else if(ago<=60*60){
                    duration = ago/60+"分钟前";
                }
                else{
                    duration = sdfDate.format(date) + " " + sdfHour.format(date);
                }
            }
        } catch (ParseException e) {
            // A string that does not match yyyy-MM-dd HH:mm:ss is logged, and an empty string is
            // returned.
            e.printStackTrace();
        }
        return duration;
    }




}
