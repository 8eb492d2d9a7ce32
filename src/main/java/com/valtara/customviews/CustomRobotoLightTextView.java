/*
 * Text label that applies the light-weight font file from assets in every constructor, covering
 * inflation from XML with or without a default style attribute as well as creation from code.
 */
package com.valtara.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomRobotoLightTextView extends TextView {



    /**
     * Silences the lint API-level check for this three-argument super constructor.
     */
    @SuppressLint("NewApi")
    public CustomRobotoLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFonts();
    }
    public CustomRobotoLightTextView( Context context, AttributeSet attrs) {
        super(context, attrs);
        setFonts();
    }
    public CustomRobotoLightTextView(Context context){
        super(context);
        setFonts();
    }
    private void setFonts() {
        Typeface fonts = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        setTypeface(fonts, Typeface.NORMAL);
    }
}
