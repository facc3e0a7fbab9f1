/*
 * Shows one scanned image taken from the "imgPath" intent extra and lets the user filter, rotate,
 * crop, return, share or save it. The shared state is mBitmap: each filter, rotate or crop
 * replaces it with a new bitmap built from the current one, so effects stack until the source
 * button reloads the file. Crop, share and gallery save all first write mBitmap as a PNG into the
 * app's files directory through saveBitmpToAPPFile, then pass that path on to YYCutSDK, a share
 * intent, YYPdfSDK or MediaStore. Save hands a one-element list to
 * YYScanSDK.mOnBitmapListResultListener and closes the screen.
 */
package org.opencv.scan.SDK;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yypdflibrary.YYPdfSDK;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.opencv.R;
import org.opencv.scan.Core.util.ScanUtils;
import org.opencv.scan.Core.util.StateBarUtil;

public class FilterImgOneActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "FilterImgOneActivity";

    private TextView mBtSrc, mBtColor, mBtGray, mBtBlack, mBtRotate, mBtCut, mBtSave, mBtShare;
    private ImageView mBtBack;
    private PhotoView mIdPhotoView;
    private LinearLayout mIdTopp;
    /**
     * Path of the source image; bt_src decodes it again to discard all edits.
     */
    private String mImgPth;
    /**
     * Steps through 0, 90, 180 and 270, wraps back to 0, and is reset to 0 by bt_src.
     */
    private int mRotateAngle;
    /**
     * Working image; every button reads it and most replace it, so the order of clicks decides the
     * result.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, or
        // requestFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout._scan_activity_img_filter_one);
        initView();
        StateBarUtil.setPadding(this, mIdTopp);
        mImgPth = getIntent().getStringExtra("imgPath");
        // Starts from the EXIF-corrected image, so a photo tagged as rotated is shown upright.
        mBitmap = correctBitmap(mImgPth);

        mIdPhotoView.setScale(0.8f, true);
        mIdPhotoView.setMinimumScale(0.1f);

        mIdPhotoView.setImageBitmap(mBitmap);
    }

    /**
     * 得到矫正图像之后的图像
     */
    private Bitmap correctBitmap(String path) {
        //先将原图解析为Bitmap
        Bitmap mSourceBitmap = BitmapFactory.decodeFile(mImgPth);
        //得到旋转角度
        int cameraPicOrientation = getExifOrientation(path);
        // Orientation 0 keeps the decoded bitmap as is. With 90, a 4000x3000 decode becomes a new
        // 3000x4000 bitmap, because the rotated bounds swap width and height.
        if (cameraPicOrientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(cameraPicOrientation);
            //旋转后的图片
            mSourceBitmap = Bitmap.createBitmap(mSourceBitmap, 0, 0, mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), m, true);

        }
        return mSourceBitmap;
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int getExifOrientation(String path) {
        // Stays null if the constructor throws IOException; the method then skips to the final
        // return of 0.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
        }
        if (exifInterface != null) {
            //读取图片中相机方向信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            int degree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            return degree;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This check stands outside the else-if chain below; view ids differ, so only one branch
        // acts per click.
        if (id == R.id.bt_cut) {
            // 裁剪
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            // PNG encoding and file writing run off the UI thread; the crop SDK is started back on
            // the UI thread after the dialog is hidden.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The fixed name means every crop overwrites the same cut.png in the files
                    // directory.
                    final String cut = saveBitmpToAPPFile(mBitmap, "cut");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hidden();
                            // 裁剪图像
                            YYCutSDK.getInstance(FilterImgOneActivity.this).cut(cut, true, YYCutSDK.CutShape.Rect, new YYCutSDK.OnYYCutListener() {
                                @Override
                                public void result(boolean isSuccess, String pth, Bitmap bitmap) {
                                    // The cropped bitmap becomes the new working image, so later
                                    // filters and saves use the cropped version.
                                    mBitmap = bitmap;
                                    mIdPhotoView.setImageBitmap(mBitmap);
                                }
                            });
                        }
                    });
                }
            });

        }


        if (id == R.id.bt_src) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            mRotateAngle = 0;
            // Rebuilds the image from the file, dropping filters, rotations and crops in one step.
            mBitmap = correctBitmap(mImgPth);
            mIdPhotoView.setImageBitmap(mBitmap);
            // The filter work above runs synchronously on the UI thread; the dialog is then closed
            // 500 ms later through the view's message queue.
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            }, 500);
        } else if (id == R.id.bt_color) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            // Filters chain: gray followed by black works on the gray result, not on the original.
            mBitmap = ScanUtils.getMagicColorBitmap(mBitmap);
            mIdPhotoView.setImageBitmap(mBitmap);
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            }, 500);

        } else if (id == R.id.bt_gray) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            mBitmap = ScanUtils.getGrayBitmap(mBitmap);
            mIdPhotoView.setImageBitmap(mBitmap);
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            }, 500);

        } else if (id == R.id.bt_black) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            mBitmap = ScanUtils.getBWBitmap(mBitmap);
            mIdPhotoView.setImageBitmap(mBitmap);
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            }, 500);

        } else if (id == R.id.bt_rotate) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            // Example: at 270, adding 90 gives 360, which wraps to 0. The bitmap itself is always
            // turned a further 90 degrees from its current state.
            mRotateAngle = mRotateAngle + 90;
            if (mRotateAngle >= 360) {
                mRotateAngle = 0;
            }
            mBitmap = ScanUtils.rotateBitMap(mBitmap, 90);
            mIdPhotoView.setImageBitmap(mBitmap);
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.hidden();
                }
            }, 500);

        } else if (id == R.id.bt_back) {
            finish();

        } else if (id == R.id.bt_save) {
            LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
            // The listener is a static field on YYScanSDK; if it is null nothing is delivered, but
            // the screen still closes.
            mIdPhotoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Bitmap> list = new ArrayList<>();
                    list.add(mBitmap);
                    if (YYScanSDK.mOnBitmapListResultListener != null)
                        YYScanSDK.mOnBitmapListResultListener.result(true, list);
                    LoadingDialog.hidden();
                    finish();
                }
            }, 500);

        } else if (id == R.id.bt_share) {

            String[] menus = {
                    "分享图片",
                    "分享PDF",
                    "保存到相册"
            };
            // The popup is anchored to the tapped share button, and the position passed back
            // indexes the menus array.
            YYSDK.getInstance().showPopup(this, menus, null, view, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    if (position == 0) {
                        // If the save fails, path is empty and share shows an error toast instead
                        // of opening a chooser.
                        final String path = saveBitmpToAPPFile(mBitmap, createID());
                        share(path, "image/*");

                    } else if (position == 1) {

                        try {
                            // The PDF and its source PNG both use createID, but with .pdf and .png
                            // extensions they do not collide even within the same second.
                            final File pdf = new File(getFilesDir(), createID() + ".pdf");
                            if (!pdf.exists()) {
                                new File(pdf.getParent()).mkdirs();
                                pdf.createNewFile();
                            }
                            List<String> paths = new ArrayList<>();
                            paths.add(saveBitmpToAPPFile(mBitmap, createID()));
                            YYPdfSDK.getInstance().imagesToPdf(paths, pdf, new YYPdfSDK.OnPdfListener() {
                                @Override
                                public void result(boolean isSuccess, String path) {
                                    if (isSuccess) {
                                        share(path, "*/*");
                                    } else {
                                        ToastUtil.err("转换PDF失败：" + path);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Catches failures in creating the PDF file or starting the
                            // conversion; errors from the conversion itself arrive through the
                            // listener.
                            ToastUtil.err("转换PDF失败：" + e.getMessage());
                        }

                    } else if (position == 2) {
                       // Saves into app storage first because noticSystem inserts from a file
                       // path.
                       String  path = saveBitmpToAPPFile(mBitmap, createID());
                        noticSystem(path);
                    }
                }
            });
        }
    }

    /**
     * Copies the file into the system image store, then asks the media scanner to index it; any
     * failure ends in the single failure toast.
     */
    public void noticSystem(String path) {
        try {
            File f = new File(path);
            try {
                // A null return from insertImage is turned into an exception so it reaches the
                // same failure path as a thrown error.
                if (MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), f.getName(), null) == null)
                    throw new Exception("insertImage");
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after logging so the outer catch shows the failure toast.
                throw e;
            }

            Uri uri = Uri.fromFile(new File(path));
            // 通知图库更新
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtil.success("已保存到系统相册！");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("保存失败!");
        }

    }

    /**
     * Returns 14 digits in yyyyMMddHHmmss form, so two calls in the same second give the same name
     * and the later file overwrites the earlier one.
     */
    public String createID() {
        // 日期格式构造器，自定义格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // 获取当前时间对象
        Date date = new Date(System.currentTimeMillis());
        // 调用format()方法，格式化日期对象，将其转换为想要的结果String
        return formatter.format(date);
    }


    /**
     * An empty path is how a failed saveBitmpToAPPFile shows up here, turning into an error toast.
     */
    private void share(String path, String type) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Same FileProvider rule as in noticSystem: a content URI from Android N on, a
                // file URI before.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            }

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);// 分享的内容
            share.setType(type);
            // The flag is set on both the send intent and the chooser wrapping it.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(share, "分享到");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        } else {
            ToastUtil.err("分享失败！");
        }
    }


    /**
     * Must run after setContentView, since findViewById looks in the inflated layout; it registers
     * this activity as the click handler for all nine buttons.
     */
    private void initView() {
        mIdPhotoView = findViewById(R.id.id_photo_view);
        mBtSrc = findViewById(R.id.bt_src);
        mBtColor = findViewById(R.id.bt_color);
        mBtGray = findViewById(R.id.bt_gray);
        mBtBlack = findViewById(R.id.bt_black);
        mBtRotate = findViewById(R.id.bt_rotate);
        mIdTopp = findViewById(R.id.id_topp);
        mBtBack = findViewById(R.id.bt_back);
        mBtSave = findViewById(R.id.bt_save);
        mBtShare = findViewById(R.id.bt_share);
        mBtCut = findViewById(R.id.bt_cut);


        mBtSrc.setOnClickListener(this);
        mBtColor.setOnClickListener(this);
        mBtGray.setOnClickListener(this);
        mBtBlack.setOnClickListener(this);
        mBtRotate.setOnClickListener(this);
        mBtBack.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtCut.setOnClickListener(this);
        mBtShare.setOnClickListener(this);

    }

    /**
     * 保存bitmap到app内部目录
     */
    public String saveBitmpToAPPFile(Bitmap bitmap, String imgName) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored by the encoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            ByteArrayInputStream in = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

            // Files go into getFilesDir() as name plus ".png"; an existing file of that name is
            // truncated and overwritten by the FileOutputStream.
            File imgFile = new File(getFilesDir(), imgName + ".png");
            if (!imgFile.exists()) {
                new File(imgFile.getParent()).mkdirs();
                imgFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(imgFile);

            // Copies the encoded bytes through a 10-byte buffer into a second in-memory stream,
            // then writes them to the file in one call.
            byte[] buff = new byte[10];
            int len = 0;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while ((len = in.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }
            out.write(outStream.toByteArray());
            outStream.close();
            in.close();

            out.flush();
            out.close();
            return imgFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a null bitmap or an I/O error, returns an empty string, which
        // callers treat as failure.
        return "";
    }

}
