/*
 * A RelativeLayout that measures itself with the width spec for both sides, so its height always
 * equals its width; the four constructors only forward to RelativeLayout.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class COM_EVVAZO_SquareLayout extends RelativeLayout {
    public COM_EVVAZO_SquareLayout(Context context) {
        super(context);
    }

    public COM_EVVAZO_SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COM_EVVAZO_SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public COM_EVVAZO_SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Height follows the width spec so the layout stays square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
