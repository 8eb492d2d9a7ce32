/*
 * Edit text field that loads the light-weight font file from the app's assets and applies it in
 * both of its constructors, so instances inflated from XML and instances built in code show the
 * same typeface.
 */
package com.valtara.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomRobotoLightEditTextView extends AppCompatEditText {
    public CustomRobotoLightEditTextView(Context context,AttributeSet attrs) {
        super(context, attrs);



        setFonts();
    }
    public CustomRobotoLightEditTextView(Context context){
        super(context);
        setFonts();
    }
    private void setFonts() {
        Typeface fonts = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        setTypeface(fonts, Typeface.NORMAL);

    }
}
