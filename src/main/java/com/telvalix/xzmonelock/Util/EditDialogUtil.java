/*
 * Builds the app's small dialogs: a text-input dialog, a confirm dialog with an optional image and
 * a bottom menu list, plus callback interfaces for their results. One shared instance holds the
 * current dialog in mDialog. Each of the three builder methods first dismisses any dialog still
 * showing, then replaces mDialog with a new one from LayoutDialogUtil and wires its views and
 * click listeners. Button handlers dismiss the dialog and then pass the result to the caller's
 * listener, if one was given.
 */
package com.telvalix.xzmonelock.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.R;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class EditDialogUtil {
    /**
     * The single dialog this instance manages; every builder reads and replaces it, so opening any
     * dialog closes the one before it.
     */
    private Dialog mDialog;

    /**
     * Eager singleton created when the class loads; the private constructor keeps it the only
     * instance, so all callers share mDialog.
     */
    private static final EditDialogUtil ourInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return ourInstance;
    }

    private EditDialogUtil() {
    }


    /**
     * The type argument goes straight to setInputType, so it takes InputType flags. Passing the
     * MyApp object as context builds a system dialog with an overlay window type, so it can appear
     * outside an activity. Any exception during setup is caught and printed, and the method
     * returns without rethrowing.
     */
    public void edit(final Context context, int type, String title, String detail, String hint, String result, final EditMethod method) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (context instanceof MyApp) {
                mDialog = LayoutDialogUtil.createSysDailog(context, R.layout.d_dialog_edit_layout);
            } else {
                mDialog = LayoutDialogUtil.createDailog(context, R.layout.d_dialog_edit_layout);
            }

            final EditText editText = mDialog.findViewById(R.id.editText);
            editText.setInputType(type);

            TextView tv_title = mDialog.findViewById(R.id.tv_title);
            TextView tv_detail = mDialog.findViewById(R.id.tv_detail);
            TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
            TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
            // A null title is shown as the text "null" because of the concatenation.
            tv_title.setText(title + "");
            if (TextUtils.isEmpty(detail)) {
                tv_detail.setVisibility(View.GONE);
            } else {
                tv_detail.setVisibility(View.VISIBLE);
                tv_detail.setText(detail);
            }
            // In the same way, a null hint is shown as "null".
            editText.setHint("" + hint);
            if (!TextUtils.isEmpty(result)) {
                editText.setText(result);
                // Puts the cursor after the prefilled text so that typing adds to its end.
                editText.setSelection(result.length());
            }

            // Asks for the soft keyboard to be shown whenever the dialog window has focus.
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            if (context instanceof MyApp) {
                // From Build.VERSION_CODES.O on, TYPE_APPLICATION_OVERLAY is the window type for
                // app overlays, and older releases use TYPE_SYSTEM_ALERT; both need the overlay
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String result = editText.getText().toString();
                    // Empty input only shows a warning toast; the dialog stays open and the
                    // callback is not called.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.warning(context.getString(R.string.nepty));
                    } else {
                        // Dismisses before running the callback, so a callback that opens another
                        // dialog through this class is not closed by this dismiss.
                        mDialog.dismiss();
                        if (method != null) {
                            method.edit(result);
                        }
                        //隐藏软键盘
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏软键盘
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    mDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * isSystem chooses a system dialog over a normal one. There is only a confirm button, and
     * since the dialog is cancelable, the back key can close it without calling the listener.
     */
    public void sureDialog(Context context, String title, String detail, int resId, final setOnSureListener setOnSureListener, boolean isSystem) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (isSystem) {
            mDialog = LayoutDialogUtil.createSysDailog(context, R.layout.d_dialog_sure_normal);
        } else {
            mDialog = LayoutDialogUtil.createDailog(context, R.layout.d_dialog_sure_normal);
        }
        mDialog.setCancelable(true);


        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        TextView tv_content = mDialog.findViewById(R.id.tv_content);
        ImageView id_img = mDialog.findViewById(R.id.id_img);
        TextView tv_sure = mDialog.findViewById(R.id.tv_sure);
        tv_title.setText(title);
        tv_content.setText(detail);
        // A resId of 0 means no image; any other value is loaded by Glide as a resource id.
        if (resId == 0) {
            id_img.setVisibility(View.GONE);
        } else {
            id_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(resId).into(id_img);
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (setOnSureListener != null) {
                    // The listener is only ever called with true from here.
                    setOnSureListener.sureClick(true);
                }
            }
        });


    }

    /**
     * list must not be null, because its size is read directly.
     */
    public void buttomMenuDialog(Context context, List<MenuBean> list, OnMenuClickListener onMenuClickListener) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = LayoutDialogUtil.createBottomDailog(context, R.layout.d_dialog_chose_method);

        ListView id_listview = mDialog.findViewById(R.id.id_listview);
        TextView id_cancel = mDialog.findViewById(R.id.id_cancel);
        MenuAdapter menuAdapter = new MenuAdapter(context, list, onMenuClickListener);
        // More than nine entries get a fixed 500dp list height, so the list scrolls inside it;
        // nine or fewer wrap their content. For example, 10 items give 500dp and 9 items give
        // wrap_content.
        if (list.size() > 9) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dip2px(context, 500));
            id_listview.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            id_listview.setLayoutParams(layoutParams);
        }
        id_listview.setAdapter(menuAdapter);
        id_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * One menu row: img is a drawable resource id, with 0 meaning no icon, and name is the label
     * shown.
     */
    public static class MenuBean {
        private int img;
        private String name;
        private String detail;

        public MenuBean(int img, String name, String detail) {
            this.img = img;
            this.name = name;
            this.detail = detail;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * An inner, non-static class, so a row click can dismiss the enclosing instance's mDialog.
     */
    public class MenuAdapter extends BaseAdapter {
        Context mContext;
        List<MenuBean> mList;
        OnMenuClickListener mOnMenuClickListener;

        public MenuAdapter(Context context, List<MenuBean> list, OnMenuClickListener onMenuClickListener) {
            this.mContext = context;
            this.mList = list;
            this.mOnMenuClickListener = onMenuClickListener;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId return fixed values; clicks identify a row only by its
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int positon, View convertView, ViewGroup parent) {
            // A new row view is inflated on each call, and convertView is not reused.
            View view = View.inflate(mContext, R.layout.d_item_bottom_menu, null);
            TextView name = view.findViewById(R.id.id_name);
            ImageView img = view.findViewById(R.id.id_img);

            MenuBean menuBean = mList.get(positon);

            name.setText(menuBean.getName() + "");


            int imgResId = menuBean.getImg();
            if (imgResId == 0) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);

                try {
                    // Loads through the application context rather than mContext; any Glide
                    // exception is caught and printed, so the row is still returned.
                    Glide.with(MyApp.getContext()).load(imgResId).into(img);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is vibrate, dismiss, then report the clicked position to the
                    // listener.
                    ClickUtils.onlyVibrate(MyApp.getContext());
                    mDialog.dismiss();
                    if (mOnMenuClickListener != null) {
                        mOnMenuClickListener.click(positon);
                    }
                }
            });


            return view;
        }
    }

    /**
     * 输入完成回调
     */
    public interface EditMethod {
        /**
         * Receives the non-empty text confirmed in edit().
         */
        void edit(String text);
    }

    public interface ShareEditMethod {
        void edit(Set<String> hideList);
    }


    /**
     * 设置时间
     */
    public interface OnTimerListener {
        void result(String hourStr, String minStr);
    }

    /**
     * 确认点击
     */
    public interface setOnSureListener {
        void sureClick(boolean isSure);
    }

    /**
     * 设置最大最小位置
     */
    public interface OnMaxMinListener {
        void result(int max, int min);
    }

    /**
     * 设置偏移量
     */
    public interface OnOffetListener {
        void result(int max, int min);
    }

    /**
     * 设置大小
     */
    public interface OnBiggerListener {
        void result(String size, int index);
    }

    /**
     * 设置日期
     */
    public interface OnDateListener {
        void result(Date date);
    }

    /**
     * 邮件修改监听
     */
    public interface OnEmailChangeListener {
        void result(String email, String host, String psw);
    }

    public interface OnMsgChangeListener {
        void result(String email, String host);
    }

    public interface OnHTTPChangeListener {
        void result(String HTTP, String httpDetail);
    }

    public interface OnTextListListener {
        void result(List<String> list);
    }


    public interface OnMenuClickListener {
        /**
         * pos is the row's index in the list passed to buttomMenuDialog.
         */
        void click(int pos);
    }
}
