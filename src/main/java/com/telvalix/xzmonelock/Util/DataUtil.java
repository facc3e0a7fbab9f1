/*
 * Saves the app's settings and counters in one private SharedPreferences file. Each value has a
 * static setter and getter, and both open the file by name on every call. A setter and its getter
 * must use the same key string, and the getter's default is what callers see until the setter has
 * run once. Writes use commit(), which saves to disk synchronously on the calling thread. Only a
 * few pairs check for a null context. A few getters also read the display size or call
 * TimeUtils.getTime() to build their default.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

public class DataUtil {

    /**
     * Name of the preference file that every method here opens; changing it would make each getter
     * fall back to its default, because earlier writes stay in the file under the old name.
     */
    private static final String USER_FILE = "DataUtil_1";

    /**
     * Stored under the key "setFisrtUseTwo"; that string must match the getter exactly, or reads
     * would never see this write.
     */
    public static void setFisrtUseTwo(Context context, boolean isUseTwo) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setFisrtUseTwo", isUseTwo).commit();
    }

    /**
     * Defaults to true, so a fresh install reads true until setFisrtUseTwo(context, false) has
     * been committed.
     */
    public static boolean getFisrtUseTwo(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setFisrtUseTwo", true);
    }

    public static void setShowSearch(Context context, boolean isSearch) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setShowSearch", isSearch).commit();
    }

    /**
     * Defaults to false, unlike the first-use flag, so this is true only after setShowSearch
     * stored true.
     */
    public static boolean getShowSearch(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setShowSearch", false);
    }

    public static void setShowSearchNote(Context context, boolean isSearchNote) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setShowSearchNote", isSearchNote).commit();
    }

    public static boolean getShowSearchNote(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setShowSearchNote", false);
    }

    public static void setHideGroup(Context context, boolean isShow) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setHideGroup", isShow).commit();
    }

    /**
     * Returns true when nothing has been stored yet.
     */
    public static boolean getHideGroup(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setHideGroup", true);
    }


    public static void setKnowRecord(Context context, boolean isKnowRecord) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setKnowRecord", isKnowRecord).commit();
    }

    public static boolean getKnowRecord(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setKnowRecord", false);
    }

    /**
     * Fixed fallback for getSign; toLowerCase runs once when the class loads, so the default
     * handed out is always the lowercase form of the literal.
     */
    private static String localAppedInfo = "231985E37CF25FD00266F409D089F87E".toLowerCase();

    /**
     * Returns the string stored under the key "getSign", or localAppedInfo when that key is
     * absent; no method in this class writes that key.
     */
    public static String getSign(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getString("getSign", localAppedInfo);
    }

    public static void setUserRetist(Context context, boolean isRegistered) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setUserRetist", isRegistered).commit();
    }

    /**
     * Reads the key written by setUserRetist and returns false until it has been set.
     */
    public static boolean getUserRetist(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setUserRetist", false);
    }

    /**
     * Unlike the setters above, a null context is ignored here: nothing is written and no
     * exception is thrown. The setters for the keys setLocalPay, setLocked, setLockOCR and
     * setSupportHuaWerOCR use the same guard.
     */
    public static void setGDT(Context context, boolean GDT) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("setGDT", GDT).commit();
        }
    }

    /**
     * A null context gives false, the same value as an unset key, so a caller cannot tell the two
     * cases apart.
     */
    public static boolean getGDT(Context context) {
        if (context == null)
            return false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setGDT", false);
    }

    public static void setLocalPay(Context context, boolean localPay) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("setLocalPay", localPay).commit();
        }
    }

    public static boolean getLocalPay(Context context) {
        if (context == null)
            return false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setLocalPay", false);
    }

    public static void setLocked(Context context, boolean isLocked) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("setLocked", isLocked).commit();
        }
    }

    public static boolean getLocked(Context context) {
        if (context == null)
            return false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setLocked", false);
    }

    public static void setLockOCR(Context context, boolean isOCR) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("setLockOCR", isOCR).commit();
        }
    }

    public static boolean getLockOCR(Context context) {
        if (context == null)
            return false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setLockOCR", false);
    }

    public static void setSupportHuaWerOCR(Context context, boolean isOCR) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                    Context.MODE_PRIVATE);
            mSharedPreferences.edit().putBoolean("setSupportHuaWerOCR", isOCR).commit();
        }
    }

    public static boolean getSupportHuaWerOCR(Context context) {
        if (context == null)
            return false;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setSupportHuaWerOCR", false);
    }

    /**
     * From here on there is no null check, so a null context throws NullPointerException at
     * getSharedPreferences.
     */
    public static void setDoubleLock(Context context, boolean isDoubleLock) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setDoubleLock", isDoubleLock).commit();
    }

    public static boolean getDoubleLock(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setDoubleLock", false);
    }

    public static void setFloatLock(Context context, boolean isFloatLock) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setFloatLock", isFloatLock).commit();
    }

    public static boolean getFloatLock(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setFloatLock", false);
    }

    public static void setTimeLock(Context context, boolean isTimeLock) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setTimeLock", isTimeLock).commit();
    }

    /**
     * Defaults to true, so this reads as on until setTimeLock stores false.
     */
    public static boolean getTimeLock(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setTimeLock", true);
    }

    /**
     * The key is the prefix followed by the date string, so each distinct date string keeps its
     * own counter; a null date gives the key "setAccountingNumnull". This class never removes
     * entries, so one key builds up for each date string written.
     */
    public static void setAccountingNum(Context context, String date, int num) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setAccountingNum" + date, num).commit();
    }

    /**
     * Returns 0 for a date string with no entry yet, so a count for a new date starts at zero.
     */
    public static int getAccountingNum(Context context, String date) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("setAccountingNum" + date, 0);
    }

    /**
     * Same per-date key scheme as setAccountingNum under the prefix "setOCRNum"; the two families
     * cannot collide because their keys differ in the fourth character.
     */
    public static void setOCRNum(Context context, String date, int num) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setOCRNum" + date, num).commit();
    }

    public static int getOCRNum(Context context, String date) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("setOCRNum" + date, 0);
    }

    public static void setPhoneNum(Context context, String num) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString("setPhoneNum", num).commit();
    }

    /**
     * Returns null until a number has been stored, so callers must check for null before using it.
     */
    public static String getPhoneNum(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getString("setPhoneNum", null);
    }

    public static void setDoubleHomeTime(Context context, int time) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setDoubleHomeTime", time).commit();
    }

    /**
     * Gives 300 when unset; getDoubleLauncherTime uses the same default.
     */
    public static int getDoubleHomeTime(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("setDoubleHomeTime", 300);
    }

    public static void setDoubleLauncherTime(Context context, int time) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setDoubleLauncherTime", time).commit();
    }

    public static int getDoubleLauncherTime(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("setDoubleLauncherTime", 300);
    }
    public static void setLockVibrary(Context context, boolean isVibrary) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setLockVibrary", isVibrary).commit();
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public static boolean getLockVibrary(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setLockVibrary", true);
    }

    public static void setFisrtTip(Context context, boolean isTip) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean("setFisrtTip", isTip).commit();
    }

    /**
     * Defaults to true, like the first-use flag, so this returns true until setFisrtTip stores
     * false.
     */
    public static boolean getFisrtTip(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("setFisrtTip", true);
    }

    /**
     * Writes under the key "getUserID", the same string getUserID reads; the key differs from this
     * setter's own name, so renaming either side alone would break the pair.
     */
    public static void setUserID(Context context, String userId) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString("getUserID", userId).commit();
    }

    /**
     * Returns null when no user id has been stored.
     */
    public static String getUserID(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getString("getUserID", null);
    }


    //透明度
    public static void setLockFloatAlpha(Context context, int alpha) {
        // No range check is done; whatever int is passed is stored as is.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setLockFloatAlpha", alpha).commit();
    }

    /**
     * 透明度
     */
    public static int getLockFloatAlpha(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // Gives 100 when no alpha has been stored.
        return mSharedPreferences.getInt("setLockFloatAlpha", 100);
    }

    //宽度
    public static void setLockFloatWidth(Context context, int width) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setLockFloatWidth", width).commit();
    }

    /**
     * 宽度
     */
    public static int getLockFloatWidth(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // Gives 50 when no width has been stored.
        return mSharedPreferences.getInt("setLockFloatWidth", 50);
    }


    /**
     * 位置
     */
    public static void setLocationX(Context context, int x) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // The key is "getLocationX", the same string the getter reads; setLocationY pairs with
        // "getLocationY" in the same way.
        mSharedPreferences.edit().putInt("getLocationX", x).commit();
    }

    /**
     * 位置，默认屏幕宽度的一半
     */
    public static int getLocationX(Context context) {
        // The display is queried on every call, even when a stored value exists, because the
        // default argument is computed before getInt runs.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // The default is half the current display width, truncated by the int cast: a width of
        // 1080 gives 540, and 1081 gives 540 too.
        return mSharedPreferences.getInt("getLocationX", (int) (width * 0.5));
    }

    public static void setLocationY(Context context, int y) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("getLocationY", y).commit();
    }

    public static int getLocationY(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();

        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // Same scheme as getLocationX but on the height: a height of 1920 gives a default of 960.
        return mSharedPreferences.getInt("getLocationY", (int) (height * 0.5));
    }

    /**
     * 启动锁屏时间
     */
    public static void setLockTimeOfTime(Context context, String msg) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString("setLockTimeOfTime", msg).commit();
    }

    public static String getLockTimeOfTime(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // The empty-string default sends both a missing key and a stored empty value to the
        // fallback below.
        String time = mSharedPreferences.getString("setLockTimeOfTime", "");
        if (TextUtils.isEmpty(time)) {
            // The fallback value is not written back, so every call made while no time is stored
            // calls TimeUtils.getTime() again.
            return TimeUtils.getTime();
        }
        return time;
    }

    /**
     * 启动星期
     */
    public static void setLockTimeOfWeek(Context context, String msg) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putString("setLockTimeOfWeek", msg).commit();
    }

    public static String getLockTimeOfWeek(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        //星期日-星期六

        return mSharedPreferences.getString("setLockTimeOfWeek", "0123456");
    }

    public static void setLockType(Context context, int lockType) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putInt("setLockType", lockType).commit();
    }

    public static int getLockType(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(USER_FILE,
                Context.MODE_PRIVATE);
        // Gives 0 when no lock type has been stored.
        return mSharedPreferences.getInt("setLockType", 0);
    }

    /**
     * Process-wide static holder that is not persisted: every caller shares it, it starts as null,
     * and it is lost when the process ends.
     */
    public static String OCRResult;
}
