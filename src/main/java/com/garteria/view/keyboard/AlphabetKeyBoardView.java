/*
 * Builds a QWERTY letter keyboard. The constructor makes a vertical LinearLayout the keyboard
 * root, and initKeyBoardView inflates the letter layout into it. initView collects the 26 letter
 * buttons in the same order as the alphabet string, so list index i pairs with character i. It
 * also tags the function keys with Integer KeyEvent codes. Shift toggles mShiftPressed and swaps
 * the shift icon, and changeCase then rewrites every letter's tag and label. handleClick lets
 * BasicKeyBoardView try each key first and handles only shift, symbols and numbers itself.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.sytarex.widget.R;

import com.garteria.view.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class AlphabetKeyBoardView extends BasicKeyBoardView {

	private Context mContext;
	private boolean mShiftPressed = false;
	/**
	 * Row order of the letter keys; character i labels and tags list entry i, so both must keep
	 * the same 26-item order.
	 */
	private static final String alphabet = "qwertyuiopasdfghjklzxcvbnm";
	private List<MaterialButton> mAlphabetList = new ArrayList<>();

	/**
	 * mKeyBoardView must be assigned before initKeyBoardView, because initView inflates with its
	 * context and initKeyBoardView adds the result to it.
	 */
	public AlphabetKeyBoardView(ViewGroup parent, IKeyBoardInputListener listener) {
		super(parent, listener);
		mContext = parent.getContext();
		LinearLayout keyView = new LinearLayout(mContext);
		keyView.setOrientation(LinearLayout.VERTICAL);
		mKeyBoardView = keyView;
		initKeyBoardView();
	}

	/**
	 * initListener must follow initView, since it walks the list that initView fills. A second
	 * call would append 26 more buttons, and initTag would then index past the 26-character
	 * alphabet.
	 */
	public void initKeyBoardView() {
		View keyboardView = initView();
		initListener();
		mKeyBoardView.addView(keyboardView, KeyBoardUtil.getLinearLayoutParams());
	}

	/**
	 * Within this class, letter tags are set only here, through changeCase; true gives uppercase,
	 * e.g. entry 0 becomes "Q" instead of "q". Letter tags are Strings, while function keys hold
	 * Integer codes.
	 */
	private void initTag(boolean state) {
		for (int i = 0; i < mAlphabetList.size(); i++) {
			mAlphabetList.get(i).setTag(!state ? alphabet.substring(i, i + 1).toLowerCase() : alphabet.substring(i, i + 1).toUpperCase());
		}
	}

	/**
	 * Applies the same mapping to labels, so after changeCase a key's label and tag always agree.
	 */
	private void initText(boolean state) {
		for (int i = 0; i < mAlphabetList.size(); i++) {
			mAlphabetList.get(i).setText(!state ? alphabet.substring(i, i + 1).toLowerCase() : alphabet.substring(i, i + 1).toUpperCase());
		}
	}

	public View initView() {
		// With a null root, layout attributes on the XML root are not applied; initKeyBoardView
		// supplies params when adding the view.
		View alphabetView = View.inflate(mKeyBoardView.getContext(), R.layout.layout_alphabet_keyboard, null);
		MaterialButton button = null;

		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_q);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_w);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_e);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_r);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_t);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_y);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_u);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_i);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_o);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_p);
		mAlphabetList.add(button);

		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_a);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_s);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_d);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_f);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_g);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_h);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_j);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_k);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_l);
		mAlphabetList.add(button);

		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_z);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_x);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_c);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_v);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_b);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_n);
		mAlphabetList.add(button);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_m);
		mAlphabetList.add(button);

		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_done);
		// findViewWithTag compares tags with equals, so clickShift can find the shift key by a
		// boxed KEYCODE_SHIFT_LEFT.
		button.setTag(KeyEvent.KEYCODE_ENTER);
		button.setOnClickListener(this);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_shift);
		button.setTag(KeyEvent.KEYCODE_SHIFT_LEFT);
		button.setOnClickListener(this);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_delete);
		button.setTag(KeyEvent.KEYCODE_DEL);
		button.setOnClickListener(this);
		// A long press clears the whole input through deleteAll; returning true consumes the
		// event, so the single-character delete click does not also fire.
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mListener.deleteAll();
				return true;
			}
		});
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_hide);
		button.setTag(KeyEvent.KEYCODE_BACK);
		button.setOnClickListener(this);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_space);
		button.setTag(KeyEvent.KEYCODE_SPACE);
		button.setOnClickListener(this);

		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_number);
		button.setTag(KeyEvent.KEYCODE_NUM);
		button.setOnClickListener(this);
		button = (MaterialButton) alphabetView.findViewById(R.id.keyboard_symbols);
		button.setTag(KeyEvent.KEYCODE_SYM);
		button.setOnClickListener(this);

		return alphabetView;
	}

	private void initListener() {
		for (MaterialButton button : mAlphabetList) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void originalState() {
		// Resets to lowercase tags and labels; the shift icon is not touched here.
		mShiftPressed = false;
		changeCase();
	}

	/**
	 * The shift key must be inside mKeyBoardView with its Integer tag, or findViewWithTag returns
	 * null. Both drawables must be BitmapDrawables for the casts. While shifted, the lowercase
	 * icon shows the case the next press returns to.
	 */
	public void clickShift() {
		MaterialButton shiftBtn = (MaterialButton) mKeyBoardView.findViewWithTag(KeyEvent.KEYCODE_SHIFT_LEFT);
		mShiftPressed = !mShiftPressed;
		if (mShiftPressed) {
			shiftBtn.setBitmap(((BitmapDrawable) mKeyBoardView.getContext().getResources().getDrawable(R.drawable.keyboard_lowercase)).getBitmap());
		} else {
			shiftBtn.setBitmap(((BitmapDrawable) mKeyBoardView.getContext().getResources().getDrawable(R.drawable.keyboard_uppercase)).getBitmap());
		}
	}

	/**
	 * Both branches apply the current flag, e.g. once shift sets it true, list entry 0 gets tag
	 * and text "Q".
	 */
	public void changeCase() {
		if (mShiftPressed) {
			initTag(mShiftPressed);
			initText(mShiftPressed);
		} else {
			initTag(mShiftPressed);
			initText(mShiftPressed);
		}
	}

	@Override
	public boolean handleClick(View v, int keycode) {
		// Returning true here means the base class consumed the key. clickShift runs before
		// changeCase so that changeCase reads the flipped flag.
		if (super.handleClick(v, keycode)) return true;
		switch (keycode) {
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				clickShift();
				changeCase();
				break;
			case KeyEvent.KEYCODE_SYM:
				mListener.switchType(CustomKeyboardContants.TYPE_SYMBOLS);
				break;
			case KeyEvent.KEYCODE_NUM:
				mListener.switchType(CustomKeyboardContants.TYPE_NUMBER);
				break;
			default:
				// False tells the caller this key was not handled.
				return false;
		}
		return true;
	}
}
