/*
 * Runs a Timer that ticks once a second. Whenever the time string from TimeUtils.getAlarmTime
 * equals the time of an enabled TimeBean, it posts StartLockBean(true) on the default EventBus.
 * startTimerAlarm first cancels any earlier timer and then takes a snapshot of the enabled times
 * from the database, so later edits apply only on the next start. cancelTimer stops the task and
 * the timer and clears both.
 */
package com.telvalix.xzmonelock.Util;

import com.telvalix.xzmonelock.AD.StartLockBean;
import com.telvalix.xzmonelock.Bean.TimeBean;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AlarmUtil {
    private static Timer timer;
    private static TimerTask timerTask;
    private static Set<String> timeSet;

    public static void startTimerAlarm() {
        try {
            cancelTimer();
            timer = new Timer();
            List<TimeBean> timeBeanList = TimeBeanSqlUtil.getInstance().searchAll();
            timeSet = new HashSet<>();
            // Disabled entries are left out, and duplicate times merge into one set entry.
            for (TimeBean timeBean : timeBeanList) {
                if (timeBean.getEnable())
                    timeSet.add(timeBean.getTime());
            }
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    String time = TimeUtils.getAlarmTime();
                    // The match is exact string equality against the stored time values.
                    if (timeSet.contains(time)) {
                        EventBus.getDefault().post(new StartLockBean(true));
                    }
                }
            };
            // The first check runs after 1000 ms, then every 1000 ms.
            timer.schedule(timerTask, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelTimer() {
        try {
            if (timerTask != null) {
                // The task is cancelled before its timer, and both are nulled so the next start
                // builds fresh ones.
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
