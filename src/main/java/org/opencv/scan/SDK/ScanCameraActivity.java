/*
 * A full-screen document-scanning camera screen. It builds a Fotoapparat camera whose preview
 * frames go to an EdgeFrameProcessor, and the processor reads and writes the detected edges
 * through getViewPort, setPoints and getPoints. A capture, whether tapped or fired by the auto
 * capturer, pauses the processor, locks the capture icon and takes a bitmap. That bitmap is
 * wrapped with its rotation, viewport and latest edges in a RawBitmapDocument. In auto or
 * single-page mode the document opens in a CropEdgeQuickView for edge adjustment; in list mode it
 * is cropped at once and queued in mBitmapList. clickAction crops every pending document and
 * reports the bitmaps to the YYScanSDK result listener.
 */
package org.opencv.scan.SDK;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.yychosesdk.SDK.YYChoseSDK;
import com.brabevel.yychosesdk.models.album.entity.Photo;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.SensorSensitivitySelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.util.ArrayList;
import java.util.List;

import org.opencv.R;
import org.opencv.scan.Core.View.CaptureIconView;
import org.opencv.scan.Core.View.MarkerView;
import org.opencv.scan.Core.model.BitmapDocument;
import org.opencv.scan.Core.model.RawBitmapDocument;
import org.opencv.scan.Core.picker.CropEdgeQuickView;
import org.opencv.scan.Core.picker.EdgeFrameProcessor;
import org.opencv.scan.Core.util.ScanUtils;
import org.opencv.scan.Core.util.StateBarUtil;
import org.opencv.scan.Core.util.Tool;
import org.opencv.scan.Core.util.Util;

/**
 * Camera Operating Activity
 */

public class ScanCameraActivity extends AppCompatActivity implements CaptureIconView.CaptureListener, CropEdgeQuickView.QuickViewCallback, CropEdgeQuickView.QuickViewActionCallback, View.OnClickListener {
    private static final String TAG = ScanCameraActivity.class.getSimpleName();

    public static final int MODE_NEW_SESSION = 0;
    public static final int MODE_IMPORT = 1;
    /**
     * The four flash states cycled by switchFlashMode in the order AUTO, ON, TORCH, OFF, then back
     * to AUTO. The numeric values do not follow that order, so the cycle is spelled out in a
     * switch rather than computed.
     */
    public static final int FLASH_AUTO = 0;
    public static final int FLASH_OFF = 1;
    public static final int FLASH_ON = 2;
    public static final int FLASH_TORCH = 3;
    /**
     * CAPTURE_MODE_NONE is the starting value of mCaptureMode, so the first switchCaptureMode call
     * with a real mode always passes the "same mode" check and applies the UI.
     */
    public static final int CAPTURE_MODE_AUTO_CAPTURE = 0;
    public static final int CAPTURE_MODE_MANUAL_CAPTURE = 1;
    public static final int CAPTURE_MODE_NONE = -1;
    public static final int PERMISSION_CAMERA = 1;
    private int mMode = MODE_NEW_SESSION;
    /**
     * Private feature,to view :io.fotoapparat.view.FocusView ,which used to show focus area
     */
    FocusView mFocusView;
    /**
     * The camera preview view.
     */
     public CameraView mCameraView;
    /**
     * An overlaying view which draws the detected document edges.
     */
    MarkerView mMarkerView;
    /**
     * A rounded corner view behind the Preview with a slight drop-shadow
     */
    View mCameraCardView;
    /**
     * An rounded corner view which displays the latest manual captured document.
     */
    private RoundedImageView mPreview;

    /**
     * The clickable container of the preview.
     */
    private RelativeLayout mPreviewLayout;

    /**
     * Displays the default camera UI with capture button.
     */
    public CaptureIconView mCaptureIcon;
    /**
     * The back button to return to Editor or cancel the capture
     */
    private ImageView mBackButton;
    /**
     * The flash mode switch button
     */
    private ImageView mFlash;
    /**
     * The action button, which can confirm all done.
     */
    TextView mActionButton;

    /**
     * A TextView which displays important tutorial information
     */
    TextView mToastTextView;

    public ViewGroup mRoot;

    private EdgeFrameProcessor mEdgeFrameProcessor;
    private CropEdgeQuickView mCropEdgeQuickView;
    /**
     * Raw captures waiting to be cropped; their count is the action button's label, and they are
     * cleared whenever the quick view detaches.
     */
    ArrayList<RawBitmapDocument> mBitmapDocuments = new ArrayList<RawBitmapDocument>();
    /**
     * Bitmaps already cropped in list mode; tapping the preview thumbnail passes this list to
     * FilterImgListActivity.
     */
    ArrayList<Bitmap> mBitmapList = new ArrayList<>();
    private LinearLayout mIdTopp;
    private LinearLayout mIdLineViewH;
    private LinearLayout mIdLineViewV;

    /**
     * Multiplies the 63 used in the capture-mode animations; it stays 1 here, so those shifts are
     * 63 pixels.
     */
    float mDpUnit = 1;

    private RadioButton mBtModelAuto;
    private RadioButton mBtModelHandOne;
    private RadioButton mBtModelHandList;
    private ImageView mBtSysCamera;
    private CameraConfiguration mCameraConfiguration;
    private Fotoapparat mFotoapparat;
    private ImageView mTopGe;
    private RadioGroup mIdRadioGroup;
    private RelativeLayout mIdButtomLayout;
    private ImageView mBtChoseImg;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._scan_activity_camera);
        //initialize views
        initView();
        //set margin for state bar compat
        StateBarUtil.setMargin(this, mIdTopp);
        // Must follow initView, because the builder needs mCameraView and mFocusView. Must precede
        // switchCaptureMode, which calls into mEdgeFrameProcessor, and onStart, which starts
        // mFotoapparat.
        init();
        // When YYScanSDK.mOne is set, the list option is hidden and the single-page button is
        // relabelled as plain manual mode. Otherwise both manual buttons are shown.
        if (YYScanSDK.mOne){
            mBtModelHandList.setVisibility(View.GONE);
            mBtModelHandOne.setText("手动模式");
        }else {
            mBtModelHandList.setVisibility(View.VISIBLE);
            mBtModelHandOne.setText("手动单页");
        }

        mCaptureIcon.setCaptureListener(this);

        updateActionButton();

        // Restores the capture mode saved through Tool. An unrecognised stored value is ignored by
        // switchCaptureMode and leaves the mode NONE.
        switchCaptureMode(Tool.getModel(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every button registered in initView is routed through this single dispatcher by view id.
        if (id == R.id.action_button) {
            clickAction();
        } else if (id == R.id.capture_icon) {
        } else if (id == R.id.flash) {
            switchFlashMode();
        } else if (id == R.id.back_button) {
            backClick();
        } else if (id == R.id.bt_model_auto) {
            // The chosen mode is stored before switching so the next onCreate restores it through
            // Tool.getModel.
            Tool.setModel(this, CAPTURE_MODE_AUTO_CAPTURE);
            switchToAutoCapture();
        } else if (id == R.id.bt_model_hand_one) {
            Tool.setModel(this, CAPTURE_MODE_MANUAL_CAPTURE);
            // Both manual buttons use the same capture mode. The png-list flag and which radio
            // button is checked decide, in onCaptureBitmapAvailable, whether a capture opens the
            // quick view or is queued.
            Tool.setPngList(this,false);
            switchToManualCapture();
        } else if (id == R.id.bt_model_hand_list) {
            Tool.setModel(this, CAPTURE_MODE_MANUAL_CAPTURE);
            Tool.setPngList(this,true);
            switchToManualCapture();
        } else if (id == R.id.bt_sys_camera) {
            // Asks for camera permission; on grant it opens the system camera through YYChoseSDK.
            // Only the first returned photo's path is used, and cropImg then leaves this screen. A
            // denied permission or a cancelled pick leaves the scanner as it was.
            YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、扫描文档、打开闪光灯等", new OnPerListener() {
                @Override
                public void result(boolean isSuccess, String permission) {
                    if (isSuccess){
                        YYChoseSDK.getInstance(ScanCameraActivity.this)
                                .camera(new YYChoseSDK.OnSelectListener() {
                                    @Override
                                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                        String path = photos.get(0).path;
                                        cropImg(path);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });
        } else if (id == R.id.top_ge) {
            // Both grid lines follow the horizontal line's visibility, so they always toggle
            // together.
            if (mIdLineViewH.getVisibility() == View.VISIBLE){
                mIdLineViewH.setVisibility(View.GONE);
                mIdLineViewV.setVisibility(View.GONE);
            }else {
                mIdLineViewH.setVisibility(View.VISIBLE);
                mIdLineViewV.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.preview_layout) {
            // Hands the list-mode bitmaps over through a static field. This assigns the same list
            // object rather than a copy, so it is not cleared before finish() runs.
            YYScanSDK.bitmaps = mBitmapList;
            startActivity(new Intent(this,FilterImgListActivity.class));
            finish();
        }else if (id == R.id.bt_chose_img){
            // Asks for storage permission and opens the image picker; the first chosen path goes
            // to cropImg, the same as a system-camera result.
            YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                @Override
                public void result(boolean isSuccess, String permission) {
                    if (isSuccess){
                        YYChoseSDK.getInstance(ScanCameraActivity.this)
                                .chosePic(false,1, new YYChoseSDK.OnSelectListener() {
                                    @Override
                                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                        String path = photos.get(0).path;
                                        cropImg(path);

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Binds every view and registers this activity as their click listener. onClick depends on
     * these ids matching the ones set here.
     */
    private void initView(){
        mFocusView = findViewById(R.id.focusView);
        mCameraView = findViewById(R.id.camera_view);
        mMarkerView = findViewById(R.id.markerView);
        mCameraCardView = findViewById(R.id.camera_card_view);
        mPreview = findViewById(R.id.preview);
        mCaptureIcon = findViewById(R.id.capture_icon);
        mBackButton = findViewById(R.id.back_button);
        mFlash = findViewById(R.id.flash);
        mActionButton = findViewById(R.id.action_button);
        mToastTextView = findViewById(R.id.toast_text_view);
        mIdTopp = findViewById(R.id.id_topp);
        mRoot = findViewById(R.id.root);
        mBtModelAuto = findViewById(R.id.bt_model_auto);
        mBtModelHandOne = findViewById(R.id.bt_model_hand_one);
        mBtModelHandList = findViewById(R.id.bt_model_hand_list);
        mBtSysCamera = findViewById(R.id.bt_sys_camera);
        mTopGe = findViewById(R.id.top_ge);
        mIdRadioGroup = findViewById(R.id.id_radio_group);
        mIdLineViewH = findViewById(R.id.id_line_view_h);
        mIdLineViewV = findViewById(R.id.id_line_view_v);
        mBtChoseImg = findViewById(R.id.bt_chose_img);
        mIdButtomLayout = findViewById(R.id.id_buttom_layout);
        mPreviewLayout = findViewById(R.id.preview_layout);

        mCaptureIcon.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
        mFlash.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mBtModelAuto.setOnClickListener(this);
        mBtModelHandOne.setOnClickListener(this);
        mBtModelHandList.setOnClickListener(this);
        mBtSysCamera.setOnClickListener(this);
        mTopGe.setOnClickListener(this);
        mBtChoseImg.setOnClickListener(this);
        mPreviewLayout.setOnClickListener(this);
    }
    /**
     *  Starts the camera.
     */
    private void startCamera() {
            // Paired with mFotoapparat.stop() in onStop, so the camera is held only while the
            // activity is visible.
            mFotoapparat.start();
    }
    @Override
    public void onStart() {
        super.onStart();
        startCamera();
    }


    @Override
    public void onStop() {
        super.onStop();
        mFotoapparat.stop();
    }

    @Override
    public void onDestroy(){
        // Releases the frame processor and drops the quick view before the activity is torn down.
        mEdgeFrameProcessor.destroy();
        mEdgeFrameProcessor = null;
        mCropEdgeQuickView = null;
        super.onDestroy();
    }
    /**
     *  calling init related data
     */
    private void init() {
        // Every preview frame is passed to mEdgeFrameProcessor. The camera uses the back lens, the
        // highest preview FPS range and sensor sensitivity, and a center-cropped preview.
        mEdgeFrameProcessor = new EdgeFrameProcessor(this, this);
        mFotoapparat = Fotoapparat
                .with(this)
                .previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps())
                .sensorSensitivity(SensorSensitivitySelectorsKt.highestSensorSensitivity())
                .frameProcessor(mEdgeFrameProcessor)
                .into(mCameraView)
                .focusView(mFocusView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.back())
                .build();

    }

    public EdgeFrameProcessor getEdgeFrameProcessor() {
        return mEdgeFrameProcessor;
    }

    /**
     * Either mode labels the button with the number of pending raw documents. With none pending,
     * the button and the thumbnail container are hidden, so the thumbnail cannot be tapped.
     */
    private void updateActionButton() {
        if (mMode == MODE_NEW_SESSION) {
            mActionButton.setText("" + mBitmapDocuments.size());
        } else {
            mActionButton.setText("" + mBitmapDocuments.size());
        }
        if (mBitmapDocuments.isEmpty()) {
            mActionButton.setVisibility(View.GONE);
            mPreviewLayout.setVisibility(View.GONE);
        } else {
            mActionButton.setVisibility(View.VISIBLE);
            mPreviewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Advances to the next flash state. For example, FLASH_AUTO (0) becomes FLASH_ON (2), which
     * sets the on icon and the on selector. An unknown current value leaves flashMode at -1 and
     * nothing changes.
     */
    void switchFlashMode() {
        int flashMode = -1;
        switch (mFlashMode) {
            case FLASH_AUTO:
                flashMode = FLASH_ON;
                break;
            case FLASH_ON:
                flashMode = FLASH_TORCH;
                break;
            case FLASH_TORCH:
                flashMode = FLASH_OFF;
                break;
            case FLASH_OFF:
                flashMode = FLASH_AUTO;
                break;
            default:
        }
        if (flashMode != -1) {
            mFlashMode = flashMode;
            updateFlashMode();
        }
    }

    /**
     * Builds a configuration holding only the flash selector and swaps the button icon; torch
     * reuses the "on" icon. If mFlashMode is outside the four states, an empty configuration is
     * sent.
     */
    private void updateFlashMode() {
        UpdateConfiguration updateConfiguration = new UpdateConfiguration.Builder().build();
        switch (mFlashMode) {
            case FLASH_AUTO:
                updateConfiguration = new UpdateConfiguration.Builder()
                        .flash(FlashSelectorsKt.autoFlash()).build();
                mFlash.setImageResource(R.drawable._scan_led_auto);
                break;

            case FLASH_OFF:
                updateConfiguration = new UpdateConfiguration.Builder()
                        .flash(FlashSelectorsKt.off()).build();
                mFlash.setImageResource(R.drawable._scan_led_off);
                break;

            case FLASH_ON:
                updateConfiguration = new UpdateConfiguration.Builder()
                        .flash(FlashSelectorsKt.on()).build();
                mFlash.setImageResource(R.drawable._scan_led_on);
                break;
            case FLASH_TORCH:
                updateConfiguration = new UpdateConfiguration.Builder()
                        .flash(FlashSelectorsKt.torch()).build();
                mFlash.setImageResource(R.drawable._scan_led_on);
                break;
        }

        mFotoapparat.updateConfiguration(updateConfiguration);

    }

    /**
     * Starts at AUTO, but the camera and icon are only updated through updateFlashMode when the
     * flash button is tapped.
     */
    private int mFlashMode = FLASH_AUTO;



    /**
     * Ignores repeat requests and values other than the three capture modes. Auto mode shrinks the
     * capture icon to 40% and moves it and the tutorial text down by 63 * mDpUnit, then enables
     * auto capture. Manual mode restores both to full size and position and disables auto capture.
     */
    public void switchCaptureMode(int mode) {
        if (mCaptureMode != mode) {
            if (mode == CAPTURE_MODE_NONE || mode == CAPTURE_MODE_AUTO_CAPTURE || mode == CAPTURE_MODE_MANUAL_CAPTURE) {
                mCaptureMode = mode;
                mCaptureIcon.setCaptureMode(mode);
                Util.vibrate(this);
                Util.vibrate(this);
                switch (mode) {
                    case CAPTURE_MODE_AUTO_CAPTURE:
                        mBtModelAuto.setChecked(true);
                        //auto capture
                        mToastTextView.animate().translationY(63*mDpUnit).start();
                        mCaptureIcon.animate().scaleX(0.4f).scaleY(0.4f).translationY(63*mDpUnit).setInterpolator(new OvershootInterpolator()).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                        mEdgeFrameProcessor.activeAutoCapture();
                        break;
                    case CAPTURE_MODE_MANUAL_CAPTURE:
                        //manual capture
                        if(!YYScanSDK.mOne && Tool.getPngList(this)){
                            mBtModelHandList.setChecked(true);
                        }else {
                            mBtModelHandOne.setChecked(true);
                        }
                        mToastTextView.animate().translationY(0).setInterpolator(new OvershootInterpolator()).start();
                        mCaptureIcon.animate().scaleX(1f).scaleY(1f).translationY(0).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }).start();
                        mEdgeFrameProcessor.disableAutoCapturer();
                        break;
                }
            }
        }
    }

    void switchToManualCapture() {
        switchCaptureMode(CAPTURE_MODE_MANUAL_CAPTURE);
    }

    void switchToAutoCapture() {
        switchCaptureMode(CAPTURE_MODE_AUTO_CAPTURE);
    }

    private int mCaptureMode = CAPTURE_MODE_NONE;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posted to mHandler, which was created on the main thread, so callers on any thread can
     * update the thumbnail.
     */
    public void setPreview(final Bitmap document, float helper) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPreview.setImageBitmap(document);
            }
        });

    }

    /**
     * The viewport and edge points live in MarkerView; these methods let the frame processor read
     * and update them without touching the view directly.
     */
    public float[] getViewPort() {
        return mMarkerView.getViewPort();
    }

    public void setPoints(float[] points) {
        mMarkerView.setPoints(points);
    }

    public void getPoints(float[] pointsCollector) {
        mMarkerView.getPoints(pointsCollector);
    }

    /**
     * Posts the auto capturer's trigger onto the main thread, where the capture icon performs it.
     */
    public void fireCaptureByAutoCapturer() {
        mHandler.post(mCaptureIcon::fireCaptureByAutoCapturer);
    }


    /**
     * The processor is paused and the icon locked before the picture is taken, so neither a second
     * tap nor the auto capturer can start another capture. Both are released in onQuickViewDetach,
     * in list mode, or on a null result.
     */
    @Override
    public boolean onNewCapture() {
        mEdgeFrameProcessor.setActiveProcessor(false);
        mCaptureIcon.lockCapture();
        mFotoapparat.takePicture().toBitmap().whenDone(mBitmapPhotoResultListener);
        return true;
    }

    /**
     * Receives the converted bitmap from Fotoapparat and passes it on, including a null result.
     */
    private WhenDoneListener<BitmapPhoto> mBitmapPhotoResultListener = new WhenDoneListener<BitmapPhoto>() {
        @Override
        public void whenDone(BitmapPhoto bitmapPhoto) {

            onCaptureBitmapAvailable(bitmapPhoto);
        }
    };

    @Override
    public ViewGroup getParentLayout() {
        return mRoot;
    }

    @Override
    public void onQuickViewAttach() {
    }

    /**
     * Undoes the capture lock: frames are processed again, auto capture is re-armed only in auto
     * mode, and the controls come back. The quick view reference is dropped so the next capture
     * creates a new one. Both pending lists are emptied, which sets the action count to zero and
     * hides the button and thumbnail.
     */
    @Override
    public void onQuickViewDetach(float[] helper) {
        mEdgeFrameProcessor.setActiveProcessor(true);

        if (mCaptureMode == CAPTURE_MODE_AUTO_CAPTURE) {
            mEdgeFrameProcessor.activeAutoCapture();
        }

        mCaptureIcon.unlockCapture();
        mCropEdgeQuickView = null;
        mBackButton.setVisibility(View.VISIBLE);
        mActionButton.setVisibility(View.VISIBLE);
        mIdButtomLayout.setVisibility(View.VISIBLE);
        mBitmapDocuments.clear();
        mBitmapList.clear();
        updateActionButton();
    }


    /**
     * If the tutorial text is hidden, it fades in over 350 ms and the text is set when the
     * animation starts. If it is already showing, only the text is swapped.
     */
    public void toast(final int resID) {

        mHandler.post(()-> {
            if (mToastTextView.getVisibility() == View.GONE) {
                mToastTextView.animate().alpha(1f).withStartAction(() -> {
                    mToastTextView.setText(resID);
                    mToastTextView.setVisibility(View.VISIBLE);
                }).setDuration(350).start();
            } else {
                mToastTextView.setText(resID);
            }
        });
    }

    /**
     * Same behaviour as the resource-id version, for literal text.
     */
    public void toast(final String text) {

        mHandler.post(()-> {
            if (mToastTextView.getVisibility() == View.GONE) {
                mToastTextView.animate().alpha(1f).withStartAction(() -> {
                    mToastTextView.setText(text);
                    mToastTextView.setVisibility(View.VISIBLE);
                }).setDuration(350).start();
            } else {
                mToastTextView.setText(text);
            }
        });
    }

    /**
     * Waits 350 ms, fades out over 350 ms, then sets GONE, so the next toast call takes the
     * fade-in path again.
     */
    public void hideToast() {

        mHandler.post(()-> mToastTextView.animate().alpha(0).withEndAction(()-> mToastTextView.setVisibility(View.GONE)).setStartDelay(350).setDuration(350).start());
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it; this field is
     * created with the activity on the main thread.
     */
    Handler mHandler = new Handler();

    public boolean isLockingCapture() {
        return mCaptureIcon.isLockingCapture();
    }

    /**
     * Returns false when it only closes an attached quick view and true when it finishes the
     * activity. onKeyDown returns this value for the back key.
     */
    boolean backClick() {
        if (mCropEdgeQuickView != null && mCropEdgeQuickView.isAttached()) {
            mCropEdgeQuickView.detach();
            mBackButton.setVisibility(View.VISIBLE);
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return backClick();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs when Fotoapparat delivers the converted bitmap. A null photo only restores the capture
     * state. Otherwise the capture becomes a pending document and is routed by the checked radio
     * button.
     */
    private void onCaptureBitmapAvailable(final BitmapPhoto bitmapPhoto) {
        if (bitmapPhoto != null) {

            int rotate = mEdgeFrameProcessor.getRotateDegree();
            // Converts the processor's angle to its complement within 0..359. For example, 90
            // becomes (360 - 90) % 360 = 270, and 0 stays 0 because of the modulo.
            rotate = (360 - rotate) % 360;
            int rotateBitmap = (360 - bitmapPhoto.rotationDegrees) % 360;
            final RawBitmapDocument document = new RawBitmapDocument(bitmapPhoto.bitmap, rotate, getViewPort(), getEdgeFrameProcessor().getAutoCapturer().getLatestEdges());

            // Added before the posts below, so the updateActionButton they run already counts this
            // capture.
            mBitmapDocuments.add(document);
            mCaptureIcon.post(new Runnable() {
                @Override
                public void run() {
                    updateActionButton();
                    setPreview(bitmapPhoto.bitmap, 0);
                }
            });

            mCaptureIcon.post(new Runnable() {
                @Override
                public void run() {
                    //Show page adjustment interface
                    if (mBtModelAuto.isChecked()){
                        mBackButton.setVisibility(View.INVISIBLE);
                        mActionButton.setVisibility(View.INVISIBLE);
                        mIdButtomLayout.setVisibility(View.GONE);
                        if (mCropEdgeQuickView == null) {
                            mCropEdgeQuickView = new CropEdgeQuickView();
                        }

                        mCropEdgeQuickView.attachAndPresent(ScanCameraActivity.this, document);
                    }else {
                        if (mBtModelHandOne.isChecked() ){
                            mBackButton.setVisibility(View.INVISIBLE);
                            mActionButton.setVisibility(View.INVISIBLE);
                            mIdButtomLayout.setVisibility(View.GONE);
                            if (mCropEdgeQuickView == null) {
                                mCropEdgeQuickView = new CropEdgeQuickView();
                            }
                            mCropEdgeQuickView.attachAndPresent(ScanCameraActivity.this, document);
                        }else {
                            // List mode never opens the quick view, so it releases the processor
                            // and icon itself. The cropped bitmap is queued, the thumbnail shows
                            // the newest one, and the raw document also stays in mBitmapDocuments
                            // for clickAction.
                            mEdgeFrameProcessor.setActiveProcessor(true);
                            mCaptureIcon.unlockCapture();
                            BitmapDocument bitmapDocument = ScanUtils.buildBitmapDocument(document);
                            mBitmapList.add(bitmapDocument.mDocumentBitmap);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBitmapList != null && mBitmapList.size() >0){
                                        mBitmapList.size();
                                        mPreview.setImageBitmap(mBitmapList.get(mBitmapList.size() -1));
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // A capture without a bitmap releases the locks exactly as onQuickViewDetach does, but
            // keeps the pending lists.
            mEdgeFrameProcessor.setActiveProcessor(true);
            if (mCaptureMode == CAPTURE_MODE_AUTO_CAPTURE) {
                mEdgeFrameProcessor.activeAutoCapture();
            }
            mCaptureIcon.unlockCapture();
        }
    }



    /**
     * Does nothing with no pending documents. Otherwise, if a quick view exists, its current edges
     * are written into the newest document's mEdgePoints so the user's adjustment is used when
     * cropping. After 500 ms every pending document is cropped and reported, and the activity
     * finishes.
     */
    void clickAction() {
        if (mBitmapDocuments.isEmpty()) {
            return;
        }

        if (mCropEdgeQuickView != null) {
            mCropEdgeQuickView.getCurrentEdge(mBitmapDocuments.get(mBitmapDocuments.size() - 1).mEdgePoints);
        }

        mCaptureIcon.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The empty and null branches report failure. They can only be reached if the list
                // was emptied during the 500 ms delay, for example by onQuickViewDetach.
                if (mBitmapDocuments != null ){
                    if (mBitmapDocuments.size() >0){
                        List<Bitmap> list = new ArrayList<>();
                        for (RawBitmapDocument document : mBitmapDocuments){
                            BitmapDocument bitmapDocument = ScanUtils.buildBitmapDocument(document);
                            list.add(bitmapDocument.mDocumentBitmap);
                        }
                        if (YYScanSDK.mOnBitmapListResultListener != null){
                            YYScanSDK.mOnBitmapListResultListener.result(true,list);
                        }
                    }else {
                        if (YYScanSDK.mOnBitmapListResultListener != null){
                            YYScanSDK.mOnBitmapListResultListener.result(false,null);
                        }
                    }
                }else {
                    if (YYScanSDK.mOnBitmapListResultListener != null){
                        YYScanSDK.mOnBitmapListResultListener.result(false,null);
                    }
                }
                if (mCropEdgeQuickView != null ){
                    mCropEdgeQuickView.hideProgress();
                }
                finish();
            }
        },500);
    }

    /**
     * The quick view's confirm action takes the same path as the action button.
     */
    @Override
    public void onActionClick() {
       clickAction();
    }

    /**
     * Sends the chosen image path to ChoseImgActivity under "imgPath" and closes the scanner.
     */
    private void cropImg(String path) {
        Intent intent = new Intent(this, ChoseImgActivity.class);
        intent.putExtra("imgPath",path);
        startActivity(intent);
        finish();
    }
}
