/*
 * Creates a new Random on each call; max must be greater than min, otherwise nextInt throws.
 */
package com.telvalix.xzmonelock.Util;

import java.util.Random;

public class RandomUtil {
    /**
     * [min, max) 之间的随机数
     */
    public static int getRandomNum(int min, int max) {
        return min + new Random().nextInt(max - min);
    }
}
