/*
 * Full-screen dimmed popup offering two or three tappable text choices, set up through chained
 * setters after construction. The constructor inflates the layout, makes the back key and taps on
 * the backdrop dismiss it, and shows or hides the third choice and its divider according to
 * itemCount.
 */
package cybemex.project.voice.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.R;

import cybemex.project.common.hint.SafePopWindow;

public class ChooseTwoPopWindow extends SafePopWindow {
    private TextView tvItem1;
    private TextView tvItem2;
    private TextView tvItem3;
    private View line23;

    /**
     * Only 2 and 3 change the layout; any other value leaves the third item and its divider as the
     * layout file defines them.
     */
    private int itemCount;

    public ChooseTwoPopWindow(Context context, int itemCount) {
        super(context);

        this.itemCount = itemCount;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_two_choose, null);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        // A tap on the root that no child handles closes the popup.
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Semi-transparent black backdrop over the whole screen; setFocusable lets the window take
        // the back key.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
        setFocusable(true);
        setTouchable(true);

        tvItem1 = view.findViewById(R.id.tv_item1);
        tvItem2 = view.findViewById(R.id.tv_item2);
        tvItem3 = view.findViewById(R.id.tv_item3);
        line23 = view.findViewById(R.id.line_23);

        switch (itemCount) {
            case 2:
                tvItem3.setVisibility(View.GONE);
                line23.setVisibility(View.GONE);
                break;
            case 3:
                tvItem3.setVisibility(View.VISIBLE);
                line23.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to free here; the popup holds only its own views.
     */
    @Override
    protected void release() {

    }

    /**
     * Each text and click setter returns this so calls can be chained. A click listener runs only
     * the given code, so it must call dismiss itself if the choice should close the popup.
     */
    public ChooseTwoPopWindow setItem1Text(String text) {
        tvItem1.setText(text);

        return this;
    }

    public ChooseTwoPopWindow setItem1Text(int textResId) {
        tvItem1.setText(textResId);

        return this;
    }

    public ChooseTwoPopWindow setItem2Text(String text) {
        tvItem2.setText(text);

        return this;
    }

    public ChooseTwoPopWindow setItem2Text(int textResId) {
        tvItem2.setText(textResId);

        return this;
    }

    public ChooseTwoPopWindow setItem3Text(String text) {
        tvItem3.setText(text);

        return this;
    }

    public ChooseTwoPopWindow setItem3Text(int textResId) {
        tvItem3.setText(textResId);

        return this;
    }

    public ChooseTwoPopWindow setItem1ClickEvent(View.OnClickListener listener) {
        tvItem1.setOnClickListener(listener);

        return this;
    }

    public ChooseTwoPopWindow setItem2ClickEvent(View.OnClickListener listener) {
        tvItem2.setOnClickListener(listener);

        return this;
    }

    public ChooseTwoPopWindow setItem3ClickEvent(View.OnClickListener listener) {
        tvItem3.setOnClickListener(listener);

        return this;
    }

}
