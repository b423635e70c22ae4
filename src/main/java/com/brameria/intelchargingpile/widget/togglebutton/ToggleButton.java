package com.brameria.intelchargingpile.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 药丸形开关：点击切换并回调onToggle，setToggleOn/setToggleOff不回调
 * 
 */
public class ToggleButton extends View {

	private static final int ON_COLOR = Color.parseColor("#4EBB7F");
	private static final int OFF_BORDER_COLOR = Color.parseColor("#DADBDA");
	private static final int OFF_COLOR = Color.WHITE;
	private static final int SPOT_COLOR = Color.WHITE;

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		float border = Math.max(2, radius / 10);
		// 底：开为绿色，关为灰边白底
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(toggleOn ? ON_COLOR : OFF_BORDER_COLOR);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			rect.inset(border, border);
			paint.setColor(OFF_COLOR);
			canvas.drawRoundRect(rect, radius - border, radius - border, paint);
		}
		// 圆点：开在右，关在左
		float cx = toggleOn ? getWidth() - radius : radius;
		paint.setColor(OFF_BORDER_COLOR);
		canvas.drawCircle(cx, radius, radius - border / 2, paint);
		paint.setColor(SPOT_COLOR);
		canvas.drawCircle(cx, radius, radius - border, paint);
	}

	/**
	 * 用户点击切换后的回调
	 */
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
