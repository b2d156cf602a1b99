package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * Stand-in for the MultiStateToggleButton library, which no registry here serves: a row of toggle
 * buttons, one per label of the string-array given as android:entries in the layout. Only the
 * members this app calls are here.
 */
public class MultiStateToggleButton extends LinearLayout {

    private boolean mMultipleChoice;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        if (labels == null) {
            return;
        }
        for (CharSequence label : labels) {
            ToggleButton button = new ToggleButton(context);
            button.setText(label);
            button.setTextOn(label);
            button.setTextOff(label);
            button.setOnClickListener(this::onButtonClick);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** With multiple choice off, pressing a button releases the others. */
    public void enableMultipleChoice(boolean enable) {
        mMultipleChoice = enable;
    }

    /** One flag per button, in layout order: true where the button is pressed. */
    public boolean[] getStates() {
        boolean[] states = new boolean[getChildCount()];
        for (int i = 0; i < states.length; i++) {
            states[i] = ((ToggleButton) getChildAt(i)).isChecked();
        }
        return states;
    }

    private void onButtonClick(View clicked) {
        if (mMultipleChoice || !((ToggleButton) clicked).isChecked()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != clicked) {
                ((ToggleButton) getChildAt(i)).setChecked(false);
            }
        }
    }
}
