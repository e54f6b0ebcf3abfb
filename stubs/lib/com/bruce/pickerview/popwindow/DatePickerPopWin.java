// Small working replacement for the pickerview library's date picker popup (no registry here serves
// that library), written from the app's calls: year/month/day pickers at the bottom of the activity,
// confirm reports the picked date, cancel dismisses.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "OK", textCancel = "Cancel", dateChose;
        private int btnTextSize = 16, viewTextSize = 20, colorCancel = Color.GRAY, colorConfirm = Color.BLUE;
        private int minYear = 1900, maxYear = 2100;
        private boolean dayMonthYear;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String s) { textConfirm = s; return this; }
        public Builder textCancel(String s) { textCancel = s; return this; }
        public Builder btnTextSize(int sp) { btnTextSize = sp; return this; }
        public Builder viewTextSize(int sp) { viewTextSize = sp; return this; }
        public Builder colorCancel(int c) { colorCancel = c; return this; }
        public Builder colorConfirm(int c) { colorConfirm = c; return this; }
        public Builder minYear(int y) { minYear = y; return this; }
        public Builder maxYear(int y) { maxYear = y; return this; }
        public Builder showDayMonthYear(boolean b) { dayMonthYear = b; return this; }
        public Builder dateChose(String yyyyMMdd) { dateChose = yyyyMMdd; return this; }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    /**
     * The library's wheels are its own LoopView class; here they are framework NumberPickers, so
     * app code reading this field gets NumberPicker behaviour.
     */
    public final NumberPicker dayLoopView;
    private final NumberPicker yearLoopView, monthLoopView;

    private DatePickerPopWin(final Builder b) {
        super(b.context);
        Context c = b.context;
        yearLoopView = picker(c, b, b.minYear, b.maxYear);
        monthLoopView = picker(c, b, 1, 12);
        dayLoopView = picker(c, b, 1, 31);
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1, d = cal.get(Calendar.DAY_OF_MONTH);
        if (b.dateChose != null) {
            String[] p = b.dateChose.split("-");
            y = Integer.parseInt(p[0]);
            m = Integer.parseInt(p[1]);
            d = Integer.parseInt(p[2]);
        }
        yearLoopView.setValue(y);
        monthLoopView.setValue(m);
        fitDays();
        dayLoopView.setValue(d);
        NumberPicker.OnValueChangeListener refit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        yearLoopView.setOnValueChangedListener(refit);
        monthLoopView.setOnValueChangedListener(refit);

        Button cancel = button(c, b.textCancel, b.colorCancel, b.btnTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = button(c, b.textConfirm, b.colorConfirm, b.btnTextSize);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = yearLoopView.getValue(), month = monthLoopView.getValue(), day = dayLoopView.getValue();
                b.listener.onDatePickCompleted(year, month, day,
                        String.format(Locale.US, "%d-%02d-%02d", year, month, day));
                dismiss();
            }
        });
        LinearLayout bar = new LinearLayout(c);
        bar.addView(cancel, weighted());
        bar.addView(confirm, weighted());
        LinearLayout pickers = new LinearLayout(c);
        NumberPicker[] order = b.dayMonthYear
                ? new NumberPicker[]{dayLoopView, monthLoopView, yearLoopView}
                : new NumberPicker[]{yearLoopView, monthLoopView, dayLoopView};
        for (NumberPicker p : order) {
            pickers.addView(p, weighted());
        }
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(pickers);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void fitDays() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(yearLoopView.getValue(), monthLoopView.getValue() - 1, 1);
        dayLoopView.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static NumberPicker picker(Context c, Builder b, int min, int max) {
        NumberPicker p = new NumberPicker(c);
        p.setMinValue(min);
        p.setMaxValue(max);
        // NumberPicker.setTextSize exists only from API 29, so below it viewTextSize is ignored
        // here, while the library's wheels take the size on every level.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.viewTextSize,
                    c.getResources().getDisplayMetrics()));
        }
        return p;
    }

    private static Button button(Context c, String text, int color, int sp) {
        Button btn = new Button(c);
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(sp);
        return btn;
    }

    private static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
