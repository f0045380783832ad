/*
 * Stand-in for ElegantNumberButton, which no registry serves: a number between a minus and a
 * plus button, kept in the range given to setRange. A tap on a button tells the value-change
 * listener the old and the new value; setNumber sets the number without telling it.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView numberTextView;
    private int number;
    private int minimum = 0;
    private int maximum = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        // Only attributes that LinearLayout itself reads take effect here. The library's view also
        // reads its own XML attributes, such as initialNumber and finalNumber, which this stub
        // never reads. So the range stays 0 to Integer.MAX_VALUE until setRange is called.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button minusButton = new Button(context);
        minusButton.setText("-");
        numberTextView = new TextView(context);
        numberTextView.setGravity(Gravity.CENTER);
        numberTextView.setMinEms(2);
        Button plusButton = new Button(context);
        plusButton.setText("+");

        addView(minusButton);
        addView(numberTextView);
        addView(plusButton);

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(number - 1);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(number + 1);
            }
        });
        showNumber(minimum);
    }

    public void setRange(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
        showNumber(number);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public String getNumber() {
        return Integer.toString(number);
    }

    public void setNumber(String number) {
        showNumber(Integer.parseInt(number));
    }

    private void changeNumber(int newNumber) {
        int oldNumber = number;
        showNumber(newNumber);
        if (number != oldNumber && listener != null) {
            listener.onValueChange(this, oldNumber, number);
        }
    }

    private void showNumber(int newNumber) {
        number = Math.max(minimum, Math.min(maximum, newNumber));
        numberTextView.setText(Integer.toString(number));
    }
}
