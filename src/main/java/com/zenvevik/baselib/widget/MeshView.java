/*
 * Draws optional white guide lines over the view: a three-by-three grid, the two corner-to-corner
 * diagonals and a small cross at the center. Each guide has its own flag, which a setter stores
 * and onDraw reads, so a change shows from the next draw.
 */
package com.zenvevik.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class MeshView extends View {
	
	private boolean showMesh = false;
	private boolean showDiagonal = false;
	private boolean showCenterPoint = false;

	public MeshView(Context context) {
		super(context);
		// Every constructor sets the shared paint to white and leaves its stroke width at the
		// default, so the lines are hairlines.
		paint.setColor(Color.WHITE);
	}

	public MeshView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public MeshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.WHITE);
	}

	public MeshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	Paint paint = new Paint();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float full_width = getMeasuredWidth();
		float full_height = getMeasuredHeight();
		// The grid lines sit at one and two thirds of each side, so a 300 by 600 view gets
		// vertical lines at x 100 and 200 and horizontal ones at y 200 and 400.
		if(showMesh){
			canvas.drawLine(0,full_height/3,full_width,full_height/3,paint);
			canvas.drawLine(0, full_height*2/3,full_width, full_height*2/3,paint);
			canvas.drawLine(full_width/3, 0,full_width/3,full_height,paint);
			canvas.drawLine(full_width*2/3, 0,full_width*2/3,full_height,paint);
		}
		if(showDiagonal){
			canvas.drawLine(0,0,full_width,full_height,paint);
			canvas.drawLine(0,full_height,full_width,0,paint);
		}
		// Each arm of the cross reaches 30 pixels from the center, so on that view it spans x 120
		// to 180 around the point 150, 300.
		if(showCenterPoint){
			canvas.drawLine(full_width/2-30,full_height/2,full_width/2+30,full_height/2,paint);
			canvas.drawLine(full_width/2,full_height/2-30,full_width/2,full_height/2+30,paint);
		}
	}

	public void setMesh(boolean showMesh){
		this.showMesh = showMesh;
	}
	public void setDiagonal(boolean showDiagonal){
		this.showDiagonal = showDiagonal;
	}
	public void setCenterPoint(boolean showCenterPoint){
		this.showCenterPoint = showCenterPoint;
	}
}
