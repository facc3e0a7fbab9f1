/*
 * A live wallpaper that paints one still image onto its surface and turns a double tap into a lock
 * request. When the engine becomes visible and YYPerUtils.hasImage() is true, it draws the system
 * wallpaper, which is captured once and cached in SharedPreferences as Base64 JPEG text. Otherwise
 * it draws the cached copy, or, with no cache, calls YYPerUtils.image and draws on success.
 * Touches go to a GestureDetector, whose double tap posts a StartLockBean on the default EventBus;
 * MyApp handles it by calling PowerAdmin's lock.
 */
package com.telvalix.xzmonelock.AD;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class LiveWallpaperService extends WallpaperService {
    private static final String TAG = "LiveWaperServiceCamera";


    @Override
    public Engine onCreateEngine() {
        // Passes the service in as the engine's context, which the GestureDetector uses.
        return new WallpaperEngine(this);
    }

    //壁纸引擎
    public class WallpaperEngine extends Engine {

        private Context context;

        public WallpaperEngine(LiveWallpaperService context) {
            this.context = context;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // The detector must be created here, before any touch arrives, because onTouchEvent
            // uses mGestureDetector without a null check.
            super.onCreate(surfaceHolder);
            /* 设置能接受来自系统的点击事件通知
            *
            * 系统默认是false，当调用setTouchEventsEnabled(true)
            * 系统就会把onTouchEvent回调作为事件的通知由
            * false转为true*/
            setTouchEventsEnabled(true);
            //初始化onDoubleTap事件监听接口
            mGestureDetector = new GestureDetector(context, new
                    DoubleTapGestureListener());
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every event is fed to the detector so it can see both taps of a double tap.
            super.onTouchEvent(event);
            //将系统回调的点击事件转发GestureDetector类来分析
            mGestureDetector.onTouchEvent(event);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

        }


        //显示壁纸
        public void showWall() {
            // A null canvas, meaning the surface is not ready, returns without drawing. The first
            // call captures and caches the system wallpaper; later calls decode the cache, so a
            // changed system wallpaper is not picked up while a cache exists.
            try {

                Canvas canvas = getSurfaceHolder().lockCanvas();
                if (canvas == null) {
                    return;
                }
                Bitmap bitmap;
                String bitmapString = getSaveBitmap(MyApp.getContext());
                // An empty string means nothing is cached yet. If the capture returns null,
                // bitmapToString catches the failure and stores "", so the next call tries again.
                if (TextUtils.isEmpty(bitmapString)) {
                    bitmap = creatBitamp();
                    setSaveBitmap(MyApp.getContext(), bitmapToString(bitmap));
                } else {
                    bitmap = stringToBitMap(bitmapString);
                }
                if (bitmap != null) {
                    // Drawn at the top-left corner at its own pixel size; it is not scaled to the
                    // surface.
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                } else {
                    // White fills the surface when no bitmap could be produced.
                    canvas.drawColor(Color.WHITE);
                }
                // Posts the frame and releases the canvas taken by lockCanvas; any exception
                // before this point is swallowed by the empty catch.
                getSurfaceHolder().unlockCanvasAndPost(canvas);


            } catch (Exception e) {
            }
        }

        /**
         * Same drawing path as showWall, but it always decodes the given string and never reads
         * the system wallpaper or writes the cache.
         */
        public void showWallBitmap(String bitmapString) {
            try {
                Canvas canvas = getSurfaceHolder().lockCanvas();
                if (canvas == null) {
                    return;
                }
                Bitmap bitmap = stringToBitMap(bitmapString);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                getSurfaceHolder().unlockCanvasAndPost(canvas);
            } catch (Exception e) {
            }

        }

        /**
         * Reads the system wallpaper only on API 24 (N) and later. On older versions, or if
         * reading throws, it returns null.
         */
        public Bitmap creatBitamp() {
            Bitmap bmp = null;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(LiveWallpaperService.this.getApplicationContext());
                try {
                    Drawable drawable = wallpaperManager.getDrawable();
                    bmp = drawableToBitmap(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return bmp;
        }

        //将Drawable转为Bitmap
        public Bitmap drawableToBitmap(Drawable drawable) {
            // Uses the drawable's intrinsic size, for example 1080x2340, with ARGB_8888 when the
            // drawable is not opaque and the smaller RGB_565 when it is. A drawable with no
            // intrinsic size reports -1, so createBitmap throws and creatBitamp catches it.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Drawing happens only when the wallpaper becomes visible, and it runs again each time
            // it is shown.
            if (visible) {
                if (YYPerUtils.hasImage()) {
                    showWall();
                } else {
                    String bitmapImage = getSaveBitmap(MyApp.getContext());
                    if (!TextUtils.isEmpty(bitmapImage)) {
                        showWallBitmap(bitmapImage);
                    } else {
                        // Reached only when hasImage is false and nothing is cached: success draws
                        // through showWall, and failure shows an error toast.
                        YYPerUtils.image(new OnPerListener() {
                            @Override
                            public void result(boolean isSuccess, String massage) {
                                if (isSuccess) {
                                    showWall();
                                } else {
                                    ToastUtil.err("缺少必要权限");
                                }
                            }
                        });
                    }
                }
            }
        }

    }


    /**双击手势检测*/
    private GestureDetector mGestureDetector;



    /**自定义手势监听类*/
    class DoubleTapGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        /**双击事件*/
        public boolean onDoubleTap(MotionEvent e) {
            // Posted on the default bus; MyApp.onMessageEvent receives it on the main thread and
            // calls PowerAdmin.getInstance().lock.
            EventBus.getDefault().post(new StartLockBean(true));
            return super.onDoubleTap(e);
        }
    }


    public static void setSaveBitmap(Context context, String bitmapString) {
        SharedPreferences settings = context.getSharedPreferences("DataUtil_1", Activity.MODE_PRIVATE);
        // commit() writes synchronously, and the Base64 text of a full-screen image can be large.
        settings.edit().putString("setSaveBitmap", bitmapString).commit();
    }

    public static String getSaveBitmap(Context context) {
        SharedPreferences settings = context.getSharedPreferences("DataUtil_1", Activity.MODE_PRIVATE);
        // Returns "" when nothing was stored, which callers treat as no cache.
        return settings.getString("setSaveBitmap", "");
    }


    public static Bitmap stringToBitMap(String string) {
        try {
            // Any failure, such as invalid Base64 or a null string, gives null. decodeByteArray
            // also returns null for bytes that are not an image, so callers must check for null.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String bitmapToString(Bitmap bitmap) {
        try {
            // Draws the image over white in an ARGB_8888 copy, so transparent pixels turn white
            // before JPEG, which has no alpha, compresses at quality 50. The result is
            // Base64-encoded, and any failure, including a null bitmap, returns "".
            Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
            byte[] bytes = bStream.toByteArray();
            String string = Base64.encodeToString(bytes, Base64.DEFAULT);
            bStream.close();
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
