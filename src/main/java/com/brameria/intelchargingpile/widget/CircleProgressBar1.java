/*
 * Custom view that draws a thin white circle and a thick translucent arc on the view's shorter
 * side, with the arc's length taken from progress over maxProgress. The two setProgress methods
 * attach a rotation to a separate pointer view, scaled so full progress turns it 288 degrees, then
 * redraw directly or from another thread. The pointer's animation is nearly instant.
 */
package com.brameria.intelchargingpile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 圆形进度条
 * 
 */
public class CircleProgressBar1 extends View {

	/* 进度条最大值，默认为100 */
	private int maxProgress = 100;
	/* 当前进度 */
	private int progress = 80;
	/* 圆线的宽度 */
	private int progressStrokeWidth = 2;
	
	private int setProgress;

	private static final int[] SECTION_COLORS = { Color.GREEN, Color.YELLOW, Color.RED };

	/* 进度圆圈的宽度 */
	private int marxArcStorkeWidth = 16;
	public CircleProgressBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	RectF oval = new RectF();
	Paint paint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// Taking the shorter side keeps the circle inside the view; 200x300 gives 200.
		int width = viewWidth>viewHeight?viewHeight:viewWidth;
		if (viewWidth>viewHeight) {
			width = viewHeight;
		}
		if (viewWidth<=viewHeight) {
			width = viewWidth;
		}
		paint.setAntiAlias(true);// 设置画笔为抗锯齿
		paint.setColor(Color.WHITE);// 设置画笔颜色
		canvas.drawColor(Color.TRANSPARENT);// 透明背景
		paint.setStrokeWidth(progressStrokeWidth); // 线宽
		paint.setStyle(Paint.Style.STROKE);

		
		// Half the 16px stroke (8) is inset on each side so the thick arc is not clipped; width
		// 200 gives an oval spanning 8 to 192.
		oval.left = marxArcStorkeWidth/2; // 左上角x
		oval.top = marxArcStorkeWidth/2; // 左上角y
		oval.right = width - marxArcStorkeWidth/2; // 右下角x
		oval.bottom = width - marxArcStorkeWidth/2 ; // 右下角y
		// 绘制白色的圆形轨迹
		canvas.drawArc(oval, -90, 360, false, paint); // 绘制白色圆圈，即进度条外层

		paint.setColor(Color.rgb(87, 135, 182));
		paint.setColor(SECTION_COLORS[0]);
		paint.setColor(Color.parseColor("#10000000"));// 设置画笔为半透明灰色
		paint.setStrokeWidth(marxArcStorkeWidth);
		// Measured clockwise from three o'clock, a start of 126 and a sweep of 288 (at 80 of 100)
		// end at 54 degrees, leaving a 72-degree gap centred on the bottom.
		canvas.drawArc(oval, 126, (float)progress/maxProgress * 360, false, paint); // 绘制进度圆弧
		paint.setStrokeWidth(1);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置进度，并让指针视图旋转到对应角度（满进度为288度）
	 * 
	 * @param setProgress
	 * @param view
	 */
	public void setProgress(int setProgress,View view) {
		this.setProgress=setProgress;
		// Each unit turns the pointer 288/maxProgress degrees, truncated, so 25 of 100 gives 72;
		// every call restarts the rotation from 0.
		view.setAnimation(pointRotationAnima(0f,(int)((360f-72f)/maxProgress*setProgress)));
		invalidate();
	}

	/**
	 * 同setProgress，可在非UI线程调用，使用postInvalidate()刷新界面
	 */
	public void setProgressNotInUiThread(int setProgress,View view) {
		this.setProgress=setProgress;
		view.setAnimation(pointRotationAnima(0f,(int)((360f-72f)/maxProgress*setProgress)));
		this.postInvalidate();
	}
	
	private Animation pointRotationAnima(float prevPointRotation, float prePointRotation) {  
		int initDegress = 0;
		RotateAnimation rotateAnimation = new RotateAnimation(prevPointRotation + initDegress, prePointRotation + initDegress, Animation.RELATIVE_TO_SELF,
		        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// A 1 ms run with repeat count 1 plays twice, about 2 ms in all, so the pointer jumps
		// almost at once; fill-after then holds the final angle.
		rotateAnimation.setDuration(1);  
		rotateAnimation.setRepeatCount(1);  
		rotateAnimation.setFillAfter(true);  
		return rotateAnimation;  
	}  

}
