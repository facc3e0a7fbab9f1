/*
 * Wraps a PDFView, inflated from a layout, inside a LinearLayout and offers one call, intiPdf,
 * that opens a PDF from a file path with a fixed set of options. The constructor must run first,
 * because it finds mPdfView, which intiPdf then configures through the library's chained
 * configurator before calling load(). Load success and failure reach OnPdfListenreer.result, and
 * page changes reach onPageChagne. Scroll, render, tap, long-press and per-page errors are only
 * logged. A null listener is allowed because every forwarding callback checks for it.
 */
package com.brabevel.yypdflibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnLongPressListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.brabevel.yypdflibrary.R;

import java.io.File;

public class YYPDFView extends LinearLayout {

    /**
     * Found by id in the inflated layout; each intiPdf call configures this same instance.
     */
    private PDFView mPdfView;
    /**
     * Kept only to build the DefaultScrollHandle when intiPdf is asked for one.
     */
    private Context mContext;

    /**
     * Passes null attributes so creation from code and from XML both run the inflating
     * constructor.
     */
    public YYPDFView(Context context) {
        this(context, null);
    }

    public YYPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // With attachToRoot true, the layout's views become children of this LinearLayout and the
        // returned view is this layout itself, so findViewById searches those children.
        View view = LayoutInflater.from(context).inflate(R.layout._view_yy_pdf_view, this, true);
        mPdfView = view.findViewById(R.id._view_pdfView);
    }

    /**
     * filePat is wrapped in a File without checks, and failures the library reports arrive in
     * onError. scroll only decides whether a DefaultScrollHandle is attached.
     */
    public void intiPdf(String filePat, boolean scroll, OnPdfListenreer onPdfListenreer) {
        // Vertical scrolling (swipeHorizontal false) starts at the first page with double-tap zoom
        // on. load() ends the chain and starts loading, so any new option must be set before it.
        mPdfView.fromFile(new File(filePat))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onDraw(new OnDrawListener() {
                    // Empty draw hook, so nothing is painted over the current page.
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                })
                .onDrawAll(new OnDrawListener() {
                    // Empty hook for all pages as well, so nothing extra is drawn.
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // nbPages is the document's page count, for example 12 for a twelve-page
                        // file, passed on as pageCount with isSuccess true.
                        if (onPdfListenreer != null) {
                            onPdfListenreer.result(true, "success", nbPages);
                        }
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Forwarded unchanged: page is zero-based and pageCount is the total, so
                        // the last of 12 pages arrives as (11, 12).
                        if (onPdfListenreer != null) {
                            onPdfListenreer.onPageChagne(page, pageCount);
                        }

                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // Only logged; positionOffset is never passed to the listener.
                        Log.d("YYPDFKTest", "onPageScrolled=nbPages:" + page + ":" + positionOffset);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // The Throwable is dropped, so callers see only isSuccess false, message
                        // "fail" and a page count of 0.
                        if (onPdfListenreer != null) {
                            onPdfListenreer.result(false, "fail", 0);
                        }
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        // A failure on a single page is only logged and does not reach the
                        // listener.
                        Log.d("YYPDFKTest", "onPageError=" + page);
                    }
                })
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        Log.d("YYPDFKTest", "onInitiallyRendered=" + nbPages);
                    }
                })
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        Log.d("YYPDFKTest", "onTap=点击监听");
                        // Returning false marks the tap as not handled by this listener.
                        return false;
                    }
                })
                .onLongPress(new OnLongPressListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        Log.d("YYPDFKTest", "onLongPress=长按加载");
                    }
                })
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(scroll ? new DefaultScrollHandle(mContext) : null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                .linkHandler(new LinkHandler() {
                    // An empty link handler, so tapping a link inside the document does nothing.
                    @Override
                    public void handleLinkEvent(LinkTapEvent event) {

                    }
                })
                .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                .pageSnap(false) // snap pages to screen boundaries
                .pageFling(false) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .load();
    }


    /**
     * Callback contract for intiPdf: result reports the load outcome, and onPageChagne reports
     * each page change.
     */
    public interface OnPdfListenreer {
        /**
         * massage is "success" or "fail"; pageCount is 0 on failure.
         */
        void result(boolean isSuccess, String massage, int pageCount);

        /**
         * index is zero-based and maxIndex is the page count, not the last index.
         */
        void onPageChagne(int index, int maxIndex);
    }

}
