/*
 * Keeps the choice in one Calendar, selected: a wheel's change writes its field (the month wheel
 * shows 1 to 12, one above Calendar's months), clamps the date into the range, then refresh resets
 * every wheel's bounds and value from it. Later wheels narrow to the range only while each earlier
 * field equals the range's start or end, and the year wheel spans a hundred years either way when
 * that side is unbounded. Unlike Android-PickerView, whose wheels are its own WheelView, these
 * wheels are platform NumberPickers.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Replacement for Android-PickerView's TimePickerView (not served): a wheel per shown field
 * (platform NumberPickers) kept inside the builder's date range, a title, 取消 and 确定; 确定 hands
 * the chosen date to the listener. As a dialog, the picker sits in the dialog's container layout;
 * otherwise it is laid over the activity's content, at the bottom.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final TimePickerBuilder builder;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final FrameLayout root;
    private final LinearLayout container;
    private Dialog dialog;
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        if (builder.date != null) selected.setTimeInMillis(builder.date.getTimeInMillis());
        clamp();

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            dismiss();
            if (builder.listener != null) builder.listener.onTimeSelect(selected.getTime(), clickView);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        container.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) continue;
            final int index = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            wheel.setContentDescription(UNITS[i]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                selected.set(FIELDS[index], index == 1 ? newVal - 1 : newVal);
                clamp();
                refresh();
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        container.addView(row);
        refresh();

        root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (builder.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
        }
    }

    /** Keeps the selection inside the range; a day past the month's end becomes its last day. */
    private void clamp() {
        if (builder.startDate != null && selected.before(builder.startDate)) {
            selected.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && selected.after(builder.endDate)) {
            selected.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    /** Each wheel's bounds follow the range and the fields before it. */
    private void refresh() {
        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = i == 1 ? 1 : 0;
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (i == 0) {
                min = atStart ? start.get(field) : selected.get(field) - 100;
                max = atEnd ? end.get(field) : selected.get(field) + 100;
            } else {
                if (atStart) min = Math.max(min, start.get(field));
                if (atEnd) max = Math.min(max, end.get(field));
            }
            int value = selected.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            wheel.setMinValue(min + offset);
            wheel.setMaxValue(max + offset);
            wheel.setValue(value + offset);
        }
    }

    public void show(View v) {
        clickView = v;
        if (dialog != null) {
            dialog.show();
        } else if (builder.context instanceof Activity && root.getParent() == null) {
            ViewGroup content = ((Activity) builder.context).findViewById(android.R.id.content);
            content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    /** The dialog the picker shows in, or null when it is not a dialog. */
    public Dialog getDialog() {
        return dialog;
    }

    /** The layout holding the picker (title bar and wheels) inside the dialog. */
    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
