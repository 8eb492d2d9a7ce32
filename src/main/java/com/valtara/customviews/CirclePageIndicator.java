/*
 * Draws a horizontal row of dots, one for each page in the attached ViewPager's adapter, with the
 * current page's dot filled white and the others outlined in gray. setViewPager registers this
 * view as the pager's page-change listener and copies its current item. After that, onPageSelected
 * keeps currentPage in step and triggers a redraw. Measuring and drawing both read the page count
 * from the adapter, so with no pager or no adapter the row is empty.
 */
package com.valtara.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one a page, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp converted to pixels. On a density-2 screen it is 8 px, so the outline
		// stroke is 8/3, about 2.67 px.
		radius = 4 * getResources().getDisplayMetrics().density;
		paintPage.setStyle(Paint.Style.STROKE);
		paintPage.setStrokeWidth(radius / 3);
		paintPage.setColor(Color.GRAY);
		paintCurrent.setColor(Color.WHITE);
	}

	/**
	 * Nothing is drawn until this is called. requestLayout is needed because the measured width
	 * depends on the adapter's page count.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		currentPage = item;
		invalidate();
	}

	private int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0
				: viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a cell four radii wide: one diameter for the dot and one for the gap. With
		// 5 pages and an 8 px radius the width is 160 px plus padding. The height of three radii
		// leaves room for the stroke.
		int width = (int) (getPageCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 3) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// The row is centred: start at half the spare width, then add two radii to reach the first
		// dot's centre. For a 200 px width, 5 pages and an 8 px radius, that gives (200-160)/2+16
		// = 36, so the centres fall at 36, 68, 100, 132 and 164.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * radius * 4, cy, radius, i == currentPage ? paintCurrent : paintPage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
