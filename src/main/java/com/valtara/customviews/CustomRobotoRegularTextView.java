/*
 * Text label that, in each of its three constructors, loads the regular-weight font file from the
 * app assets and sets it with normal style.
 */
package com.valtara.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomRobotoRegularTextView extends TextView {

    public CustomRobotoRegularTextView(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFonts();
    }

    public CustomRobotoRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts();
    }

    public CustomRobotoRegularTextView(Context context) {
        super(context);
        setFonts();
    }

    /**
     * Runs after the super constructor has applied XML attributes, so this typeface replaces any
     * typeface set through them.
     */
    private void setFonts() {
        Typeface fonts = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        setTypeface(fonts, Typeface.NORMAL);

    }

}
