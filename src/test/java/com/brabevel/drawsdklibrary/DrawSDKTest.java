/*
 * Robolectric tests for the draw SDK's two screens, run through the SDK entry points the way an
 * app would. Each test starts the screen from a plain host activity and captures the intent it
 * launched. It then drives the views with synthetic touch drags and clicks, and checks pixels of
 * the board bitmap or of the bitmap handed back. Every listener call is appended to `mResults` as
 * {success, bitmap}, so the first call of a test is index 0 and the next is index 1.
 */
package com.brabevel.drawsdklibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brabevel.drawsdklibrary.Activity.ColorImageActivity;
import com.brabevel.drawsdklibrary.Activity.DrawActivity;
import com.brabevel.drawsdklibrary.SDK.ColorImageViewSDK;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.drawsdklibrary.view.ChangeColorImageView;
import com.brabevel.drawsdklibrary.view.DrawBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawSDKTest {
    private final List<Object[]> mResults = new ArrayList<>();
    private final DrawViewSDK.OnBitmapListener mListener = new DrawViewSDK.OnBitmapListener() {
        @Override
        public void result(boolean isSuccess, Bitmap bitmap) {
            mResults.add(new Object[]{isSuccess, bitmap});
        }
    };

    /**
     * Reads the intent the host just started, checks it targets the expected class, and builds
     * that activity from it through resume. The main looper is then idled so that work posted
     * during setup has run before the test touches the views.
     */
    private <T extends Activity> T started(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private DrawActivity startDraw() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrawViewSDK.getInstance().startDraw(host, mListener);
        return started(host, DrawActivity.class);
    }

    /**
     * A straight drag as four events 10 ms apart: down, a move to the midpoint, a move to the end,
     * and up. Passing the same start and end point gives a tap.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static void pickColor(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks list position `which` in the most recent alert dialog, then idles so the dialog's
        // handler has finished.
        dialog.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawSavesTheDrawingAndRemembersSettings() {
        DrawActivity activity = startDraw();
        DrawBoardView board = activity.findViewById(R.id.drawBoardView);
        // The board must already have a real size, or the drags below would fall outside it.
        assertTrue(board.getWidth() > 100 && board.getHeight() > 100);

        activity.findViewById(R.id.vv_color).performClick();
        pickColor(3);// 蓝色
        activity.findViewById(R.id.shape_rect).performClick();
        drag(board, 20, 20, 80, 80);
        activity.findViewById(R.id.vv_save).performClick();

        assertEquals(1, mResults.size());
        assertEquals(true, mResults.get(0)[0]);
        Bitmap saved = (Bitmap) mResults.get(0)[1];
        // A rectangle from (20, 20) to (80, 80) is drawn as an outline. (20, 50) lies on its left
        // edge and comes out blue, while the inside point (50, 50) stays white.
        assertEquals(Color.BLUE, saved.getPixel(20, 50));
        assertEquals(Color.WHITE, saved.getPixel(50, 50));
        // Saving both reports the bitmap and closes the screen.
        assertTrue(activity.isFinishing());

        // 模式、颜色、大小在重新打开后保留；返回给 false
        DrawActivity again = startDraw();
        // The reopened screen restores the rectangle mode (4) and the blue colour picked above.
        // Pressing back then reports failure, as the listener's second call.
        assertEquals(4, DrawViewSDK.getDrawMode(again));
        assertEquals("#0000FF", DrawViewSDK.getColor(again));
        again.findViewById(R.id.vv_back).performClick();
        assertEquals(false, mResults.get(1)[0]);
    }

    @Test
    public void drawModesUndoRedoAndClear() {
        DrawActivity activity = startDraw();
        DrawBoardView board = activity.findViewById(R.id.drawBoardView);
        assertNull("nothing drawn", board.getImageBitmap());

        board.setPaintColor(Color.RED);
        board.setLineStrokeWidth(6);
        board.setDrawMode(1);// 画线
        drag(board, 10, 100, 110, 100);
        board.setDrawMode(3);// 直线: only the two ends and the straight line between
        drag(board, 10, 150, 110, 190);
        board.setDrawMode(6);// 圆: centre at the start, radius to the end
        drag(board, 200, 100, 230, 100);
        board.setDrawMode(5);// 拖圆: oval inside the dragged rectangle
        drag(board, 150, 200, 250, 240);
        Bitmap b = board.getImageBitmap();
        // The free line runs along y = 100, and the straight line from (10, 150) to (110, 190)
        // passes (60, 170).
        assertEquals(Color.RED, b.getPixel(60, 100));
        assertEquals(Color.RED, b.getPixel(60, 170));
        assertEquals(Color.RED, b.getPixel(230, 100));
        // The circle has its centre at (200, 100) and radius 30. So (230, 100) is on the stroke
        // and the centre stays white.
        assertEquals(Color.WHITE, b.getPixel(200, 100));
        assertEquals(Color.RED, b.getPixel(150, 220));
        // The oval's leftmost point (150, 220) is painted, but the corner of its box near (152,
        // 201) is not, which shows an oval rather than a rectangle.
        assertEquals(Color.WHITE, b.getPixel(152, 201));

        board.setDrawMode(2);// 擦除
        board.setLineStrokeWidth(20);
        // A 20-wide eraser stroke from (60, 80) to (60, 120) crosses the red line at (60, 100).
        drag(board, 60, 80, 60, 120);
        assertEquals(Color.WHITE, board.getImageBitmap().getPixel(60, 100));
        board.undo();
        assertEquals(Color.RED, board.getImageBitmap().getPixel(60, 100));
        board.redo();
        assertEquals(Color.WHITE, board.getImageBitmap().getPixel(60, 100));

        board.setDrawMode(9);// 清空: a touch clears the board like clear()
        drag(board, 5, 5, 5, 5);
        assertNull(board.getImageBitmap());
        // Undo after a clear brings nothing back, so the clear leaves nothing in the history.
        board.undo();
        assertNull(board.getImageBitmap());
    }

    @Test
    public void textDialogRefusesEmptyTextThenPlacesTextAtTheNextTouch() {
        DrawActivity activity = startDraw();
        DrawBoardView board = activity.findViewById(R.id.drawBoardView);
        activity.findViewById(R.id.shape_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.id_sure).performClick();
        // An empty text is refused with a toast, and the dialog stays open.
        assertEquals("文字不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.id_edit)).setText("ABC");
        dialog.findViewById(R.id.id_sure).performClick();
        assertFalse(dialog.isShowing());
        drag(board, 50, 100, 50, 100);
        Bitmap b = board.getImageBitmap();
        int dark = 0;
        // Counts non-white pixels in the 70×40 box above and to the right of the touch point at
        // (50, 100). More than 20 of them is taken as text having been drawn.
        for (int x = 50; x < 120; x++) {
            for (int y = 60; y < 100; y++) {
                if (b.getPixel(x, y) != Color.WHITE) {
                    dark++;
                }
            }
        }
        assertTrue("text drawn", dark > 20);
        // 文字画完回到原来的模式
        drag(board, 10, 200, 110, 200);
        // The next drag draws a red line at y = 200 instead of placing text, which shows the
        // earlier mode is back.
        assertEquals(Color.RED, board.getImageBitmap().getPixel(60, 200));
    }

    @Test
    public void colorImagePaintsOverThePicture() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ColorImageViewSDK.getInstance().startColor(host, photo, mListener);
        ColorImageActivity activity = started(host, ColorImageActivity.class);
        ChangeColorImageView view = activity.findViewById(R.id.id_color_imgview);
        View undo = activity.findViewById(R.id.vv_undo);
        View redo = activity.findViewById(R.id.vv_redo);
        // An alpha of 0.5 marks undo or redo as unavailable, and 1 marks it as available.
        assertEquals(0.5f, undo.getAlpha(), 0);

        // 视图里的中心就是图片的中心
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        drag(view, cx - 20, cy, cx + 20, cy);
        assertEquals(1f, undo.getAlpha(), 0);
        assertEquals(0.5f, redo.getAlpha(), 0);
        undo.performClick();
        assertEquals(0.5f, undo.getAlpha(), 0);
        assertEquals(1f, redo.getAlpha(), 0);
        redo.performClick();
        assertEquals(0.5f, redo.getAlpha(), 0);

        activity.findViewById(R.id.vv_save).performClick();
        Bitmap saved = (Bitmap) mResults.get(0)[1];
        // The saved bitmap has the picture's size, 100 wide, not the view's. The stroke shows at
        // the picture centre, and the corners keep the photo's green.
        assertEquals(100, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(50, 50));
        assertEquals(Color.GREEN, saved.getPixel(5, 5));
        // The bitmap passed in is not painted on; only the saved result carries the stroke.
        assertEquals(Color.GREEN, photo.getPixel(50, 50));

        ColorImageViewSDK.getInstance().startColor(host, photo, mListener);
        ColorImageActivity again = started(host, ColorImageActivity.class);
        View againView = again.findViewById(R.id.id_color_imgview);
        drag(againView, cx - 20, cy, cx + 20, cy);
        // Clearing also empties the undo history, and the picture centre goes back to green.
        again.findViewById(R.id.vv_del).performClick();// 清空: nothing left to undo
        assertEquals(0.5f, again.findViewById(R.id.vv_undo).getAlpha(), 0);
        assertEquals(Color.GREEN, ((ChangeColorImageView) againView).getImageBitmap().getPixel(50, 50));
        again.findViewById(R.id.vv_back).performClick();
        assertEquals(false, mResults.get(1)[0]);
    }
}
