/*
 * Shows an icon, a title, an optional detail line and up to three status labels in a layout
 * inflated into this LinearLayout, set up from XML attributes when built with an AttributeSet. The
 * constructor reads the styled attributes, inflates the layout and fills the children. It then
 * links each label's click to one registered listener, passing that label's ShowType. Afterwards
 * setTitle, setDetail, setNorMalName and showType change the text and which labels are visible.
 */
package com.telvalix.xzmonelock.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvalix.xzmonelock.R;

public class Lock_MyPerssionView extends LinearLayout {
    /**
     * Read only when a click happens, so a listener set after construction still works; while it
     * is null, clicks are dropped.
     */
    private onItemClickListener mOnItemClickListener;

    public interface onItemClickListener {
        void onItemClick(ShowType type);
    }

    /**
     * Each constant matches one of the three labels, and it is the value the listener receives
     * when that label is clicked.
     */
    public enum ShowType {
        YES,
        NO,
        NORMAL
    }

    private TextView mName;
    private TextView mDetail;
    private TextView mPerYes;
    private TextView mPerNo;
    private TextView mPerNormal;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Inflates nothing, so every TextView field stays null here and the null-checked setters below
     * do nothing.
     */
    public Lock_MyPerssionView(Context context) {
        super(context);
    }

    public Lock_MyPerssionView(final Context context, AttributeSet attrs) {
        super(context, attrs);


        // Defaults apply when an attribute is absent: icon lock_per_as, background lock_cbg1, and
        // all three labels hidden.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyPermissionView);
        int img = ta.getResourceId(R.styleable.MyPermissionView_perImg, R.drawable.lock_per_as);
        int bg = ta.getResourceId(R.styleable.MyPermissionView_perBg, R.drawable.lock_cbg1);

        String titleName = ta.getString(R.styleable.MyPermissionView_perTitle);
        String normalName = ta.getString(R.styleable.MyPermissionView_perNormalName);
        String detail = ta.getString(R.styleable.MyPermissionView_perDetail);

        boolean isYes = ta.getBoolean(R.styleable.MyPermissionView_perShowYes, false);
        boolean isNormal = ta.getBoolean(R.styleable.MyPermissionView_perShowNormal, false);
        boolean isNo = ta.getBoolean(R.styleable.MyPermissionView_perShowNo, false);
        // The values are copied out first because a TypedArray must not be read after recycle.
        ta.recycle();


        // With attachToRoot true the inflated children join this view, and the returned view is
        // this one, so findViewById searches the new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_permissiong, this, true);
        ImageView imgView = view.findViewById(R.id.id_view_per_img);
        mName = view.findViewById(R.id.id_view_per_name);
        mDetail = view.findViewById(R.id.id_view_per_detail);
        mPerYes = view.findViewById(R.id.id_view_per_yes);
        mPerNo = view.findViewById(R.id.id_view_per_no);
        mPerNormal = view.findViewById(R.id.id_view_per_normal);

        Glide.with(context).load(img).into(imgView);
        imgView.setBackgroundResource(bg);

        // A missing or empty title keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(titleName)) {
            mName.setText(titleName);
        }

        if (!TextUtils.isEmpty(normalName)) {
            mPerNormal.setText(normalName);
        }

        // GONE rather than INVISIBLE, so an empty detail takes no space in the row.
        if (!TextUtils.isEmpty(detail)) {
            mDetail.setVisibility(View.VISIBLE);
            mDetail.setText(detail);
        } else {
            mDetail.setVisibility(View.GONE);
        }

        // Each flag is applied on its own, so XML can show several labels at once, unlike
        // showType.
        mPerYes.setVisibility(isYes ? VISIBLE : GONE);
        mPerYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(ShowType.YES);
                }
            }
        });

        mPerNo.setVisibility(isNo ? VISIBLE : GONE);
        mPerNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(ShowType.NO);
                }
            }
        });

        mPerNormal.setVisibility(isNormal ? VISIBLE : GONE);
        mPerNormal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(ShowType.NORMAL);
                }
            }
        });

    }

    public void setTitle(String title) {
        if (mName != null) {
            mName.setText(title);
        }
    }

    /**
     * Unlike the constructor, this makes the detail visible even for an empty string.
     */
    public void setDetail(String detail) {
        if (mDetail != null) {
            mDetail.setVisibility(VISIBLE);
            mDetail.setText(detail);
        }
    }

    public void setNorMalName(String name) {
        if (mPerNormal != null) {
            mPerNormal.setVisibility(VISIBLE);
            mPerNormal.setText(name);
        }
    }

    /**
     * All three are hidden first, so exactly one label stays visible; e.g. after XML showed YES
     * and NORMAL, showType(NO) leaves only NO.
     */
    public void showType(ShowType showType) {
        mPerYes.setVisibility(GONE);
        mPerNo.setVisibility(GONE);
        mPerNormal.setVisibility(GONE);
        switch (showType) {
            case YES:
                mPerYes.setVisibility(VISIBLE);
                break;
            case NO:
                mPerNo.setVisibility(VISIBLE);
                break;
            case NORMAL:
                mPerNormal.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

}
