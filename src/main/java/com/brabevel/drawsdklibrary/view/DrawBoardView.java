/*
 * Touch-driven drawing surface that records each finished stroke, shape or text as a DrawPath in
 * mDrawPaths and paints it onto an off-screen transparent bitmap layer. onDraw copies that layer
 * to the screen before the stroke in progress. onTouchEvent starts a path on down, reshapes it
 * through shape() on move and commits it on up. Undo, redo, clear and size changes rebuild the
 * layer by replaying the list in order. Setters only affect strokes begun afterwards, because
 * newPaint copies the current colour and width when a stroke starts.
 */
package com.brabevel.drawsdklibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板：1画线 2擦除 3直线 4矩形 5拖圆 6圆 7文字 9清空
 */
public class DrawBoardView extends View {
    /**
     * Committed strokes in drawing order; the replay order matters because eraser paths wipe
     * whatever earlier entries drew.
     */
    private final List<DrawPath> mDrawPaths = new ArrayList<>();
    /**
     * Stack of undone strokes; redo pops from its end and any new commit empties it, so redo only
     * works right after undo with no drawing in between.
     */
    private final List<DrawPath> mRedoPaths = new ArrayList<>();

    private int mDrawMode = 1;
    private int mPaintColor = Color.RED;
    private int mStrokeWidth = 10;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 40;
    private String mDrawText;
    private DrawViewSDK.OnDrawTextUpListener mOnDrawTextUpListener;

    /**
     * Transparent layer holding all committed strokes; null until the view first has a non-zero
     * size.
     */
    private Bitmap mLayer;
    private Canvas mLayerCanvas;
    /**
     * Stroke being drawn between down and up; it stays null in text and clear modes and between
     * gestures.
     */
    private DrawPath mNowPath;
    /**
     * Down position, the fixed anchor from which shape() rebuilds lines, rectangles and circles on
     * every move.
     */
    private float mStartX, mStartY;

    public DrawBoardView(Context context) {
        super(context);
    }

    public DrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(int drawMode) {
        mDrawMode = drawMode;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void setLineStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    public void setDrawTextColor(int color) {
        mTextColor = color;
    }

    public void setDrawTextSize(int size) {
        mTextSize = size;
    }

    /**
     * 文字画在下一次点击的位置，画完后回调
     */
    public void setDrawText(String text, DrawViewSDK.OnDrawTextUpListener listener) {
        // Only one pending text is kept; calling again before a tap replaces both the text and the
        // listener.
        mDrawText = text;
        mOnDrawTextUpListener = listener;
    }

    public void undo() {
        if (!mDrawPaths.isEmpty()) {
            // Taking off the last stroke needs a full rebuild of the layer, because its pixels
            // cannot be removed from the bitmap one stroke at a time.
            mRedoPaths.add(mDrawPaths.remove(mDrawPaths.size() - 1));
            redrawLayer();
        }
    }

    public void redo() {
        if (!mRedoPaths.isEmpty()) {
            mDrawPaths.add(mRedoPaths.remove(mRedoPaths.size() - 1));
            redrawLayer();
        }
    }

    public void clear() {
        mDrawPaths.clear();
        mRedoPaths.clear();
        // Dropping the stroke in progress means a following move or up event finds nothing to
        // extend or commit.
        mNowPath = null;
        redrawLayer();
    }

    /**
     * 画好的图（白底）；什么都没画时为 null
     */
    public Bitmap getImageBitmap() {
        if (mDrawPaths.isEmpty() || mLayer == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mLayer.getWidth(), mLayer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White goes underneath because the layer is transparent wherever nothing was drawn or the
        // eraser cleared it.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mLayer, 0, 0, null);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size gets a new layer of that size, with every stroke replayed at its absolute
        // coordinates.
        redrawLayer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLayer != null) {
            canvas.drawBitmap(mLayer, 0, 0, null);
        }
        // An eraser stroke is skipped here because move events already apply it to the layer,
        // where its CLEAR mode wipes stroke pixels.
        if (mNowPath != null && mDrawMode != 2) {
            mNowPath.draw(canvas);
        }
    }

    /**
     * 所有笔画画在透明图层上（橡皮擦只擦图层）
     */
    private void redrawLayer() {
        // Before the first layout the width and height are zero, so no layer is made and strokes
        // stay only in the list until onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            mLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mLayerCanvas = new Canvas(mLayer);
            for (DrawPath drawPath : mDrawPaths) {
                drawPath.draw(mLayerCanvas);
            }
        }
        invalidate();
    }

    /**
     * Draws just the new stroke onto the existing layer instead of replaying the whole list; when
     * no layer exists yet the stroke is only stored and appears at the next rebuild.
     */
    private void commit(DrawPath drawPath) {
        mDrawPaths.add(drawPath);
        mRedoPaths.clear();
        if (mLayerCanvas != null) {
            drawPath.draw(mLayerCanvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                // Clear mode acts on the touch itself: the board is wiped on down, and with no
                // current path the rest of the gesture does nothing.
                if (mDrawMode == 9) {
                    clear();
                    return true;
                }
                // Text mode creates no path; the text is placed where the finger lifts.
                if (mDrawMode == 7) {
                    return true;
                }
                mNowPath = new DrawPath(newPaint());
                mNowPath.mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mNowPath != null) {
                    shape(mNowPath, x, y);
                    // Eraser strokes are applied to the layer on every move so the erasing shows
                    // at once; redrawing the growing path only clears the same pixels again.
                    if (mDrawMode == 2 && mLayerCanvas != null) {
                        mNowPath.draw(mLayerCanvas);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawMode == 7) {
                    drawText(x, y);
                } else if (mNowPath != null) {
                    // The up position is applied once more, so a tap or final shape includes it
                    // before the path is committed and cleared.
                    shape(mNowPath, x, y);
                    commit(mNowPath);
                    mNowPath = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void drawText(float x, float y) {
        if (mDrawText == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        DrawPath drawPath = new DrawPath(paint);
        drawPath.mText = mDrawText;
        drawPath.mX = x;
        drawPath.mY = y;
        commit(drawPath);
        // Pending text is used once; later taps in text mode draw nothing until setDrawText is
        // called again.
        mDrawText = null;
        if (mOnDrawTextUpListener != null) {
            mOnDrawTextUpListener.result(true);
        }
    }

    /**
     * Modes 3 to 6 reset the path and rebuild it from the down anchor to the current point, so
     * only the latest shape survives. For example, a drag from (100,50) to (40,80) in mode 4
     * yields the rectangle left 40, top 50, right 100, bottom 80, whatever the drag direction.
     * Other modes append a segment to the freehand path.
     */
    private void shape(DrawPath drawPath, float x, float y) {
        Path path = drawPath.mPath;
        switch (mDrawMode) {
            case 3:// 直线
                path.reset();
                path.moveTo(mStartX, mStartY);
                path.lineTo(x, y);
                break;
            case 4:// 矩形
                path.reset();
                path.addRect(new RectF(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y)), Path.Direction.CW);
                break;
            case 5:// 拖圆
                path.reset();
                path.addOval(new RectF(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y)), Path.Direction.CW);
                break;
            case 6:// 圆
                path.reset();
                // The radius is the distance dragged from the centre; a down at (0,0) with the
                // finger at (30,40) gives radius 50.
                path.addCircle(mStartX, mStartY, (float) Math.hypot(x - mStartX, y - mStartY), Path.Direction.CW);
                break;
            default:// 画线、擦除
                path.lineTo(x, y);
                break;
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setColor(mPaintColor);
        if (mDrawMode == 2) {
            // CLEAR makes the eraser wipe layer pixels to transparent, whatever colour was set
            // above.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /**
     * One committed item: text when mText is set, otherwise a path; each keeps its own Paint, so
     * later setting changes leave it as drawn.
     */
    private static class DrawPath {
        final Path mPath = new Path();
        final Paint mPaint;
        String mText;
        float mX, mY;

        DrawPath(Paint paint) {
            mPaint = paint;
        }

        void draw(Canvas canvas) {
            if (mText != null) {
                canvas.drawText(mText, mX, mY, mPaint);
            } else {
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
