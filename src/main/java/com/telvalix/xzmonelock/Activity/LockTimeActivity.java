/*
 * Lists the saved lock times from TimeBeanSqlUtil and lets the user add one with a time picker,
 * toggle it, or delete it after confirmation. Every change writes to the database first and then
 * calls showList. showList reloads the list, refreshes the adapter and the empty view, stores
 * whether any entry is enabled, and starts or cancels the timer alarm to match. The adapter reads
 * the mList field directly, so replacing that field before notifyDataSetChanged is what updates
 * the rows.
 */
package com.telvalix.xzmonelock.Activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.Bean.TimeBean;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.R;
import com.telvalix.xzmonelock.Util.AlarmUtil;
import com.telvalix.xzmonelock.Util.DataUtil;
import com.telvalix.xzmonelock.Util.LayoutDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 定时锁屏：添加、开关、删除锁屏时间
 */
public class LockTimeActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private ListView mIdListview;
    private TextView mIdEmpty;
    private List<TimeBean> mList = new ArrayList<>();
    private TimeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_lock_time);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdListview = findViewById(R.id.id_listview);
        mIdEmpty = findViewById(R.id.id_empty);
        // The adapter is set before showList runs so that the first reload can refresh it.
        mAdapter = new TimeAdapter();
        mIdListview.setAdapter(mAdapter);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // The title bar's menu button is the add action.
                addTime();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        showList();
    }

    private void addTime() {
        Calendar calendar = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Stored as HH:mm:00 with zero padding, so 7:05 becomes 07:05:00; new times start
                // enabled. The picker opens at the current time in 24-hour mode.
                TimeBeanSqlUtil.getInstance().add(String.format(Locale.getDefault(), "%02d:%02d:00", hourOfDay, minute), true);
                showList();
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /**
     * 刷新列表，并让定时开关和定时器与保存的时间一致
     */
    private void showList() {
        mList = TimeBeanSqlUtil.getInstance().searchAll();
        mAdapter.notifyDataSetChanged();
        mIdEmpty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        // OR over all entries: one enabled time is enough to keep the timer-lock flag and the
        // alarm on, and an empty list turns both off.
        boolean hasEnable = false;
        for (TimeBean timeBean : mList) {
            hasEnable |= timeBean.getEnable();
        }
        DataUtil.setTimeLock(MyApp.getContext(), hasEnable);
        if (hasEnable) {
            AlarmUtil.startTimerAlarm();
        } else {
            AlarmUtil.cancelTimer();
        }
    }

    private class TimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, so the listeners below always capture
            // this row's own TimeBean.
            View view = View.inflate(LockTimeActivity.this, R.layout.t_item_time, null);
            TextView idTime = view.findViewById(R.id.id_time);
            final Switch idSwitch = view.findViewById(R.id.id_switch);
            TextView idDelete = view.findViewById(R.id.id_delete);
            final TimeBean timeBean = mList.get(position);
            // Drops the seconds for display, so 07:05:00 shows as 07:05.
            idTime.setText(timeBean.getTime().substring(0, 5));
            idSwitch.setChecked(timeBean.getEnable());
            // A click listener rather than a checked-change listener, so setChecked during binding
            // never writes to the database; the switch has already toggled when onClick runs.
            idSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeBean.setEnable(idSwitch.isChecked());
                    TimeBeanSqlUtil.getInstance().update(timeBean);
                    showList();
                }
            });
            idDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cancelable standard dialog (last argument false); only the confirm button
                    // deletes, while cancel, back or an outside touch leave the entry in place.
                    LayoutDialogUtil.showSureDialog(LockTimeActivity.this, "温馨提示", "是否删除 " + timeBean.getTime().substring(0, 5) + " 的定时?", true, true, "取消", "删除", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean isOk) {
                            if (isOk) {
                                TimeBeanSqlUtil.getInstance().delete(timeBean.getId());
                                showList();
                            }
                        }
                    }, false);
                }
            });
            return view;
        }
    }
}
