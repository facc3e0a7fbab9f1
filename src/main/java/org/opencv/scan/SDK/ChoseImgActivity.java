/*
 * Runs a single-image document scan: it takes an image path from the "imgPath" extra, or asks for
 * storage permission and lets the user pick one photo. It decodes the image, detects document
 * edges on a background thread, and shows a CropEdgeQuickView over mRoot. When the view's action
 * is clicked, it crops the image and sends the resulting bitmap to
 * YYScanSDK.mOnBitmapListResultListener. mRoot is the shared anchor: it hosts the quick view and
 * is used to post work back to the UI thread, so it must be set before any image is loaded. Every
 * path ends with finish(), either after reporting a result or after the user cancels.
 */
package org.opencv.scan.SDK;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.R;
import org.opencv.scan.Core.model.RawBitmapDocument;
import org.opencv.scan.Core.picker.CropEdgeQuickView;
import org.opencv.scan.Core.util.ScanUtils;
import org.opencv.scan.Core.util.Tool;
import org.opencv.scan.Core.util.Util;

/**
 * The quick view calls back into this activity through the two callback interfaces.
 * getParentLayout supplies mRoot as its host, and onActionClick triggers the crop.
 */
public class ChoseImgActivity extends AppCompatActivity implements CropEdgeQuickView.QuickViewCallback, CropEdgeQuickView.QuickViewActionCallback {
    public static final String TAG = "MainActivity";

    private ConstraintLayout mRoot;
    private CropEdgeQuickView mCropEdgeQuickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏设置
        setContentView(R.layout._scan_activity_chose_img);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must run before loadImg, because detectEdgeAndShowQuickView posts to mRoot and would
        // fail if it were still null.
        initView();

        // A null or empty path sends the user through the permission prompt and picker; any other
        // value is loaded directly.
        String path = getIntent().getStringExtra("imgPath");
        if (TextUtils.isEmpty(path))
            requestPermission();
        else
            loadImg(path);

    }


    private void requestPermission() {
        YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                if (isSuccess) {
                    YYChoseSDK.getInstance(ChoseImgActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photoArrayList, boolean selectedOrignal) {
                            // Only the first selected photo is used.
                            String path = photoArrayList.get(0).path;
                            loadImg(path);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling the picker, or denying permission below, closes the
                            // activity without calling the result listener.
                            finish();
                        }
                    });

                } else {
                    finish();
                }
            }
        });
    }

    private void initView() {
        mRoot = findViewById(R.id.root);
    }

    private void loadImg(String path) {
        File file = new File(path);
        Uri uri;
        // On API 24 and later a FileProvider content URI is built. Its authority, package name
        // plus ".fileprovider", must match a provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        detectEdgeAndShowQuickView(uri);

    }

    private void detectEdgeAndShowQuickView(final Uri uri) {
        // Decoding and edge detection run on AsyncTask's background executor. UI work is handed
        // back through mRoot.post.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap documentBitmap = Tool.getBitmapWithUri(ChoseImgActivity.this, uri);
                    int cameraPhotoOrientation = ScanUtils.getCameraPhotoOrientation(ChoseImgActivity.this, uri);
                    float[] points = ScanUtils.detectEdge(documentBitmap, cameraPhotoOrientation);
                    Util.logPoints("ScanUtils", points);
                    // The size array holds the displayed width and height, swapped for quarter
                    // turns. For example, a 4000x3000 bitmap with orientation 90 gives {3000,
                    // 4000}, while orientation 0 or 180 keeps {4000, 3000}.
                    final RawBitmapDocument bitmapDocument = new RawBitmapDocument(
                            documentBitmap,
                            cameraPhotoOrientation,
                            new float[]{
                                    cameraPhotoOrientation % 180 == 0 ?
                                            documentBitmap.getWidth() : documentBitmap.getHeight(),
                                    cameraPhotoOrientation % 180 == 0 ?
                                            documentBitmap.getHeight() : documentBitmap.getWidth()
                            },
                            points
                    );

                    mRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view is created once and reused for later loads.
                            if (mCropEdgeQuickView == null) {
                                mCropEdgeQuickView = new CropEdgeQuickView();
                            }
                            mCropEdgeQuickView.attachAndPresent(ChoseImgActivity.this, bitmapDocument);

                        }
                    });
                } catch (Exception e) {
                    // Any failure while loading or detecting reports false with a null list and
                    // closes the screen.
                    mRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            if (YYScanSDK.mOnBitmapListResultListener != null) {
                                YYScanSDK.mOnBitmapListResultListener.result(false, null);
                            }
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public ViewGroup getParentLayout() {
        return mRoot;
    }

    @Override
    public void onQuickViewDetach(float[] points) {
        finish();
    }

    /**
     * Returns false after only detaching an attached quick view, or true after finishing the
     * activity.
     */
    boolean backClick() {

        if (mCropEdgeQuickView != null && mCropEdgeQuickView.isAttached()) {
            mCropEdgeQuickView.detach();
            return false;
        }
        finish();
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity at once and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onQuickViewAttach() {

    }

    @Override
    public void onActionClick() {
        // Clicks do nothing until a quick view exists.
        if (mCropEdgeQuickView != null) {
            LoadingDialog.show(ChoseImgActivity.this, LoadingDialog.DialogType.CENTER, false,"处理中……");
            final RawBitmapDocument bitmapDocument = mCropEdgeQuickView.getBitmapDocument();
            // Passes the document's own edge-point array before buildBitmapDocument reads the
            // document.
            mCropEdgeQuickView.getCurrentEdge(bitmapDocument.mEdgePoints);
            // The crop is posted with a 500 ms delay and runs on the UI thread while the loading
            // dialog is showing.
            mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap mDocumentBitmap = ScanUtils.buildBitmapDocument(bitmapDocument).mDocumentBitmap;
                    List<Bitmap> arrayList = new ArrayList<>();
                    arrayList.add(mDocumentBitmap);
                    // The listener receives a one-element list holding the cropped bitmap.
                    if (YYScanSDK.mOnBitmapListResultListener != null) {
                        YYScanSDK.mOnBitmapListResultListener.result(true,arrayList);
                    }
                    // The dialog is hidden only after the listener returns, and then the activity
                    // closes.
                    LoadingDialog.hidden();
                    finish();
                }
            }, 500);
        }
    }
}
