/*
 * Builds in code a betting summary panel with two layers stacked in a FrameLayout at the same
 * origin. The first layer is a fixed-width strip split into a red left bar, a one-unit divider and
 * a blue right bar, and each bar holds a centred "50%" label. The second layer places two bold
 * point labels side by side, just below the strip. Both constructors go through initGUI, which
 * creates every child view and keeps the bars and labels in fields.
 */
package com.allatia.orobaduk.lobby;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.setting.CSetting;

/**
 * A LinearLayout whose only direct child is the FrameLayout that initGUI builds.
 */
public class CBettingSubInfo2 extends LinearLayout {

    /**
     * Holds the gauge layer (pBody) and the points layer (pPoint), added in that order, so the
     * points layer draws over the gauge layer.
     */
    private FrameLayout _mainFrm = null;
    /**
     * The two bar segments inside the 279-wide strip: the left bar has a fixed width and the right
     * bar takes the rest.
     */
    private LinearLayout _gageLeft = null;
    private LinearLayout _gageRight = null;
    /**
     * Centred white labels inside each bar, both starting with the text 50%.
     */
    private TextView _gageLeftText = null;
    private TextView	_gageRightText = null;
    /**
     * Bold labels in the points layer, each 117 wide and 27 tall, both starting with the same
     * literal text.
     */
    private TextView _leftPoint = null;
    private TextView _rightPoint = null;

    public void onClick(View v) {
    }

    /**
     * Constructor for code use; it builds the whole view tree at once.
     */
    public CBettingSubInfo2(Context context) {
        super(context);
        initGUI(context);
    }

    /**
     * Constructor used when the view is inflated from XML. attrs goes only to the superclass, and
     * all children come from initGUI rather than from the XML.
     */
    public CBettingSubInfo2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGUI(context);
    }

    public void setRightGagePer(float fPer) {
    }
    /**
     * Each call appends a complete new FrameLayout with all its children and repoints every field
     * to the new views, so a second call leaves two copies in the tree.
     */
    public void initGUI(Context context) {
        // The alpha byte of 0xFFFF00 is zero, so this fill is fully transparent; the 0x800000
        // fills below also have a zero alpha byte.
        setBackgroundColor(0xFFFF00);
        _mainFrm = new FrameLayout(context);
        _mainFrm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.addView(_mainFrm);

        // Gauge layer: it fills the frame and stacks its children from the top.
        LinearLayout pBody = new LinearLayout(context);
        pBody.setOrientation(LinearLayout.VERTICAL);
        pBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pBody.setBackgroundColor(0x800000);
        pBody.setGravity(Gravity.TOP);
        _mainFrm.addView(pBody);

        LinearLayout pLay1 = new LinearLayout(context);
        pLay1.setOrientation(LinearLayout.VERTICAL);
        // The strip container is 28 tall with an 11 top margin, so it spans 11 to 39 from the top
        // of the frame. The point labels use a 42 top margin and start 3 below it. All sizes pass
        // through CSetting.getDiptoPx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 28f)));
        params.topMargin =  CSetting.getDiptoPx(getContext(), 11f);
        pLay1.setLayoutParams(params);
        pLay1.setBackgroundColor(0xFF3A525B);
        // CENTER gravity centres the 27-tall pLay2 inside the 28-tall pLay1.
        pLay1.setGravity(Gravity.CENTER);
        pBody.addView(pLay1);

        LinearLayout pLay2 = new LinearLayout(context);
        pLay2.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed strip, 279 wide and 27 tall, holding the left bar, the divider and the right bar
        // in that order.
        pLay2.setLayoutParams(new LinearLayout.LayoutParams(new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 279f) , CSetting.getDiptoPx(getContext(), 27f))) );
        pLay2.setBackgroundColor(0xFF00FF00);
        pLay1.addView(pLay2);

        _gageLeft = new LinearLayout(context);
        _gageLeft.setOrientation(LinearLayout.HORIZONTAL);
        // The left bar starts at 139 wide, about half of the 279 strip.
        LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 139f),LinearLayout.LayoutParams.MATCH_PARENT));
        _gageLeft.setLayoutParams( params_left );
        _gageLeft.setBackgroundColor(0xFFE32726);
        pLay2.addView(_gageLeft);

        LinearLayout pBorder = new LinearLayout(context);
        pBorder.setOrientation(LinearLayout.HORIZONTAL);
        // One-unit divider, drawn in the same color as pLay1.
        LinearLayout.LayoutParams params_Border = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 1f),LinearLayout.LayoutParams.MATCH_PARENT));
        pBorder.setLayoutParams( params_Border );
        pBorder.setBackgroundColor(0xFF3A525B);
        pLay2.addView(pBorder);

        _gageRight = new LinearLayout(context);
        _gageRight.setOrientation(LinearLayout.HORIZONTAL);
        // As the last child without a weight, MATCH_PARENT gets what the earlier children leave:
        // 279 − 139 − 1 = 139. Both bars therefore start equal, matching their 50% labels.
        LinearLayout.LayoutParams params_Right = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _gageRight.setLayoutParams(params_Right);
        _gageRight.setBackgroundColor(0xFF4586E2);
        pLay2.addView( _gageRight);

        _gageLeftText = new TextView(context);
        LinearLayout.LayoutParams params_lefttext = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _gageLeftText.setLayoutParams(params_lefttext);
        _gageLeftText.setText("50%");
        _gageLeftText.setTextColor(0xffffffff);
        _gageLeftText.setGravity(Gravity.CENTER);
        _gageLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        _gageLeft.addView(_gageLeftText);

        _gageRightText = new TextView(context);
        LinearLayout.LayoutParams params_righttext = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        _gageRightText.setLayoutParams(params_righttext);
        _gageRightText.setText("50%");
        _gageRightText.setTextColor(0xffffffff);
        _gageRightText.setGravity(Gravity.CENTER);
        _gageRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        _gageRight.addView(_gageRightText);

        // Points layer: added after pBody so it draws over it in the FrameLayout. Only its two
        // labels take up space.
        LinearLayout pPoint = new LinearLayout(context);
        pPoint.setOrientation(LinearLayout.HORIZONTAL);
        pPoint.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pPoint.setBackgroundColor(0x800000);
        pPoint.setGravity(Gravity.TOP);
        _mainFrm.addView(pPoint);

        _leftPoint = new TextView(context);
        LinearLayout.LayoutParams params_leftpoint = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 117f) , CSetting.getDiptoPx(getContext(), 27f)));
        // The 42 top margin puts the label just below the strip, which ends at 39.
        params_leftpoint.topMargin = CSetting.getDiptoPx(getContext(), 42f);
        _leftPoint.setLayoutParams(params_leftpoint);
        _leftPoint.setTextColor(0xff000000);
        _leftPoint.setBackgroundColor(0xFF0000);
        _leftPoint.setGravity(Gravity.CENTER);
        _leftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
        _leftPoint.setTypeface(_leftPoint.getTypeface(), Typeface.BOLD);
        _leftPoint.setText("123,456,789,000점");
        pPoint.addView(_leftPoint);

        _rightPoint = new TextView(context);
        LinearLayout.LayoutParams params_rightpoint = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 117f) , CSetting.getDiptoPx(getContext(), 27f)));
        params_rightpoint.topMargin = CSetting.getDiptoPx(getContext(), 42f);
        // A 47 gap after the left label, so the row spans 117 + 47 + 117 = 281 from the left edge.
        params_rightpoint.leftMargin = CSetting.getDiptoPx(getContext(), 47f);
        _rightPoint.setLayoutParams(params_rightpoint);
        _rightPoint.setTextColor(0xff000000);
        _rightPoint.setBackgroundColor(0xFF0000);
        _rightPoint.setGravity(Gravity.CENTER);
        _rightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
        _rightPoint.setTypeface(_rightPoint.getTypeface(), Typeface.BOLD);
        _rightPoint.setText("123,456,789,000점");
        pPoint.addView(_rightPoint);
    }
}
