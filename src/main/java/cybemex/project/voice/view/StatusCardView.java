/*
 * Builds its whole layout in code: a vertical column of white, centered texts, with the two vote
 * counts side by side in a nested row. The change methods set text, and the show methods switch
 * between VISIBLE and GONE, so hidden parts take no space. The alarm text is also the countdown's
 * display. Only one countdown runs at a time, and destroy stops it.
 */
package cybemex.project.voice.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cybemex.project.common.utils.CountDownView;

/**
 * The spy game's card at the top of the room: the stage, the player's word or the master's tally
 * of spies and good people, a system line, and a countdown with its alarm.
 */
public class StatusCardView extends LinearLayout {

    private final TextView mTitle;
    private final TextView mWord;
    private final TextView mVoteSpy;
    private final TextView mVoteGoodMan;
    private final LinearLayout mVote;
    private final TextView mSystemMsg;
    private final TextView mAlarm;
    private CountDownView mCountDown;

    public StatusCardView(Context context) {
        this(context, null);
    }

    public StatusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The order of the adds fixes the order on screen: title, word, vote row, system line,
        // alarm.
        mTitle = addText(this);
        mWord = addText(this);
        // The nested row keeps LinearLayout's default horizontal orientation, which puts the spy
        // count and the good-people count next to each other.
        mVote = new LinearLayout(context);
        addView(mVote);
        mVoteSpy = addText(mVote);
        mVoteGoodMan = addText(mVote);
        mSystemMsg = addText(this);
        mAlarm = addText(this);
    }

    /**
     * Creates the text, adds it to the given parent and returns it, so each field holds the view
     * that sits in its own container.
     */
    private TextView addText(LinearLayout parent) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        parent.addView(text);
        return text;
    }

    public void changeTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void changeYourWord(CharSequence word) {
        mWord.setText(word);
    }

    public void changeVoteSpy(CharSequence number) {
        mVoteSpy.setText(number);
    }

    public void changeVoteGoodMan(CharSequence number) {
        mVoteGoodMan.setText(number);
    }

    public void changeSystemMsg(CharSequence message) {
        mSystemMsg.setText(message);
    }

    public void showWordDescription(boolean show) {
        mWord.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showVote(boolean show) {
        mVote.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSystemMsg(boolean show) {
        mSystemMsg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAlarm(boolean show) {
        mAlarm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Counts the seconds down on the alarm, then runs finish. */
    public void initCountView(int seconds, CountDownView.CountDownFinish finish) {
        // Cancelling first means a second call restarts from the new count, rather than two timers
        // writing to the alarm.
        cancel();
        mCountDown = new CountDownView(mAlarm, seconds, finish);
        mCountDown.start();
    }

    public void cancel() {
        // Does nothing when no countdown runs. Clearing the field lets a later cancel or destroy
        // skip it.
        if (mCountDown != null) {
            mCountDown.cancel();
            mCountDown = null;
        }
    }

    public void destroy() {
        cancel();
    }
}
