package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Replacement for Android-PickerView (not served): told the date the user confirmed in a
 * TimePickerView, with the view that opened the picker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
