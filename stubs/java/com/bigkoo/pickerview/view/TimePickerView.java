// Stand-in for TimePickerView of Android-PickerView (com.bigkoo.pickerview), which no registry
// serves: year, month and day wheels (those the type array turns on) within the given range;
// returnData() hands the chosen date to the listener. Only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, int layoutRes,
                          CustomListener customListener, Calendar date, Calendar start, Calendar end,
                          String[] labels, String cancelText, String submitText) {
        super(context);
        this.listener = listener;
        this.start = start;
        this.end = end;
        View custom = null;
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
        }
        addTopBar(custom, cancelText, submitText);
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Only the first three entries of type and labels are read, while the library's six-entry
        // arrays also turn on and label hour, minute and second wheels, which this stub lacks.
        yearWheel = wheel(wheels, type == null || type[0], labels == null ? null : labels[0]);
        monthWheel = wheel(wheels, type == null || type[1], labels == null ? null : labels[1]);
        dayWheel = wheel(wheels, type == null || type[2], labels == null ? null : labels[2]);
        contentContainer.addView(wheels);
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(Math.max(minYear, maxYear));
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        // The day wheel always runs from 1 to 31 here, while the library sizes it to the chosen
        // month; this stub instead cuts the day on submit, so 31 in a 28-day February gives the
        // 28th.
        dayWheel.setMaxValue(31);
        Calendar initial = date != null ? date : Calendar.getInstance();
        yearWheel.setValue(initial.get(Calendar.YEAR));
        monthWheel.setValue(initial.get(Calendar.MONTH) + 1);
        dayWheel.setValue(initial.get(Calendar.DAY_OF_MONTH));
        if (customListener != null && custom != null) {
            customListener.customLayout(custom);
        }
    }

    private NumberPicker wheel(LinearLayout parent, boolean shown, final String label) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        if (label != null && label.length() > 0) {
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
        }
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Hands the date on the wheels, kept within the range, to the listener. */
    public void returnData() {
        submit(null);
    }

    @Override
    protected void submit(View clickView) {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(Calendar.YEAR, yearWheel.getValue());
        chosen.set(Calendar.MONTH, monthWheel.getValue() - 1);
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (start != null && chosen.before(start)) {
            chosen.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && chosen.after(end)) {
            chosen.setTimeInMillis(end.getTimeInMillis());
        }
        Date date = chosen.getTime();
        if (listener != null) {
            listener.onTimeSelect(date, clickView);
        }
    }
}
