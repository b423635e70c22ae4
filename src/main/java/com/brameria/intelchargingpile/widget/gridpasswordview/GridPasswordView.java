/*
 * Shows a six-cell PIN entry made of a zero-width numeric EditText followed by six TextViews with
 * one-pixel dividers between them. Typed text goes only into the hidden field, and its TextWatcher
 * redraws a dot per entered digit and calls the listener. Clicks and focus requests are redirected
 * to the hidden field so that the soft keyboard opens for it.
 */
package com.brameria.intelchargingpile.widget.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6格支付密码输入框：隐藏的EditText接收输入，每格显示一个圆点
 * 
 */
public class GridPasswordView extends LinearLayout {

	/* 密码位数 */
	private static final int PASSWORD_LENGTH = 6;
	private static final int LINE_COLOR = Color.parseColor("#C8C8C8");

	private EditText inputView;
	private TextView[] cells = new TextView[PASSWORD_LENGTH];
	private OnPasswordChangedListener listener;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(1, LINE_COLOR);
		setBackground(border);
		// One pixel of padding keeps the cells from covering the one-pixel border stroke.
		setPadding(1, 1, 1, 1);

		// 隐藏的输入框，宽度为0，只负责焦点和软键盘
		inputView = new EditText(context);
		inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The length filter cuts typed or pasted input to six characters, so the text never
		// exceeds the cell count.
		inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		inputView.setCursorVisible(false);
		inputView.setBackground(null);
		// Width 0 keeps the field invisible while it still holds focus and receives keyboard
		// input.
		addView(inputView, new LayoutParams(0, LayoutParams.MATCH_PARENT));

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(LINE_COLOR);
				addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(20);
			addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			cells[i] = cell;
		}

		inputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String psw = s.toString();
				for (int i = 0; i < PASSWORD_LENGTH; i++) {
					cells[i].setText(i < psw.length() ? "●" : "");
				}
				if (listener != null) {
					// onChanged fires on every change, including clearing; onMaxLength fires too
					// each time the text reaches exactly six characters.
					listener.onChanged(psw);
					if (psw.length() == PASSWORD_LENGTH) {
						listener.onMaxLength(psw);
					}
				}
			}
		});
		// 点击密码框弹出键盘
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The no-argument requestFocus goes through the overridden requestFocus(int, Rect)
				// below.
				requestFocus();
			}
		});
	}

	/**
	 * 焦点交给隐藏的输入框并弹出软键盘
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		boolean focused = inputView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as a soft request, without forcing it.
		imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
		return focused;
	}

	public void clearPassword() {
		// Goes through the TextWatcher, so the cells are emptied and the listener gets
		// onChanged("").
		inputView.setText("");
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 密码变化回调；输满位数时回调onMaxLength
	 */
	public interface OnPasswordChangedListener {
		void onChanged(String psw);

		void onMaxLength(String psw);
	}
}
