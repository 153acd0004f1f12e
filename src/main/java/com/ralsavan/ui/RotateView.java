/*
 * Lays out the adapter's item views evenly around a circle squashed vertically into an ellipse,
 * and turns them like a carousel. Touches go to a GestureDetector, whose onScroll and onFling only
 * start the Scroller. On each frame, computeScroll passes the change in scroller X to relayout,
 * which moves the first child's point along the arc and spaces the other children from it.
 * setAdapter must run first, so that child views and posChildOrg exist with one entry per item, in
 * adapter order. Taps are mapped back to items through the same stored centers.
 */
package com.ralsavan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

public class RotateView extends AbsSpinner implements OnGestureListener {
	
	Context mContext;
	private GestureDetector detector;
	private Scroller mScroller ; 
	private int scrollPosX = 0, scrollStartX = 0; 
	private int screenWidth, screenHeight;
	private float[] posCenter = new float[2];	//中心 x,y
	/**
	 * Holds one center for each child; setAdapter sizes it to the adapter's items.
	 */
	private float[][] posChildOrg = new float[0][2];//子child中心点
	/**
	 * Reference point on the unsquashed circle. relayout advances it by each scroll delta and
	 * derives every child from it; it is never scaled by rb/ra, so squashing does not compound
	 * across moves.
	 */
	private float[] posFirstChild = new float[2];
	/**
	 * ra is the circle's diameter, since points sit ra/2 from posCenter. rb/ra is the vertical
	 * squash applied to child y values.
	 */
	private float ra, rb;	
	private float downTouchPointX, moveTouchPointX;		//手势的位置
	private int childwidth, childHeight; //子child的大小
	
	public RotateView(Context context) {
		this(context,null);
	}
	
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScroller = new Scroller(mContext);
		detector = new GestureDetector(this);
		// The context must be a TabHotHistroyActivity, or this cast throws; the one-argument
		// constructor runs this setup too.
		WindowManager manager = ((TabHotHistroyActivity)mContext).getWindowManager();
		Display display = manager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		posCenter[0] = screenWidth/2;
		posCenter[1] = 270;
		ra = 300;
		rb = 100;
		posFirstChild[0] = posCenter[0];
		posFirstChild[1] = posCenter[1] + ra/2;
	}

	public void setAdapter(SpinnerAdapter adapter)
	{
		posChildOrg = new float[adapter.getCount()][2];
		for (int i = 0; i<adapter.getCount(); i++)
        {
            View child = adapter.getView(i, null, this);
            child.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
            	lp = generateDefaultLayoutParams();
            }
            child.measure(lp.width, lp.height); 
            // Appending at -1 keeps each child's index equal to its adapter position, which
            // relayout and onSingleTapUp rely on through getChildAt.
            addViewInLayout(child, -1, lp);
        }
		super.setAdapter(adapter);
	}
	
	@Override 
	public boolean onTouchEvent(MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}
	
	@Override  
    public void computeScroll() { 
        if (mScroller.computeScrollOffset()) {  
            // Only the change since the last applied X is passed, so relayout rotates
            // incrementally; scrollPosX then records what has been applied.
            relayout(mScroller.getCurrX() - scrollPosX); 
            scrollPosX  = mScroller.getCurrX();  
            invalidate(); 
        }
        super.computeScroll();
    }
	
	private void relayout(int moveby)
	{
		if (getAdapter() == null) return;
		if (getAdapter().getCount() == 0) return;
		
		posFirstChild = translatePosByArc(posFirstChild,moveby);
		// The circumference π·ra is split by the item count. With 6 items and ra 300, each step is
		// 50π ≈ 157 pixels of arc, which is 60 degrees.
		double childDis = ra*Math.PI/getAdapter().getCount();
		for (int i=0; i<getAdapter().getCount(); i++)
		{
			posChildOrg[i] = translatePosByArc(posFirstChild,childDis*i);
			// Scaling the absolute y, center offset included, moves the ellipse's center as well.
			// With posCenter y 270, ra 300 and rb 100, a bottom point at 420 becomes 140 and the
			// center row becomes 90.
			posChildOrg[i][1] *= (rb/ra);
			View view = getChildAt(i);
			childwidth = view.getMeasuredWidth();
			childHeight = view.getMeasuredHeight();
			view.layout((int)posChildOrg[i][0] - childwidth/2, (int)posChildOrg[i][1] - childHeight/2, (int)posChildOrg[i][0] + childwidth/2, (int)posChildOrg[i][1] + childHeight/2);
		}

		
	}
	
	private float[] translatePosByArc(float orgPos[], double moveby)
	{
		if (orgPos == null) return orgPos;		
		if (orgPos.length < 2) return orgPos;		
		
		// An arc length of moveby on a radius of ra/2 gives moveby/(ra/2) radians; for example,
		// moveby 150 with ra 300 turns by 1 radian.
		double angle = 2*moveby/ra;
		
		double orgAngle =0;
		double deltaX = orgPos[0] - posCenter[0];
		double deltaY = orgPos[1] - posCenter[1];
		//求原角度
		if (deltaX==0)
		{
			// A near-zero divisor makes atan return about ±π/2 for points straight above or below
			// the center, instead of dividing by zero.
			orgAngle = Math.atan(deltaY/0.00000000001);
		}
		else
			orgAngle = Math.atan(deltaY/deltaX);
		// atan only covers -π/2..π/2, so points left of the center get π added to reach their
		// half-plane.
		if (deltaX<0)
			orgAngle += Math.PI;
		
		//求新角度
		double newAngle = orgAngle + angle;
		// Adding 10π keeps any net angle above -10π positive, so Java's sign-keeping % yields a
		// value in 0..2π.
		newAngle += 10*Math.PI;	
		newAngle = newAngle%(2*Math.PI);
		//求新点坐标
		float newPos[] = new float[2]; 
		newPos[0] = (float) (ra/2*Math.cos(newAngle))	+posCenter[0];
		newPos[1] = (float) (ra/2*Math.sin(newAngle))	+posCenter[1];		
		
		return newPos;	
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		relayout(0);
		super.onLayout(changed, l, t, r, b);
		
	}

	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A zero-length scroll replaces any running fling, so a touch stops the motion. scrollPosX
		// is resynced so the next frame's delta starts from the scroller's current X.
		mScroller.startScroll(0, 0, 0, 0);
		scrollStartX = scrollPosX = mScroller.getCurrX();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The velocity is halved and reversed to match the sign of onScroll's distanceX. Scroller
		// X is clamped to -1000..1000.
		mScroller.fling(mScroller.getCurrX(), 0  , - (int)velocityX/2, 0, -1000, 1000, 0, 0); 

        invalidate();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		mScroller.startScroll(mScroller.getCurrX(),0,(int)distanceX,0);
		invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}

	//判断并激发item的OnItemClick
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		int posChecked = pointToPosition(e.getX(),e.getY());
		// Only positions with a center in posChildOrg can be hit.
		if ((posChecked>=0)&&(posChecked<posChildOrg.length)&&(getOnItemClickListener()!=null))
		{
			getOnItemClickListener().onItemClick(this, getChildAt(posChecked), posChecked, 0);
		}
		
		return false;
	}
	
	private int pointToPosition(float pointx, float pointy)
	{
		// Returns the first child whose box around its stored center contains the point, so the
		// lower index wins where boxes overlap. Returns -1 if no box matches.
		for (int i=0; i<posChildOrg.length; i++)
		{
			Rect rc = new Rect((int)posChildOrg[i][0] - childwidth/2, (int)posChildOrg[i][1] - childHeight/2, (int)posChildOrg[i][0] + childwidth/2, (int)posChildOrg[i][1] + childHeight/2);
			if (rc.contains((int)pointx, (int)pointy)==true)
				return i;
		}
		return -1;
	}

	protected void layout(int delta, boolean animate) {
		throw new AbstractMethodError();
	}


}
