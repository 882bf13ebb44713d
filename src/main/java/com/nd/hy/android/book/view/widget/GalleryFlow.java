/*
 * Gallery that draws its children as a cover flow: each child is rotated about the Y axis, moved
 * along the camera's Z axis, shrunk, faded and shifted according to its distance from the content
 * center cached in onSizeChanged. drawChild gets one matrix per child from
 * drawTransFormationMatrix. That method also records the child's on-screen horizontal bounds in
 * rangeMap, keyed by the index that getChildDrawingOrder last handed over through orderList.
 * onDraw empties rangeMap before each pass, and pointToPosition sorts it left to right to turn a
 * touch into an adapter position, so hit testing needs a finished draw pass.
 */
package com.nd.hy.android.book.view.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.nd.hy.android.book.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryFlow extends Gallery {

	private Camera mCamera            = new Camera();
	private final boolean DEBUG       = false;
	/**
	 * Pixel offsets from dimension resources, added to both the numerator and the denominator of
	 * the scale and alpha ratios; larger values flatten the falloff toward 1.
	 */
	private int scaleBase;
	private int alphaBase;
	/**
	 * Degrees; while it stays 0, children are never rotated.
	 */
	private int mMaxRotationAngle     = 0;
	private int mMaxZoom              = 0;
	/**
	 * Kept in step by setSpacing so that getOffestX can step one child width plus the gap at a
	 * time.
	 */
	private int mSpacingValue;
	/**
	 * Stays 0 until the first onSizeChanged, so transforms before layout are measured from the
	 * left edge.
	 */
	private int mCoveflowCenter       = 0;
	/**
	 * Carries the index from getChildDrawingOrder to the next drawTransFormationMatrix call; each
	 * call clears it first, so it holds at most one entry.
	 */
	private List<Order> orderList;
	/**
	 * Bounds from the latest draw pass, keyed by the index as a decimal string; pointToPosition
	 * replaces it with a copy sorted by left edge.
	 */
	private Map<String, Rect>   rangeMap       = new LinkedHashMap<String, Rect>();

	class OrderComparator implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {

			Order order1 = (Order)o1;
			Order order2 = (Order)o2;
			// Never returns 0, so entries with equal orderPosition are treated as greater.
			if(order1.orderPosition < order2.orderPosition){
				return -1;
			}else{
				return 1;
			}
		}
		
	}
	class Order{
		
		int position;
		int orderPosition;
		
		public Order(int position,int orderPosition){
			this.position = position;
			this.orderPosition = orderPosition;
		}
		
	}

	public GalleryFlow(Context context) {
		this(context, null);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Every constructor chains into this one, so orderList exists before init or any draw
		// runs.
		orderList = new ArrayList<Order>();
		init();
	}

	private void init() {
		// Without this, Gallery never calls getChildDrawingOrder and the selected cover would not
		// be painted on top.
		setChildrenDrawingOrderEnabled(true);
		scaleBase = getResources().getDimensionPixelSize(R.dimen.recommend_gallery_scale_base);
		alphaBase = getResources().getDimensionPixelSize(R.dimen.recommend_gallery_alpha_base);
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {

		// Index of the selected item among the attached children rather than in the adapter.
		int selectPosition = getSelectedItemPosition() - getFirstVisiblePosition();
		int realPosition = 0;
		if (i < selectPosition){
			realPosition = i;
		}
		else if (i >= selectPosition){
			// Children before the selection draw in order, and the rest draw from the far end
			// inward, so the selected child comes last: with 5 children and selection 2, i =
			// 0,1,2,3,4 gives 0,1,4,3,2.
			realPosition = childCount - 1 - i + selectPosition;
		}else{
			realPosition = i;
		}
		Order order = new Order(i,realPosition);
		orderList.clear();
		orderList.add(order);
		return realPosition ;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// getWidth already returns the new width here, so the cached center matches the new size.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Get the center of the {@code View}.
	 *
	 * @param view The {@code View}.
	 *
	 * @return The center of the given {@code View}.
	 */
	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}


	/**
	 * Get the center of the {@code Coverflow}.
	 * 
	 * @return The center of this {@code Coverflow}.
	 */
	private int getCenterOfCoverflow() {
		// Middle of the padded content area: width 1000 with 20px padding on each side gives 480 +
		// 20 = 500.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	@Override
	public void setSpacing(int spacing) {
		super.setSpacing(spacing);
		mSpacingValue = spacing;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Cleared so that only bounds recorded by this pass's drawChild calls remain.
		rangeMap.clear();
		super.onDraw(canvas);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		Matrix matrix = drawTransFormationMatrix(child);

		// The matrix is concatenated between save and restoreToCount so one child's transform does
		// not carry over to its siblings.
		final int saveCount = canvas.save();
		canvas.concat(matrix);
		final boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(saveCount);

		return more;
	}


	private Matrix drawTransFormationMatrix(View child) {
		float scale  = 1.0f;
		float alpha  = 1.0f;
		final int childCenter = getCenterOfView(child);
		final int childWidth  = child.getWidth();
		// A child exactly at the center keeps scale and alpha at 1.
		if(mCoveflowCenter != childCenter){	
			// Falls linearly with distance: width 1000 and scaleBase 100 give (500 - 300 + 100) /
			// 600 = 0.5 for a child 300px from the center.
			scale = (float) ((getWidth()/2 - Math.abs(mCoveflowCenter - childCenter) + scaleBase))
					/((getWidth()/2)+scaleBase);
			alpha = (float) ((getWidth()/2 - Math.abs(mCoveflowCenter - childCenter) + alphaBase))
					/((getWidth()/2)+alphaBase);
			Log.d("alphaValue", ""+alpha);
		}
		
		float rotationAngle = 0;
		// One mMaxRotationAngle for each child width of distance, then clamped: with width 200 and
		// a maximum of 30, a child 100px left of center gets 15 degrees, and one 300px away gets
		// 30 instead of 45.
		rotationAngle = ((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle;
		if(Math.abs(rotationAngle) > mMaxRotationAngle){
			if(rotationAngle < 0){
				rotationAngle = -mMaxRotationAngle;
			}else{
				rotationAngle = mMaxRotationAngle;
			}
		}
		
		// View.setAlpha exists only from API 11, so older devices draw children unfaded.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			child.setAlpha(alpha);
		}
		//低版本无
		
		Matrix matrix = new Matrix();

		// Camera save and restore keep each child's rotation from adding onto the next child's.
		mCamera.save();
		mCamera.rotateY(rotationAngle);
		mCamera.translate(0.0f, 0.0f, mMaxZoom);
		mCamera.getMatrix(matrix);
		// preTranslate and postTranslate move the pivot to the child's center and the view's
		// vertical middle, so rotation and scaling happen around that point.
		matrix.postTranslate(childCenter, getHeight() / 2);
		matrix.preTranslate(-childCenter, -(getHeight() / 2));
		matrix.postScale(scale,scale, childCenter, getHeight() / 2);
		// Pulls shrunken children toward the center so they keep roughly their gaps instead of
		// spreading apart.
		int offestX = getOffestX(child,scale);
		matrix.postTranslate(offestX, 0.0f);
		mCamera.restore();

		// getHitRect gives the top and bottom, and only the left and right take the scale and
		// offset: left 100, width 200, scale 0.5 and offset 50 give left 200 and right 300.
		Rect rect  = new Rect();
		child.getHitRect(rect);
		rect.left = ((int) (child.getLeft() + offestX + (child.getWidth() / 2 * (1 - scale))));
		rect.right = rect.left + (int)(child.getWidth() * scale);
		// Bounds are recorded only when a drawing-order entry is waiting, and that entry is used
		// up.
		if(orderList.size() > 0){
			int i = orderList.get(0).position;
			rangeMap.put(""+i, rect);
			orderList.remove(0);

		}
		
		return matrix;
	}
	
	/*
	 * 向左偏移
	 * **/
	public int getOffestX(View child,float scale){

		// Half the width the child loses by scaling, plus, through getNextOffestX, the width lost
		// by each whole step between it and the center. The result is positive (rightward) left of
		// center and negative otherwise. Width 200, spacing 10 and scale 0.8 at 100px left give
		// 20, because 100 / 210 is 0 steps.
		int childCenter = getCenterOfView(child);

		int offestPixel = child.getWidth() + mSpacingValue;
		int offestX = 0;

		if(mCoveflowCenter > childCenter){
			offestX = (int)((child.getWidth() * (1-scale)) / 2);
			int add = (mCoveflowCenter - childCenter) / offestPixel;
			if(add > 0){
				childCenter += offestPixel;
				offestX += getNextOffestX(child, childCenter,offestPixel);
			}
		}else{
			offestX = - (int)((child.getWidth() * (1-scale)) / 2);
			int add = (childCenter - mCoveflowCenter) / offestPixel;
			if(add > 0){
				childCenter -= offestPixel;
				offestX -= getNextOffestX(child, childCenter,offestPixel);
			}
		}

		return offestX;
	}

	/*
	 * getnextView的偏移值
	 * **/
	public int getNextOffestX(View child,int childCenter,int offestPixel){

		// Uses the fixed base 960 in place of scaleBase and adds the neighbour's whole lost width,
		// moving one step closer per recursion until less than a step remains.
		float scale = (float) ((getWidth()/2 - Math.abs(mCoveflowCenter - childCenter) + 960))
				/((getWidth()/2)+960);
		int add = 0;
		add = (int)(child.getWidth() * (1 - scale));

		if(mCoveflowCenter > childCenter){
			int subTime = (mCoveflowCenter - childCenter) / offestPixel;
			if(subTime > 0){
				childCenter += offestPixel;
				add += getNextOffestX(child, childCenter,offestPixel);
			}
		}else{
			int subTime = (childCenter - mCoveflowCenter) / offestPixel;
			if(subTime > 0){
				childCenter -= offestPixel;
				add += getNextOffestX(child, childCenter,offestPixel);
			}
		}

		return add;
	}

	//参数  return点击点的position
	@Override
	public int pointToPosition(int x, int y) {
		// The first visible position plus the count of sorted rects checked before the one
		// containing the point; -1 if none contains it.
		int position = -1;
		int offestPosition = 0;
		rangeMap = sortMap();
		for (Map.Entry<String, Rect> entry : rangeMap.entrySet()) {
			if(entry.getValue().contains(x, y)){
				position = getFirstVisiblePosition()+offestPosition;
				break;
			}
			offestPosition += 1;
		}

		// A match past the attached children is discarded as -1.
		if(position != -1 && offestPosition >= getChildCount()){
			position = -1;
		}
		return position;
	}

	private Map<String, Rect> sortMap(){

		Map<String,Rect> tMap = new LinkedHashMap<String, Rect>();
		List<Map.Entry<String,Rect>> mapList = new ArrayList<Map.Entry<String,Rect>>
			(rangeMap.entrySet());
		Collections.sort(mapList,new Comparator<Map.Entry<String, Rect>>(){

			@Override
			public int compare(Map.Entry<String, Rect> o1,
					Map.Entry<String, Rect> o2) {
				
				// Ascending by left edge; where rects overlap, the leftmost wins in
				// pointToPosition.
				return o1.getValue().left - o2.getValue().left;
			}
			
		});
		Iterator<Map.Entry<String,Rect>> iter = mapList.iterator();
		Map.Entry<String,Rect> tmpEntry = null;
		while (iter.hasNext()) {
			tmpEntry = iter.next();
			tMap.put(tmpEntry.getKey(), tmpEntry.getValue());
		}
		return tMap;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Halving both velocities makes a fling travel a shorter distance.
		return super.onFling(e1,e2,velocityX / 2,velocityY / 2);
	}


	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// False keeps Gallery's static transformation out of the way; the transform is applied in
		// drawChild.
		return false;
	}
}
