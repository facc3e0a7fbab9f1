/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones when
 * all are busy. Nothing here waits for tasks or cancels them.
 */
package com.brabevel.yypdflibrary.Core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PDF 转换等耗时任务在后台线程执行
 */
public class BackgroundExecutor {
    private static final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
