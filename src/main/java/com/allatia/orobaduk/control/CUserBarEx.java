/*
 * Builds a black horizontal player bar for a two-player stone game. Black's stone, count, name,
 * time and flag sit on the left half, and white's are mirrored on the right. A centered slot for
 * put-stone buttons is overlaid on top. Both constructors call initGUI, which creates every child
 * view in code and keeps it in a field that the public setters later update. Each stone cell is a
 * frame that stacks the stone image, the count text and two slots that the shared clock icon and
 * countdown text move between. Turn changes drive a per-color rotation animation, and flag images
 * are looked up by resource name at run time.
 */
package com.allatia.orobaduk.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allatia.orobaduk.COroBaduk;
import com.allatia.orobaduk.R;
import com.allatia.orobaduk.base.CUtils;
import com.allatia.orobaduk.setting.CSetting;

public class CUserBarEx extends LinearLayout
{
    static final float WEIGHT_LAYOUT_STONE = 44;
    /**
     * Weight used for both halves and for both rows of each info column. Siblings with equal
     * weights split the free space evenly, so each half gets 50% of the width and each row half
     * the bar height.
     */
    static final float WEIGHT_LAYOUT_DEF   = (float)0.5;
    /**
     * Width in dp of each stone column. The square stone cell inside it is one dp smaller, 30 dp
     * on each side.
     */
    static final int LAYOUT_STONE          = 31;
    /**
     * Width in dp of the center slot that holds the put-stone buttons, the same as the buttons' 48
     * dp size.
     */
    static final int LAYOUTSIZ_MID         = 48;
   
    static final int FTSIZ_USER_INFO       = 14;

    /**
     * Start offset in milliseconds set on each CCameraAnim, so a rotation begins three seconds
     * after start() is called.
     */
    static final long WAIT_TIME            = 3000;

	/**
	 * Context passed at construction; setBflag, setWflag and getFlagResID use it to load flag
	 * resources.
	 */
	private Context _parent = null;
	/**
	 * Frame that stacks _layoutSub_1 (the two halves) under _layoutSub_2 (the centered button
	 * slot), so the buttons draw over the middle of the bar instead of taking width from the
	 * halves.
	 */
	private FrameLayout _layoutMain = null;
	private LinearLayout _layoutSub_1 = null;
	private LinearLayout _layoutSub_2 = null;
	   
	private LinearLayout _layoutL = null;
	private LinearLayout _layoutR = null;
	private FrameLayout _layoutM = null;
	private LinearLayout _layoutM1 = null;
    private LinearLayout _layoutM2 = null;

	
	  LinearLayout.LayoutParams _layL = null;
	  LinearLayout.LayoutParams _layR = null;
	  LinearLayout.LayoutParams _layM = null;
	  
	  
	/**
	 * Square stone cells. Each frame stacks four layers at the same spot: the stone image, the
	 * count text, the clock icon slot and the countdown slot.
	 */
	private FrameLayout _stoneLayoutL = null;
	private FrameLayout _stoneLayoutR = null;

	
	/**
	 * Layers holding the stone images; the rotation animation runs on these.
	 */
	private LinearLayout _stoneLayoutL2 = null;
	private LinearLayout _stoneLayoutR2 = null;
	
	/**
	 * Layers holding the count text. They are animated with the same instance as the stone layer,
	 * so both turn together.
	 */
	private LinearLayout _stoneLayoutL3 = null;
	private LinearLayout _stoneLayoutR3 = null;
	
	/**
	 * Empty slots that receive _clock when showClock picks this side.
	 */
	private LinearLayout _stoneLayoutL4 = null;
	private LinearLayout _stoneLayoutR4 = null;
	
	/**
	 * Empty slots that receive _clockTime when showClock picks this side.
	 */
	private LinearLayout _stoneLayoutL5 = null;
	private LinearLayout _stoneLayoutR5 = null;
	
	/**
	 * Vertical info column for black: the first row holds the user text, the second the flag and
	 * time text.
	 */
	private LinearLayout _infoLayoutLPak = null;
    private LinearLayout _infoLayoutL1 = null;
    private LinearLayout _infoLayoutL2 = null;
	
    private LinearLayout _infoLayoutRPak = null;
    private LinearLayout _infoLayoutR1 = null;
    private LinearLayout _infoLayoutR2 = null;
	
	private LinearLayout _flagLayoutL = null;
	private LinearLayout _flagLayoutR = null;
	
	private Button _btnPutStone        = null;
	private Button _btnAnalysisPutStone = null;
	
	private LinearLayout.LayoutParams _layoutPutBtn         = null;
	private LinearLayout.LayoutParams _layoutAnalysisPutBtn = null;
	
	private ImageView _b_stone = null;
	private ImageView _w_stone = null;
	/**
	 * initGUI creates _clock and _clockTime without attaching them. Only showClock places them, in
	 * one side's slots at a time.
	 */
	private ImageView _clock   = null;
	private TextView  _clockTime = null;
	
	private TextView _b_sasuk = null;
	private TextView _w_sasuk = null;

	private TextView _b_userInfo = null;
	private TextView _w_userInfo = null;
	
	private TextView _b_timeInfo = null;
	private TextView _w_timeInfo = null;
	
	private ImageView _b_flagInfo = null;
	private ImageView _w_flagInfo = null;
	
	/**
	 * One animation instance per color. Each is started on two views so the stone and its count
	 * rotate in step.
	 */
	private CCameraAnim _b_ani = null;
	private CCameraAnim _w_ani = null;
	
	private OnClickListener _lisPutStone         = null;
    private OnClickListener _lisAnalysisPutStone = null;
	
	public CUserBarEx(Context context) {
	    super(context);
	    initGUI(context);
	}
	
	public CUserBarEx(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    initGUI(context);
	}
	
	/**
	 * Creates the whole view tree in a fixed order: containers first, then the center buttons, the
	 * info columns, the stone cells and their layers, the texts and flags, and finally the
	 * animations. Later steps add into container fields assigned earlier, so moving a step above
	 * the one that creates its parent leaves that field null at the addView call.
	 */
	void initGUI(Context context) 
	{
	    _parent = context;
	    
	    this.setOrientation(LinearLayout.HORIZONTAL);
	    this.setGravity(Gravity.LEFT);
	    this.setBackgroundColor(Color.BLACK);
	    // Height is 102 raw pixels, not dp, so the bar's physical height changes with screen
	    // density. onLayout() later replaces it with 90 pixels.
	    this.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, 102));

	    
	    _layoutMain = new FrameLayout(context);
	    _layoutMain.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    // Backgrounds whose alpha byte is 00, like this one, draw nothing. The visible black comes
	    // from this view and from the two center layers.
	    _layoutMain.setBackgroundColor(0x00501967);
        this.addView(_layoutMain);
    
        _layoutSub_1 = new LinearLayout(context);
        _layoutSub_1.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _layoutSub_1.setBackgroundColor(0x00FFFFFF);
        _layoutSub_1.setOrientation(LinearLayout.HORIZONTAL);
        _layoutMain.addView(_layoutSub_1);
    
        _layoutSub_2 = new LinearLayout(context);
        _layoutSub_2.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _layoutSub_2.setBackgroundColor(0x00FFFF00);
        _layoutSub_2.setOrientation(LinearLayout.HORIZONTAL);
        _layoutSub_2.setGravity(Gravity.CENTER);
        _layoutMain.addView(_layoutSub_2);
    
    
	    // Left half: zero width plus weight means it receives a share of the free space. Its only
	    // sibling in _layoutSub_1 is _layoutR with the same weight, so the two split the width
	    // equally.
	    _layoutL = new LinearLayout(context);
	    _layL = new LinearLayout.LayoutParams( 0, LayoutParams.FILL_PARENT);
	    _layL.weight = WEIGHT_LAYOUT_DEF;
	    _layoutL.setLayoutParams(_layL);
	    _layoutL.setBackgroundColor(0x005000FF);
	    _layoutL.setOrientation(LinearLayout.HORIZONTAL);
	    _layoutL.setGravity(Gravity.LEFT);
	    _layoutSub_1.addView(_layoutL);
	  
	    _layoutM = new FrameLayout(context);
	    // Fixed 48 dp center slot that _layoutSub_2 centers. Because it sits in a separate stacked
	    // layer, it overlaps the inner edges of both halves.
	    _layM = new LinearLayout.LayoutParams(  CSetting.getDiptoPx(getContext(), LAYOUTSIZ_MID) , LayoutParams.FILL_PARENT );
	    _layoutM.setLayoutParams(_layM);
	    _layoutM.setBackgroundColor(0x00808080);
	    _layoutSub_2.addView(_layoutM);
	    
	    
	    // M1 and M2 overlap inside the center frame. M1 holds the game put button and M2 the
	    // analysis one, and their visibility is switched independently.
	    _layoutM1 = new LinearLayout(context);
	    _layoutM1.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    _layoutM1.setBackgroundColor(Color.BLACK);
	    _layoutM1.setOrientation(LinearLayout.HORIZONTAL);
	    _layoutM1.setGravity(Gravity.CENTER);
	    _layoutM.addView(_layoutM1);
	    
	    _layoutM2 = new LinearLayout(context);
	    _layoutM2.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    _layoutM2.setBackgroundColor(Color.BLACK);
	    _layoutM2.setOrientation(LinearLayout.HORIZONTAL);
	    _layoutM2.setGravity(Gravity.CENTER);
	    _layoutM.addView(_layoutM2);
	    
	    _layoutR = new LinearLayout(context);
	    _layR = new LinearLayout.LayoutParams( 0 , LayoutParams.FILL_PARENT);
	    _layR.weight = WEIGHT_LAYOUT_DEF;
	    _layoutR.setLayoutParams(_layR);
	    _layoutR.setBackgroundColor(0x0050FFFF);
	    _layoutR.setOrientation(LinearLayout.HORIZONTAL);
	    _layoutR.setGravity(Gravity.RIGHT);
	    _layoutSub_1.addView(_layoutR);
	   
        // The left stone column is added first, so the stone sits at the left edge and the info
        // column fills the rest.
        LinearLayout _stoneColumnL = new LinearLayout(context);
        _stoneColumnL.setLayoutParams(new LayoutParams(CSetting.getDiptoPx(getContext(), LAYOUT_STONE), LayoutParams.FILL_PARENT));
        _stoneColumnL.setBackgroundColor(0x00501967);
        _stoneColumnL.setGravity(Gravity.CENTER);
        _layoutL.addView(_stoneColumnL);
        
        LinearLayout _stoneColumnR = new LinearLayout(context);
        _stoneColumnR.setLayoutParams(new LayoutParams(CSetting.getDiptoPx(getContext(), LAYOUT_STONE), LayoutParams.FILL_PARENT));
        _stoneColumnR.setBackgroundColor(0x00501967);
        _stoneColumnR.setGravity(Gravity.CENTER);
        // Inserted at index 0; later _infoLayoutRPak is also inserted at index 0, in front of it.
        // The right half therefore reads info then stone, mirroring the left with the stone at the
        // outer right edge.
        _layoutR.addView(_stoneColumnR, 0);
        
        _btnPutStone = new Button(getContext());
        _layoutPutBtn = new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 48) , CSetting.getDiptoPx(getContext(), 48));
        _btnPutStone.setLayoutParams(_layoutPutBtn);
        _btnPutStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_put_stone));
        _layoutM1.addView(_btnPutStone);
        // GONE here is overwritten: enablePutBtn(false) at the end of initGUI sets this container
        // to INVISIBLE.
        _layoutM1.setVisibility(LinearLayout.GONE);
        
        
        _btnAnalysisPutStone = new Button(getContext());
        _layoutAnalysisPutBtn = new LinearLayout.LayoutParams( CSetting.getDiptoPx(getContext(), 48) , CSetting.getDiptoPx(getContext(), 48));
        _btnAnalysisPutStone.setLayoutParams(_layoutAnalysisPutBtn);
        _btnAnalysisPutStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_put_stone));
        _layoutM2.addView(_btnAnalysisPutStone);
        _layoutM2.setVisibility(LinearLayout.GONE);

	 
	    _infoLayoutLPak = new LinearLayout(context);
        _infoLayoutLPak.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _infoLayoutLPak.setBackgroundColor(0x00FFFFFF);
        _infoLayoutLPak.setOrientation(LinearLayout.VERTICAL);
        _layoutL.addView(_infoLayoutLPak);
        
        
	    _infoLayoutL1 = new LinearLayout(context);
	    // Zero height plus weight in a vertical column: the two rows split the bar height equally.
	    // The user row aligns its content to the bottom and the time row to the top, so both meet
	    // at the middle.
	    LayoutParams _lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
	    _lp.weight = WEIGHT_LAYOUT_DEF;
	    _infoLayoutL1.setLayoutParams(_lp);
	    _infoLayoutL1.setBackgroundColor(0x000019FF);
	    _infoLayoutL1.setOrientation(LinearLayout.HORIZONTAL);
	    _infoLayoutL1.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	    _infoLayoutLPak.addView(_infoLayoutL1);
	    
	    
	    
        _infoLayoutL2 = new LinearLayout(context);
        LayoutParams _lp2 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        _lp2.weight = WEIGHT_LAYOUT_DEF;
        _infoLayoutL2.setLayoutParams(_lp2);
        _infoLayoutL2.setBackgroundColor(0x0020FFFF);
        _infoLayoutL2.setOrientation(LinearLayout.HORIZONTAL);
        _infoLayoutL2.setGravity(Gravity.LEFT | Gravity.TOP);
        _infoLayoutLPak.addView(_infoLayoutL2);
        
        
	    
	    _infoLayoutRPak = new LinearLayout(context);
        _infoLayoutRPak.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _infoLayoutRPak.setBackgroundColor(0x00FFFFFF);
        _infoLayoutRPak.setOrientation(LinearLayout.VERTICAL);
        // Index 0 puts the info column before the stone column that was added earlier.
        _layoutR.addView(_infoLayoutRPak, 0);
	    
	    
        _infoLayoutR1 = new LinearLayout(context);
        LayoutParams _lpR = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        _lpR.weight = WEIGHT_LAYOUT_DEF;
        _infoLayoutR1.setLayoutParams(_lpR);
        _infoLayoutR1.setBackgroundColor(0x000019FF);
        _infoLayoutR1.setOrientation(LinearLayout.HORIZONTAL);
        _infoLayoutR1.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        _infoLayoutRPak.addView(_infoLayoutR1);
        
        
        _infoLayoutR2 = new LinearLayout(context);
        LayoutParams _lpR2 = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        _lpR2.weight = WEIGHT_LAYOUT_DEF;
        _infoLayoutR2.setLayoutParams(_lpR2);
        _infoLayoutR2.setBackgroundColor(0x0020FFFF);
        _infoLayoutR2.setOrientation(LinearLayout.HORIZONTAL);
        _infoLayoutR2.setGravity(Gravity.RIGHT | Gravity.TOP);
        _infoLayoutRPak.addView(_infoLayoutR2);
	    
        
	    _stoneLayoutL = new FrameLayout(context);
        // Cell is LAYOUT_STONE - 1 = 30 dp square, centered by the 31 dp column's gravity.
        _stoneLayoutL.setLayoutParams(new LayoutParams( CSetting.getDiptoPx( getContext(), (LAYOUT_STONE) - 1), 
                CSetting.getDiptoPx( getContext(), (LAYOUT_STONE) - 1)));
        _stoneLayoutL.setBackgroundColor(0x00501967);
        _stoneColumnL.addView(_stoneLayoutL);

	    _stoneLayoutR = new FrameLayout(context);
        _stoneLayoutR.setLayoutParams(new LayoutParams( CSetting.getDiptoPx( getContext(), (LAYOUT_STONE) - 1), 
                CSetting.getDiptoPx( getContext(), (LAYOUT_STONE) - 1)));
        _stoneLayoutR.setBackgroundColor(0x00501967);
        _stoneColumnR.addView(_stoneLayoutR);
	  
	    _stoneLayoutL2 = new LinearLayout(context);
        _stoneLayoutL2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutL2.setBackgroundColor(0x00501967);
        _stoneLayoutL2.setGravity(Gravity.CENTER);
        _stoneLayoutL.addView(_stoneLayoutL2);
	    
        _b_stone = new ImageView(context);
        _b_stone.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _b_stone.setBackgroundDrawable(getResources().getDrawable(R.drawable.bstone));
        _stoneLayoutL2.addView(_b_stone);
	  

        _stoneLayoutR2 = new LinearLayout(context);
        _stoneLayoutR2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutR2.setBackgroundColor(0x00501967);
        _stoneLayoutR2.setGravity(Gravity.CENTER);
        _stoneLayoutR.addView(_stoneLayoutR2);

        _w_stone = new ImageView(context);
        _w_stone.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _w_stone.setBackgroundDrawable(getResources().getDrawable(R.drawable.wstone));
        _stoneLayoutR2.addView(_w_stone);
        
        
        
        _stoneLayoutL3 = new LinearLayout(context);
        _stoneLayoutL3.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutL3.setBackgroundColor(0x00501967);
        _stoneLayoutL3.setGravity(Gravity.CENTER);
        // Added after the stone layer, so within the frame the count text draws over the stone
        // image.
        _stoneLayoutL.addView(_stoneLayoutL3);
        
        _b_sasuk = new TextView(context);
        _b_sasuk.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _b_sasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        _b_sasuk.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
        _b_sasuk.setGravity(Gravity.CENTER);
        _b_sasuk.setText("0");
        _stoneLayoutL3.addView(_b_sasuk);
      

        _stoneLayoutR3 = new LinearLayout(context);
        _stoneLayoutR3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutR3.setBackgroundColor(0x00501967);
        _stoneLayoutR3.setGravity(Gravity.CENTER);
        _stoneLayoutR.addView(_stoneLayoutR3);

        _w_sasuk = new TextView(context);
        _w_sasuk.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _w_sasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        _w_sasuk.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
        _w_sasuk.setGravity(Gravity.CENTER);
        _w_sasuk.setTextColor(Color.BLACK);
        _w_sasuk.setText("0");
        _stoneLayoutR3.addView(_w_sasuk);
        
        
        
        
        
        _stoneLayoutL4 = new LinearLayout(context);
        _stoneLayoutL4.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutL4.setBackgroundColor(0x00501967);
        _stoneLayoutL4.setGravity(Gravity.CENTER);
        _stoneLayoutL.addView(_stoneLayoutL4);
        
        _stoneLayoutR4 = new LinearLayout(context);
        _stoneLayoutR4.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutR4.setBackgroundColor(0x00501967);
        _stoneLayoutR4.setGravity(Gravity.CENTER);
        _stoneLayoutR.addView(_stoneLayoutR4);
        
        _clock = new ImageView(context);
        _clock.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _clock.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_clock));
        
        
        _stoneLayoutL5 = new LinearLayout(context);
        _stoneLayoutL5.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutL5.setBackgroundColor(0x00501967);
        _stoneLayoutL5.setGravity(Gravity.CENTER);
        _stoneLayoutL.addView(_stoneLayoutL5);
        
        _stoneLayoutR5 = new LinearLayout(context);
        _stoneLayoutR5.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _stoneLayoutR5.setBackgroundColor(0x00501967);
        _stoneLayoutR5.setGravity(Gravity.CENTER);
        _stoneLayoutR.addView(_stoneLayoutR5);
        
        _clockTime = new TextView(context);
        _clockTime.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _clockTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        _clockTime.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
        _clockTime.setGravity(Gravity.CENTER);
        _clockTime.setText("0");
        _clockTime.setTextColor(Color.BLUE);
        
        
        
        // Single line with an end ellipsis: a long text is cut with an ellipsis instead of
        // wrapping out of its 20 dp row.
        _b_userInfo = new TextView(context);
        _b_userInfo.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), 20)));
        _b_userInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FTSIZ_USER_INFO);
        _b_userInfo.setTypeface(_b_userInfo.getTypeface(), Typeface.BOLD);
        _b_userInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        _b_userInfo.setTextColor(Color.WHITE);

        _b_userInfo.setText("");
        _b_userInfo.setSingleLine();
        _b_userInfo.setEllipsize(TextUtils.TruncateAt.END);
        
	    _infoLayoutL1.addView(_b_userInfo);
	    
	    
	    _w_userInfo = new TextView(context);
	    _w_userInfo.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), 20)));
	    _w_userInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FTSIZ_USER_INFO);
	    _w_userInfo.setTypeface(_w_userInfo.getTypeface(), Typeface.BOLD);
	    _w_userInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        _w_userInfo.setTextColor(Color.WHITE);
	    _w_userInfo.setText("");
	    _w_userInfo.setSingleLine();
	    _w_userInfo.setEllipsize(TextUtils.TruncateAt.END);
	     
	    _infoLayoutR1.addView(_w_userInfo);
	    
	   
        
	    
	    // A 22 x 20 dp box centering a 16 x 10 dp flag image. The image stays empty until setBflag
	    // finds a drawable.
	    _flagLayoutL = new LinearLayout(context);
        _flagLayoutL.setLayoutParams(new LayoutParams( CSetting.getDiptoPx(getContext(), 22), CSetting.getDiptoPx(getContext(), 20)));
        _flagLayoutL.setBackgroundColor(0x00FFFF90);
        _flagLayoutL.setOrientation(LinearLayout.VERTICAL);
        _flagLayoutL.setGravity(Gravity.CENTER);
        _infoLayoutL2.addView(_flagLayoutL);
	    
        
        _b_flagInfo = new ImageView(context);
        _b_flagInfo.setLayoutParams(new LayoutParams( CSetting.getDiptoPx(getContext(), 16), CSetting.getDiptoPx(getContext(), 10)));
        _flagLayoutL.addView(_b_flagInfo);

        
        
	    _b_timeInfo = new TextView(context);
	    _b_timeInfo.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), 20)));
	    _b_timeInfo.setBackgroundColor(0x0000FF90);
	    _b_timeInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    _b_timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        _b_timeInfo.setTextColor(Color.WHITE);
        // Placeholder shown until setBChoInfo or setTimeInfo replaces it.
        _b_timeInfo.setText("00:00(00/0)");
        _infoLayoutL2.addView(_b_timeInfo);
        
        
        _w_timeInfo = new TextView(context);
        _w_timeInfo.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, CSetting.getDiptoPx(getContext(), 20)));
        _w_timeInfo.setBackgroundColor(0x0000FF00);
        _w_timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        _w_timeInfo.setTextColor(Color.WHITE);
        _w_timeInfo.setText("00:00(00/0)");
        _w_timeInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        _infoLayoutR2.addView(_w_timeInfo);
		  
        
        // On the right the flag box is added after the time text. White's row therefore ends with
        // its flag at the outer edge, mirroring black's row, which starts with it.
        _flagLayoutR = new LinearLayout(context);
        _flagLayoutR.setLayoutParams(new LayoutParams( CSetting.getDiptoPx(getContext(), 22), CSetting.getDiptoPx(getContext(), 20)));
        _flagLayoutR.setBackgroundColor(0x00FFFF90);
        _flagLayoutR.setOrientation(LinearLayout.VERTICAL);
        _flagLayoutR.setGravity(Gravity.CENTER);
        _infoLayoutR2.addView(_flagLayoutR);
        
        
        _w_flagInfo = new ImageView(context);
        _w_flagInfo.setLayoutParams(new LayoutParams( CSetting.getDiptoPx(getContext(), 16), CSetting.getDiptoPx(getContext(), 10)));
        _flagLayoutR.addView(_w_flagInfo);
        
        
	    
        _b_ani = new CCameraAnim();
        _w_ani = new CCameraAnim();

        // The same instance drives both layers, so the stone image and the count share one
        // timeline. CCameraAnim.initialize cancels the run this call begins, so nothing rotates
        // until setTurn or playBStoneAni calls start().
        _stoneLayoutL2.startAnimation(_b_ani);
        _stoneLayoutL3.startAnimation(_b_ani);

        _stoneLayoutR2.startAnimation(_w_ani);
        _stoneLayoutR3.startAnimation(_w_ani);
        
        
        // Leaves both button slots invisible until a caller enables them.
        enablePutBtn(false);
        enableAnalysisPutBtn(false,false);

	}


	/**
	 * 대국 PUT 버튼 enabel
	 */
	public void enablePutBtn(boolean isEnable)
	{
	    // INVISIBLE rather than GONE keeps the container's slot; the center frame has a fixed 48
	    // dp width either way.
	    if ( isEnable  == true )
        {
	        _layoutM1.setVisibility(LinearLayout.VISIBLE);
        }
	    else
        {
	        _layoutM1.setVisibility(LinearLayout.INVISIBLE);
        }
	}


    /**
     * 분석모드 PUT 버튼 enabel
     */
    public void enableAnalysisPutBtn(boolean isEnable,boolean isEnableBtn)
    {
        // Two separate flags: one for the container and one for the button. The button shows only
        // when both are true. isEnable true with isEnableBtn false shows the black slot without
        // the button.
        if ( isEnable  == true )
        {
            _layoutM2.setVisibility(LinearLayout.VISIBLE);
        }
        else
        {
            _layoutM2.setVisibility(LinearLayout.INVISIBLE);
        }

        if ( isEnableBtn  == true )
        {
            _btnAnalysisPutStone.setVisibility(Button.VISIBLE);
        }
        else
        {
            _btnAnalysisPutStone.setVisibility(Button.INVISIBLE);
        }
    }
    

    /**
     * 대국 PUT 버튼 리스너 appending
     */
    public void setPutStoneLis(OnClickListener lis)
    {
        _lisPutStone = lis;

        // A null listener is stored, but the button keeps whatever listener it already had.
        if ( _lisPutStone != null )
        {
            _btnPutStone.setOnClickListener(lis);
        }
    }
	    

    /**
     * 분석모드 PUT 버튼 리스너 appending
     */
    public void setAnalysisPutStoneLis(OnClickListener lis)
    {
        _lisAnalysisPutStone = lis;

        // The check is on the button, which initGUI always creates, so passing null here clears
        // the button's listener.
        if ( _btnAnalysisPutStone != null )
        {
            _btnAnalysisPutStone.setOnClickListener(lis);
        }
    }

    
    /**
     * 수순모드에서는 투명처리
     * @param isSahwalMode  true : 수순모드, False : 보통
     */
    public void enableSahwalMode(boolean isSahwalMode)
    {
        if( isSahwalMode==true )
        {
            // INVISIBLE keeps both halves' space, so only the player details vanish. The center
            // put buttons live in another layer and are unaffected.
            _layoutL.setVisibility(LinearLayout.INVISIBLE);
            _layoutR.setVisibility(LinearLayout.INVISIBLE);
        }
        else
        {
            _layoutL.setVisibility(LinearLayout.VISIBLE);
            _layoutR.setVisibility(LinearLayout.VISIBLE);
        }
    }
	   
	   
	   
	public void playBStoneAni()
	{
		if ( _b_ani != null )
		{
			// start() reschedules the animation from its beginning; with the WAIT_TIME offset, the
			// rotation starts about three seconds later.
			_b_ani.start();
		}
	}
	
	public void playWStoneAni()
	{
		if ( _w_ani != null )
		{
			_w_ani.start();
		}
	}
	
	public void stopBStoneAni()
	{
		if ( _b_ani != null )
		{
			// cancel() ends the current run; start() is needed to rotate again.
			_b_ani.cancel();
		}
	}
	
	public void stopWStoneAni()
	{
		if ( _w_ani != null )
		{
			_w_ani.cancel();
		}
	}


	public void setBSasuk(int sasuk)
	{
		if ( _b_sasuk != null )
		{
			// The count is shown as a plain decimal; for example, 12 becomes "12".
			_b_sasuk.setText(String.valueOf(sasuk));
		}
	}
	
	public void setWSasuk(int sasuk)
	{
		if ( _w_sasuk != null )
		{
			_w_sasuk.setText(String.valueOf(sasuk));
		}
	}
	

	public void setBUserInfo(String text)
	{
		if ( _b_userInfo != null )
		{
			_b_userInfo.setText(text);
		}
	}
	
	public void setWUserInfo(String text)
	{
		if ( _w_userInfo != null )
		{
			_w_userInfo.setText(text);
		}
	}
	
	public void setBChoInfo(String text)
	{
		if ( _b_timeInfo != null )
		{
			_b_timeInfo.setText(text);
		}
	}
	
	public String getBUserInfo()
	{
		if ( _b_userInfo != null )
		{
			return _b_userInfo.getText().toString();
		}
		else
		{
			return "";
		}
	}
	
	public String getWUserInfo()
	{
		if ( _w_userInfo != null )
		{
			return _w_userInfo.getText().toString();
		}
		else
		{
			return "";
		}
	}
	
	
	public void setWChoInfo(String text)
	{
		if ( _w_timeInfo != null )
		{
			_w_timeInfo.setText(text);
		}
	}
	
	
	public void setBflag(int nation)
	{
		Drawable drw;
		
		// getFlagResID returns 0 when no drawable has the built name. In that case the flag image
		// already shown, or none, stays as it is.
		int flagID = getFlagResID(nation);
		
		if ( flagID != 0 )
		{
			drw = _parent.getResources().getDrawable(flagID);
			_b_flagInfo.setBackgroundDrawable(drw);
		}
	}
	
	public void setWflag(int nation)
	{
		Drawable drw;
		
		int flagID = getFlagResID(nation);
		
		if ( flagID != 0 )
		{
			drw = _parent.getResources().getDrawable(flagID);
			_w_flagInfo.setBackgroundDrawable(drw);
		}
	}
	

	public void initFlags(int blackNation, int whiteNation)
	{
		setBflag(blackNation);
		setWflag(whiteNation);
	}
	
	

	public void setSasuk(int b_sasuk, int w_sasuk)
	{
		setBSasuk(b_sasuk);
		setWSasuk(w_sasuk);
	}
	
	
	
	public void setUserInfo(int myStoneType, String info)
	{
		// 1 selects black and 2 white; any other value is ignored.
		if ( myStoneType == 1 )
		{
			setBUserInfo(info);
		}
		else if ( myStoneType == 2 )
		{
			setWUserInfo(info);
		}
	}
	
	public void setTimeInfo(int myStoneType, String info)
	{
		if ( myStoneType == 1 )
		{
			setBChoInfo(info);
		}
		else if ( myStoneType == 2 )
		{
			setWChoInfo(info);
		}
	}

	
	
	/**
	 * 수순모드 tick c
	 * @param myStoneType
	 * @param cho
	 */
	public void setTickC(int myStoneType, int cho)
    {
        // Unlike setUserInfo, only 1 selects black; every other value, including 0 and 2, updates
        // white.
        if ( myStoneType == 1 )
        {
            if (cho>0)
            {
                // A positive cho turns the time text opaque orange; zero or a negative value turns
                // it back to white.
                _b_timeInfo.setTextColor(Color.argb(0xff, 0xf3, 0x6e, 0x21));
            }
            else
            {
                _b_timeInfo.setTextColor(Color.WHITE);
            }
        }
        else
        {
            if ( cho > 0 )
            {
                _w_timeInfo.setTextColor(Color.argb(0xff, 0xf3, 0x6e, 0x21));
            }
            else
            {
                _w_timeInfo.setTextColor(Color.WHITE);
            }
        }
    }
	

	
	public void disableTimer()
	{
	    // Gray marks both times as inactive until the next setTickC call overwrites the color.
	    _b_timeInfo.setTextColor(Color.GRAY);
        _w_timeInfo.setTextColor(Color.GRAY);
	}
	
	
	/**
	 * (0: 애니메이션 정지, 1: 흑 차례, 2: 백 차례)
	 * @param state
	 */
	public void setTurn(int state)
    {
        // Each case stops the other side, so at most one stone rotates. Values other than 0, 1 and
        // 2 change nothing.
        if ( state == 0 )
        {
            stopBStoneAni();
            stopWStoneAni();
        }
        else
        {
            if ( state == 1 )
            {
                playBStoneAni();
                stopWStoneAni();
            }
            else if( state == 2 )
            {
                playWStoneAni();
                stopBStoneAni();
            }
        }
    }

	
	
	/**
	 * 타이머 종료
	 */
	public void stopTimer()
	{
	    // Hiding is done through visibility, so the time rows keep their space and the user row
	    // above them does not move. hideClock then detaches the clock from whichever cell holds
	    // it.
	    if ( (_b_timeInfo != null) && (_w_timeInfo != null) )
	    {
	        _b_timeInfo.setVisibility(TextView.INVISIBLE);
	        _w_timeInfo.setVisibility(TextView.INVISIBLE);
	        
	        _b_timeInfo.setText("00:00(0/0)");
	        _w_timeInfo.setText("00:00(0/0)");
	        
	        hideClock();
	    }
	}
	   
    public void showClock(int stoneType)
    {
        // A view can have only one parent, and addView throws IllegalStateException if the child
        // already has one. So the clock and its text are first detached from whichever slots hold
        // them; removeView on a view that is not a child does nothing.
        _stoneLayoutL4.removeView(_clock);
        _stoneLayoutR4.removeView(_clock);
        
        _stoneLayoutL5.removeView(_clockTime);
        _stoneLayoutR5.removeView(_clockTime);
        
        // 1 puts the clock in black's cell; any other value puts it in white's.
        if ( stoneType == 1 )
        {
            _stoneLayoutL4.addView(_clock);
            _stoneLayoutL5.addView(_clockTime);
        }
        else
        {
            _stoneLayoutR4.addView(_clock);
            _stoneLayoutR5.addView(_clockTime);
        }
    }
    
    
    public void runClock(int remainTime)
    {
        // The number is shown as is, with no minute or second formatting; for example, 45 displays
        // "45".
        _clockTime.setText( String.valueOf(remainTime) );
    }
	   
 	   
    public void hideClock()
    {
        // Each removal is guarded by indexOfChild, which returns -1 when the view is not a child
        // of that slot.
        if ( _stoneLayoutL4.indexOfChild(_clock) != -1 )
        {
            _stoneLayoutL4.removeView(_clock);
        }

        if ( _stoneLayoutR4.indexOfChild(_clock) != -1 )
        {
            _stoneLayoutR4.removeView(_clock);
        }

        if ( _stoneLayoutL5.indexOfChild(_clockTime) != -1 )
        {
            _stoneLayoutL5.removeView(_clockTime);
        }
   
        if ( _stoneLayoutR5.indexOfChild(_clockTime) != -1 )
        {
            _stoneLayoutR5.removeView(_clockTime);
        }
    }
	
	public void onLayout()
	{
		// Not the framework's onLayout(boolean, int, int, int, int) override. It only resets the
		// bar to 90 raw pixels high, down from the 102 set in initGUI.
		this.setLayoutParams(new LayoutParams( LayoutParams.FILL_PARENT, 90));
	}

	
	public void hide()
	{
		// GONE removes the bar from layout, so the parent reclaims its height. TextView.GONE is
		// the inherited View constant.
		this.setVisibility(TextView.GONE);
	}
	
	public void show()
	{
		this.setVisibility(TextView.VISIBLE);
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	
		// Measurement is left to LinearLayout unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	
	int getFlagResID(int flagType)
	{
		Resources res = _parent.getResources();
		
		// Builds the drawable name from "nflag" plus CUtils.nationFlag's result and looks it up in
		// the root activity's package. getIdentifier returns 0 when nothing matches.
		return res.getIdentifier("nflag" + CUtils.nationFlag(flagType), "drawable", COroBaduk.__getRootActivity().getPackageName());
	}

	
	/**
	 * 돌을 Y축으로 회전시키는 반복 애니메이션
	 */
	class CCameraAnim extends Animation
	{

		/**
		 * Rotation pivot: half the animated view's size, computed with integer division before the
		 * float conversion. For example, a width of 31 gives 15.
		 */
		float cx;
	    float cy;
	   
		@Override
		public void initialize(int width, int height, int parentWidth,
			int parentHeight) 
		{
			super.initialize(width, height, parentWidth, parentHeight);
			
			cx = width/2;
			cy = height/2;
			
			// Each run lasts 620 ms. CycleInterpolator(0.5f) maps time t to sin(π·t), so the value
			// goes 0, 1, 0: at t = 0.5 the stone is turned 90 degrees, edge-on, and at t = 1 it is
			// back flat.
			this.setDuration(620);
			this.setInterpolator(new CycleInterpolator(0.5f));
			// Repeats until cancel(), after the WAIT_TIME start offset.
			this.setRepeatCount(Animation.INFINITE);
		   
		    this.setStartOffset(WAIT_TIME);
		    // Cancelling at the end of initialize stops the run that startAnimation in initGUI
		    // began. The play methods restart it through start().
		    this.cancel();
	
		}
	
		@Override
		protected void applyTransformation(float interpolatedTime,
					Transformation t)
		{
			// A new Camera each frame rotates around the Y axis. Its matrix pivots at the view's
			// origin, so the pre- and post-translate pair moves the pivot to (cx, cy) and the
			// stone spins in place instead of swinging about its left edge.
			Camera camera = new Camera();
			camera.rotateY(90 * interpolatedTime);
			
			Matrix matrix = t.getMatrix();
			camera.getMatrix(matrix);
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx,cy);
		}
	   
	}
}
