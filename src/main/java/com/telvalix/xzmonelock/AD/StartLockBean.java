/*
 * Event carrying a single flag; the floating button posts it on the EventBus to request a screen
 * lock.
 */
package com.telvalix.xzmonelock.AD;

/**
 * 锁屏事件
 */
public class StartLockBean {
    private boolean lock;

    public StartLockBean(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }
}
