/*
 * Stand-in for the FancyCoverFlow view, which no registry here serves. The members the app calls
 * are those of android.widget.Gallery, so a Gallery does the work: it scrolls the covers and
 * reports the selected and the tapped one.
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * No cover scaling or tilting, unlike FancyCoverFlow.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
