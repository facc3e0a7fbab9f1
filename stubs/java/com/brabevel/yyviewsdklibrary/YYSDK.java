/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * Only the members this project calls: init, a small colour chooser dialog and the signature check, which
 * really compares the installed package's signing certificate (MD5) with the one the SignEnum names.
 */
package com.brabevel.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

import java.security.MessageDigest;

public class YYSDK {
    private static final YYSDK sInstance = new YYSDK();

    private static final String[] COLOR_NAMES = {"黑色", "红色", "绿色", "蓝色", "黄色", "白色"};
    private static final String[] COLORS = {"#000000", "#FF0000", "#00FF00", "#0000FF", "#FFFF00", "#FFFFFF"};

    private Context mContext;

    public static YYSDK getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mContext = application;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 选择颜色：预设颜色中选一个，回调 "#RRGGBB"；取消回调 false
     */
    public void choseColor(Activity activity, String nowColor, String title, final OnColorListener listener) {
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i].equalsIgnoreCase(nowColor)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title == null ? "选择颜色" : title)
                .setSingleChoiceItems(COLOR_NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.result(true, COLORS[which]);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.result(false, null);
                        }
                    }
                })
                .show();
    }

    /**
     * 校验安装包的签名证书 MD5 是否为指定品牌的签名；无签名或不一致都为 false
     */
    public boolean isRightSign(SignEnum signEnum) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                StringBuilder md5 = new StringBuilder();
                for (byte b : digest) {
                    md5.append(String.format("%02x", b));
                }
                if (md5.toString().equals(signEnum.getMd5())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在 anchor 处弹出菜单，选中后回调位置和文字
     */
    public void showPopup(Activity activity, final String[] items, int[] icons, View anchor,
                          final OnSelectListener listener) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        for (int i = 0; i < items.length; i++) {
            popupMenu.getMenu().add(0, i, i, items[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onSelect(item.getItemId(), items[item.getItemId()]);
                return true;
            }
        });
        popupMenu.show();
    }

    public interface OnColorListener {
        void result(boolean isOk, String color);
    }
}
