/*
 * Describes one delivery day: its key, number, text, date, whether it is today, and the
 * DeliverySlotTime entries offered on it. It also carries a flag for whether it is the first
 * selected day.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliverySlot implements Serializable {

    private String Key = "";
    /**
     * Public as well as reachable through getDayNumber and setDayNumber, so code may change it
     * directly without the setter.
     */
    public int DayNumber = 0;
    private String DayText = "";
    private String DayDate = "";
    private boolean IsToday = false;
    /**
     * Public and starts as an empty list. getTimeSlot returns this live list, so changes made
     * through it alter this day. setTimeSlot replaces the reference without copying, and
     * setTimeSlot(null) leaves it null.
     */
    public List<DeliverySlotTime> TimeSlot = new ArrayList<>();
    private boolean isFirstSelected = false;

    public String getDayDate() {
        return DayDate;
    }

    public int getDayNumber() {
        return DayNumber;
    }

    public String getDayText() {
        return DayText;
    }

    public String getKey() {
        return Key;
    }

    public List<DeliverySlotTime> getTimeSlot() {
        return TimeSlot;
    }

    public boolean isFirstSelected() {
        return isFirstSelected;
    }

    public boolean isToday() {
        return IsToday;
    }

    public void setDayDate(String dayDate) {
        DayDate = dayDate;
    }

    public void setDayNumber(int dayNumber) {
        DayNumber = dayNumber;
    }

    public void setDayText(String dayText) {
        DayText = dayText;
    }

    public void setFirstSelected(boolean firstSelected) {
        isFirstSelected = firstSelected;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setTimeSlot(List<DeliverySlotTime> timeSlot) {
        TimeSlot = timeSlot;
    }

    public void setToday(boolean today) {
        IsToday = today;
    }
}
