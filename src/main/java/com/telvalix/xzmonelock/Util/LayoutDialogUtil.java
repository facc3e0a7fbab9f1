/*
 * Builds the app's dialogs from a layout. build makes a title-less dialog with a transparent
 * window background, and the create methods show it as a normal dialog, as an overlay window, or
 * anchored to the bottom at full width. showSureDialog fills the confirm layout of an
 * already-shown dialog and reports the choice through OnResultClickListener.
 */
package com.telvalix.xzmonelock.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvalix.xzmonelock.R;

public class LayoutDialogUtil {

    /**
     * 确认对话框
     *
     * @param showCancel 是否显示取消按钮
     * @param cancelable 点击外部/返回键能否关闭
     * @param isSystem   是否为系统悬浮窗对话框
     */
    public static void showSureDialog(Activity activity, String title, String msg, boolean showCancel, boolean cancelable, String cancelText, String sureText, final OnResultClickListener onResultClickListener, boolean isSystem) {
        // The create methods show the dialog before returning, so the texts and buttons below are
        // filled in on a visible dialog.
        final Dialog dialog = isSystem ? createSysDailog(activity, R.layout.d_dialog_sure_normal) : createDailog(activity, R.layout.d_dialog_sure_normal);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(msg);
        dialog.findViewById(R.id.id_img).setVisibility(View.GONE);
        TextView tvSure = dialog.findViewById(R.id.tv_sure);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvSure.setText(sureText);
        tvCancel.setText(cancelText);
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Both buttons dismiss first and then report true or false; closing with the back key or
        // an outside touch, when cancelable, reports nothing.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onResultClickListener != null) {
                    onResultClickListener.result(true);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onResultClickListener != null) {
                    onResultClickListener.result(false);
                }
            }
        });
    }

    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = build(context, layoutId);
        dialog.show();
        return dialog;
    }

    /**
     * 悬浮窗类型的对话框，可用 Application 的 Context 弹出
     */
    public static Dialog createSysDailog(Context context, int layoutId) {
        Dialog dialog = build(context, layoutId);
        // The overlay window type lets the dialog appear without an activity window; Android only
        // allows it once the app holds the draw-over-other-apps permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        return dialog;
    }

    public static Dialog createBottomDailog(Context context, int layoutId) {
        Dialog dialog = build(context, layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // Called after show, giving full width and content height, bottom-aligned by the gravity
        // set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static Dialog build(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Receives true for the confirm button and false for cancel.
     */
    public interface OnResultClickListener {
        void result(boolean isOk);
    }
}
