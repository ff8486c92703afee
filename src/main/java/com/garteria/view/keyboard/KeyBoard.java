/*
 * Shows a custom keyboard in a PopupWindow for one EditText at a time. The constructor builds the
 * window first, then a KeyBoardView whose listener routes key actions to handleInput,
 * handleDelete, handleDeleteAll, hide and switchType. Each edit rereads the field into mInput,
 * splices it around the current selection, writes it back with setText and restores the cursor.
 * Both show and hide run through KeyBoardUtil.execRunnableDelay with a 400 ms argument, and show
 * hides instead if the window is already showing when it runs.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.sytarex.widget.R;

public class KeyBoard implements IKeyBoard, CustomKeyboardContants {

	private Context mContext;
	private KeyBoardView mKeyBoardView;
	private View mCurrentView;
	/**
	 * A working copy, refreshed from the EditText at the start of each edit.
	 */
	private String mInput = "";
	private PopupWindow mKeyBoardWindow;
	private IKeyBoardInputListener mListener;
	private int mKeyBoardHeight;
	private int mKeyBoardWidth;
	private boolean isShowing = false;

	private IInputFinish mInputFinsh = null;

	@Override
	public void setInputFinsh(IInputFinish inputFinsh) {
		this.mInputFinsh = inputFinsh;
	}

	/**
	 * initKeyBoardWindow must come first, because initKeyBoardListener sets the window's content
	 * view.
	 */
	public KeyBoard() {
		mContext = KeyBoardUtil.getContext();
		initKeyBoardWindow();
		initKeyBoardListener();
	}

	private void initKeyBoardListener() {
		mListener = new IKeyBoardInputListener() {

			@Override
			public void input(char ch) {
				handleInput(ch);
			}

			@Override
			public void delete() {
				handleDelete();
			}

			@Override
			public void done() {
				// inputFinish is called as soon as hide() returns.
				hide();
				if (mInputFinsh != null) {
					mInputFinsh.inputFinish();
				}
			}

			@Override
			public void cancel() {
				hide();
			}

			@Override
			public void switchType(int type) {
				mKeyBoardView.setKeyBoardByType(type);
			}

			@Override
			public void deleteAll() {
				handleDeleteAll();
			}
		};
		mKeyBoardView = new KeyBoardView(mListener);
		mKeyBoardWindow.setContentView(mKeyBoardView);
	}

	/**
	 * If the cursor sits before the end, text before it is removed, e.g. "abcdef" with the cursor
	 * at 2 becomes "cdef" with the cursor at 0. A selection, or a cursor at the end, clears the
	 * field.
	 */
	private void handleDeleteAll() {
		if (mCurrentView instanceof EditText) {
			EditText editText = (EditText) mCurrentView;
			mInput = editText.getText().toString();
			if (TextUtils.isEmpty(mInput)) {
				return;
			}
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            if (selectionStart == selectionEnd && selectionEnd < mInput.length()) {
                mInput = mInput.substring(selectionEnd, mInput.length());
                editText.setText(mInput);
                editText.setSelection(0);
            } else {
			    clear();
            }
		}
	}

	/**
	 * Removes the selected range, or the character before the cursor. Example: "abcdef" with
	 * selection 1 to 3 becomes "adef" with the cursor at 1.
	 */
	private void handleDelete() {
		if (mCurrentView instanceof EditText) {
			EditText editText = (EditText) mCurrentView;
			mInput = editText.getText().toString();
			if (TextUtils.isEmpty(mInput)) {
				return;
			}
			int selectionStart = editText.getSelectionStart();
			int selectionEnd = editText.getSelectionEnd();
			if (selectionStart == selectionEnd && selectionEnd == mInput.length()) {
				mInput = mInput.substring(0, mInput.length() - 1);
				editText.setText(mInput);
				editText.setSelection(mInput.length());
			} else if (selectionEnd != selectionStart && selectionEnd <= mInput.length()) {
				String selectionFrontStr = mInput.substring(0, selectionStart);
				mInput = selectionFrontStr + mInput.substring(selectionEnd, mInput.length());
				editText.setText(mInput);
				editText.setSelection(selectionStart);
			} else if (selectionEnd == selectionStart && selectionEnd <= mInput.length()) {
				String selectionFrontStr = mInput.substring(0, selectionStart);
				// A cursor at position 0 has nothing before it, so the text is left unchanged.
				if (TextUtils.isEmpty(selectionFrontStr)) {
					return;
				}
				String selectionBehindStr = mInput.substring(selectionEnd, mInput.length());
				// Example: "abcdef" with the cursor at 3 becomes "abdef" with the cursor at 2.
				mInput = selectionFrontStr.substring(0, selectionFrontStr.length() - 1) + selectionBehindStr;
				editText.setText(mInput);
				int index = selectionStart - 1;
				editText.setSelection(index > 0 ? index : 0);
			}
		}
	}

	/**
	 * Appends, replaces the selection, or inserts at the cursor, e.g. "abc" with the cursor at 1
	 * plus 'x' gives "axbc" with the cursor at 2.
	 */
	private void handleInput(char ch) {
		if (mCurrentView instanceof EditText) {
			EditText editText = (EditText) mCurrentView;
			mInput = editText.getText().toString();
			int selectionStart = editText.getSelectionStart();
			int selectionEnd = editText.getSelectionEnd();
			if (selectionStart == selectionEnd && selectionStart == mInput.length()) {
				mInput += ch;
				editText.setText(mInput);
				editText.setSelection(mInput.length());
			} else if (selectionStart != selectionEnd && selectionEnd <= mInput.length()) {
				String selectionFrontStr = mInput.substring(0, selectionStart);
				mInput = selectionFrontStr + ch + mInput.substring(selectionEnd, mInput.length());
				editText.setText(mInput);
				editText.setSelection(++selectionStart);
			} else if (selectionStart == selectionEnd && selectionEnd <= mInput.length()) {
				String selectionFrontStr = mInput.substring(0, selectionStart);
				mInput = selectionFrontStr + ch + mInput.substring(selectionEnd, mInput.length());
				editText.setText(mInput);
				// Java evaluates arguments left to right, so both get the incremented start,
				// leaving a collapsed cursor after the new character.
				editText.setSelection(++selectionStart, selectionStart);
			}
		}
	}

	private void initKeyBoardWindow() {
		// 40% of screen height, e.g. 2000 px gives 800 px.
		mKeyBoardHeight = (int) (KeyBoardUtil.getScreenHeight() * 0.4F);
		mKeyBoardWidth = KeyBoardUtil.getScreenWidth();
		mKeyBoardWindow = new PopupWindow(mContext);
		mKeyBoardWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		// Not focusable, so the EditText keeps focus and its cursor while keys are tapped.
		mKeyBoardWindow.setFocusable(false);
		mKeyBoardWindow.setTouchable(true);
		mKeyBoardWindow.setAnimationStyle(R.style.keyboard_popstyle);
		mKeyBoardWindow.setWidth(mKeyBoardWidth);
		mKeyBoardWindow.setHeight(mKeyBoardHeight);
	}

	@Override
	public void show(EditText editText) {
		// A field with no window token is not attached, so nothing is shown.
		if (editText.getWindowToken() != null) {
			mCurrentView = editText;
			mKeyBoardWindow.setOutsideTouchable(false);
			mKeyBoardWindow.setTouchInterceptor(null);
			showKeyBoard();
		}
	}

	private void showKeyBoard() {
		KeyBoardUtil.execRunnableDelay(
				new Runnable() {
					@Override
					public void run() {
						if (isShowing()) {
							hide();
						} else {
							// Each opening starts on the number layout. Existing text puts the
							// cursor at its end; empty text goes through clear().
							mKeyBoardView.setKeyBoardByType(TYPE_NUMBER);
							mKeyBoardWindow.showAtLocation(mCurrentView.getRootView(), Gravity.BOTTOM, 0, 0);
							if (mCurrentView instanceof EditText) {
								EditText editText = (EditText) mCurrentView;
								String input = editText.getText().toString();
								if (TextUtils.isEmpty(input)) {
									clear();
								} else {
									mInput = input;
									editText.setSelection(mInput.length(), mInput.length());
								}
							}
						}
					}
				},
				400L
		);
	}

	@Override
	public void hide() {
		// mCurrentView is null until the first show, so hide does nothing before then.
		if (mCurrentView == null || mCurrentView.getWindowToken() == null) {
			return;
		}
		if (mKeyBoardWindow != null && mKeyBoardWindow.isShowing()) {
			// Dismissal is delayed, so isShowing stays true until the runnable runs.
			KeyBoardUtil.execRunnableDelay(
					new Runnable() {
						@Override
						public void run() {
							mKeyBoardWindow.dismiss();
						}
					},
					400L
			);
		}
	}

	@Override
	public boolean isShowing() {
		return mKeyBoardWindow != null && mKeyBoardWindow.isShowing();
	}

	@Override
	public void clear() {
		mInput = "";
		if (mCurrentView instanceof EditText) {
			((EditText) mCurrentView).setText("");
		}
	}

	/**
	 * Callback fired by the done key after hide is requested.
	 */
	public interface IInputFinish {
		void inputFinish();
	}
}
