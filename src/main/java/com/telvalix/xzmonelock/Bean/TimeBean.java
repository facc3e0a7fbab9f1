/*
 * One scheduled lock time as stored in the TimeBean table. id is the row key, time is the text
 * compared with the clock, and enable says whether the entry is active.
 */
package com.telvalix.xzmonelock.Bean;

/**
 * 定时锁屏时间，time 为 "HH:mm:ss"（秒为 00）
 */
public class TimeBean {
    private int id;
    private String time;
    private boolean enable;

    public TimeBean(int id, String time, boolean enable) {
        this.id = id;
        this.time = time;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * enable is the only field that can change after construction. TimeBeanSqlUtil.update writes
     * it back by id.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
