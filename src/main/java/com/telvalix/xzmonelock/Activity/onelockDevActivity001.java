/*
 * Test screen with one button per bundled SDK feature: drawing, colouring, image or office file to
 * PDF, PDF to PNG, in-view PDF display, camera scanning, correction and filtering. Results flow
 * back into mBitmap, the current picture shown in mIdDevImg, and into mPdfPath, the last PDF
 * produced, so later buttons work on earlier output. PDF to PNG and PDF display need a PDF first.
 * Colouring, image-to-PDF and filtering use the current picture, which is blank white until
 * something replaces it. Scanner and PDF callbacks post to the UI thread before touching views.
 */
package com.telvalix.xzmonelock.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brabevel.drawsdklibrary.SDK.ColorImageViewSDK;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.yypdflibrary.View.YYPDFView;
import com.brabevel.yypdflibrary.YYPdfSDK;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmonelock.R;

import org.opencv.scan.SDK.YYScanSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * 开发页面（debug 版本长按版本号进入）：拉起内置 SDK 的页面
 */
public class onelockDevActivity001 extends BaseActivity implements View.OnClickListener {
    private TitleBarView mIdTitleBar;
    private ImageView mIdDevImg;
    private YYPDFView mIdDevPdf;
    /**
     * Current picture fed to the SDKs; each successful drawing, colouring, scan or PDF-page result
     * replaces it.
     */
    private Bitmap mBitmap;
    /**
     * Path of the last successfully generated PDF; null until one exists.
     */
    private String mPdfPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_dev);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdDevImg = findViewById(R.id.id_dev_img);
        findViewById(R.id.bt_dev_draw).setOnClickListener(this);
        mIdDevPdf = findViewById(R.id.id_dev_pdf);
        findViewById(R.id.bt_dev_color).setOnClickListener(this);
        findViewById(R.id.bt_dev_img_pdf).setOnClickListener(this);
        findViewById(R.id.bt_dev_office_pdf).setOnClickListener(this);
        findViewById(R.id.bt_dev_pdf_png).setOnClickListener(this);
        findViewById(R.id.bt_dev_pdf_view).setOnClickListener(this);
        findViewById(R.id.bt_dev_scan).setOnClickListener(this);
        findViewById(R.id.bt_dev_scan_one).setOnClickListener(this);
        findViewById(R.id.bt_dev_correct).setOnClickListener(this);
        findViewById(R.id.bt_dev_filter).setOnClickListener(this);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dev_draw:
                DrawViewSDK.getInstance().startDraw(this, mOnBitmapListener);
                break;
            case R.id.bt_dev_color:
                ColorImageViewSDK.getInstance().startColor(this, getBitmap(), mOnBitmapListener);
                break;
            case R.id.bt_dev_img_pdf:
                // The PDF SDK takes file paths, so the current picture is first written to dev.png
                // in the cache; each run overwrites dev.pdf.
                YYPdfSDK.getInstance().imagesToPdf(Collections.singletonList(saveBitmap()), new File(getCacheDir(), "dev.pdf"), mOnPdfListener);
                break;
            case R.id.bt_dev_office_pdf:
                // A small UTF-8 text file is written as the office document to convert; a write
                // failure is only logged, and the conversion is still started.
                File txt = new File(getCacheDir(), "dev.txt");
                try (FileOutputStream out = new FileOutputStream(txt)) {
                    out.write("一键锁屏 开发页面".getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                YYPdfSDK.getInstance().officeToPdf(this, txt.getAbsolutePath(), mOnPdfListener);
                break;
            case R.id.bt_dev_pdf_png:
                if (mPdfPath == null) {
                    ToastUtil.warning("请先生成PDF");
                    break;
                }
                // PNG pages go through the scanner listener so they are shown on the UI thread
                // like scan results, with the first page becoming the current picture.
                YYPdfSDK.getInstance().pdfToPng(mPdfPath, new YYPdfSDK.OnBitMapListener() {
                    @Override
                    public void result(boolean success, List<Bitmap> bitmapList) {
                        mOnBitmapListResultListener.result(success, bitmapList);
                    }
                });
                break;
            case R.id.bt_dev_pdf_view:
                if (mPdfPath == null) {
                    ToastUtil.warning("请先生成PDF");
                    break;
                }
                mIdDevPdf.setVisibility(View.VISIBLE);
                // The PDF view takes over the picture area until a later bitmap result hides it
                // again.
                mIdDevPdf.intiPdf(mPdfPath, true, new YYPDFView.OnPdfListenreer() {
                    @Override
                    public void result(boolean isSuccess, String massage, int pageCount) {
                        if (isSuccess) {
                            ToastUtil.success("共" + pageCount + "页");
                        } else {
                            ToastUtil.err("打开PDF失败");
                        }
                    }

                    @Override
                    public void onPageChagne(int index, int maxIndex) {
                    }
                });
                break;
            case R.id.bt_dev_scan:
                YYScanSDK.getInstance().cameraScan(this, mOnBitmapListResultListener);
                break;
            case R.id.bt_dev_scan_one:
                YYScanSDK.getInstance().cameraScanOne(this, mOnBitmapListResultListener);
                break;
            case R.id.bt_dev_correct:
                // 不给路径：先选一张图片
                YYScanSDK.getInstance().correctImage(this, null, mOnBitmapListResultListener);
                break;
            case R.id.bt_dev_filter:
                // Filtering works on a saved file copy of the current picture.
                YYScanSDK.getInstance().filterImage(this, saveBitmap(), mOnBitmapListResultListener);
                break;
        }
    }

    private Bitmap getBitmap() {
        if (mBitmap == null) {
            // A blank 600 by 600 white picture, made on first use so that colouring and filtering
            // have input before anything was drawn or scanned.
            mBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            mBitmap.eraseColor(Color.WHITE);
        }
        return mBitmap;
    }

    /**
     * 当前图片存成文件，给要路径的 SDK 用
     */
    private String saveBitmap() {
        // The same cache file is used on every call, so each save replaces the previous one;
        // exceptions are printed and the path is returned either way.
        File png = new File(getCacheDir(), "dev.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return png.getAbsolutePath();
    }

    private void showBitmaps(boolean success, List<Bitmap> bitmaps) {
        // Only a successful, non-null, non-empty list counts; anything else is reported as
        // cancelled. Only the first bitmap is kept and shown, while the toast reports the count.
        if (success && bitmaps != null && !bitmaps.isEmpty()) {
            mIdDevPdf.setVisibility(View.GONE);
            mBitmap = bitmaps.get(0);
            mIdDevImg.setImageBitmap(mBitmap);
            ToastUtil.success("共" + bitmaps.size() + "张");
        } else {
            ToastUtil.warning("已取消");
        }
    }

    private YYScanSDK.OnBitmapListResultListener mOnBitmapListResultListener = new YYScanSDK.OnBitmapListResultListener() {
        @Override
        public void result(final boolean success, final List<Bitmap> bitmaps) {
            // Posted with runOnUiThread so that views are changed on the UI thread, whichever
            // thread the SDK calls back from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBitmaps(success, bitmaps);
                }
            });
        }
    };

    private YYPdfSDK.OnPdfListener mOnPdfListener = new YYPdfSDK.OnPdfListener() {
        @Override
        public void result(final boolean success, final String pdfPath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mPdfPath changes only on success, so after a failed conversion the previous
                    // PDF stays usable.
                    if (success) {
                        mPdfPath = pdfPath;
                        ToastUtil.success("PDF：" + pdfPath);
                    } else {
                        ToastUtil.err("转换失败：" + pdfPath);
                    }
                }
            });
        }
    };

    private DrawViewSDK.OnBitmapListener mOnBitmapListener = new DrawViewSDK.OnBitmapListener() {
        @Override
        public void result(boolean isSuccess, Bitmap bitmap) {
            // Serves both drawing and colouring results; a null bitmap counts as cancelled.
            if (isSuccess && bitmap != null) {
                mBitmap = bitmap;
                mIdDevImg.setImageBitmap(bitmap);
                ToastUtil.success("已保存：" + bitmap.getWidth() + "x" + bitmap.getHeight());
            } else {
                ToastUtil.warning("已取消");
            }
        }
    };
}
