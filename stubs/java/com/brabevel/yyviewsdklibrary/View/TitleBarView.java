/*
 * Stand-in for the maker's view library (com.brabevel.yyviewsdklibrary, not served by any registry).
 * Title bar: back, title and menu. Title text from android:title, menu text from android:summary.
 */
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private onItemClickListener mOnItemClickListener;
    private TextView mBack;
    private TextView mTitle;
    private TextView mMenu;

    public interface onItemClickListener {
        void onTitleClick(View view);

        void onMenuClick(View view);

        void onBackClick(View view);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, android.R.attr.summary});
        String title = ta.getString(0);
        String menu = ta.getString(1);
        ta.recycle();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mBack = text("<", pad);
        mTitle = text(title, pad);
        mTitle.setGravity(Gravity.CENTER);
        mMenu = text(menu, pad);
        mMenu.setVisibility(TextUtils.isEmpty(menu) ? INVISIBLE : VISIBLE);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onBackClick(v);
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onTitleClick(v);
            }
        });
        mMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onMenuClick(v);
            }
        });
    }

    private TextView text(String text, int pad) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(17);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
