/*
 * A dice-game panel built from an inflated layout. In onFinishInflate it finds its status text,
 * six DiceView children and two action buttons, and wires the buttons to send give_up or show for
 * the current game type. openDice shows a comma-separated roll of six values. dynamicMeasure
 * stores the game type that the button actions send, so until it runs they send null. It also
 * sizes the panel to the largest 64:72 width-to-height box that fits the given space, then derives
 * the child sizes from that width.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;

import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.utils.MessageUtils;

public class RoomDiceView extends FrameLayout {

    private View llOptLayout;
    private View llGameNewLayout;
    private TextView discard;
    private TextView open;
    private TextView status;
    private DiceView dice1;
    private DiceView dice2;
    private DiceView dice3;
    private DiceView dice4;
    private DiceView dice5;
    private DiceView dice6;

    /**
     * Sent with every game action; set by dynamicMeasure.
     */
    private String type;

    public RoomDiceView(Context context) {
        this(context, null);
    }

    public RoomDiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomDiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Children can be found only after inflation is done, so the lookup and the listener setup
     * wait until this point.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initListener();
    }

    private void initListener() {
        discard.setOnClickListener(v -> RoomSocketEngineHelper.sendGameAction(type, "give_up"));
        open.setOnClickListener(v -> RoomSocketEngineHelper.sendGameAction(type, "show"));
    }

    private void initView() {
        //操作区
        llOptLayout = findViewById(R.id.ll_game_new_opt);
        discard = findViewById(R.id.tv_game_new_discard);
        open = findViewById(R.id.tv_game_new_open);
        //游戏区
        llGameNewLayout = findViewById(R.id.ll_game_new_layout);
        status = findViewById(R.id.tv_game_new_status);
        dice1 = findViewById(R.id.dice_1);
        dice2 = findViewById(R.id.dice_2);
        dice3 = findViewById(R.id.dice_3);
        dice4 = findViewById(R.id.dice_4);
        dice5 = findViewById(R.id.dice_5);
        dice6 = findViewById(R.id.dice_6);
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space, so the game area does not shift.
     */
    public void showInitStatus(boolean isLooker) {
        llOptLayout.setVisibility(isLooker ? VISIBLE : INVISIBLE);
    }

    /**
     * value must not be null. For example, "1,2,3,4,5,6" sets each die in order, while "1,2,3" or
     * a value with no comma is ignored. When isOpen is true, the panel also switches to its opened
     * look.
     */
    public void openDice(String value, boolean isOpen) {
        if (!value.contains(",")) return;
        // split drops trailing empty strings, so "1,2,3,4,5," gives five items and is ignored.
        String[] valueArr = value.split(",");
        if (valueArr.length != 6) return;
        dice1.openDice(valueArr[0]);
        dice2.openDice(valueArr[1]);
        dice3.openDice(valueArr[2]);
        dice4.openDice(valueArr[3]);
        dice5.openDice(valueArr[4]);
        dice6.openDice(valueArr[5]);
        if (isOpen) {
            showOpenStatus();
        }
    }

    /**
     * Hides only the open button; the discard button keeps its current visibility.
     */
    private void showOpenStatus() {
        status.setText(MessageUtils.getString(R.string.str_game_new_status_open));
        status.setTextColor(Color.parseColor("#8B572A"));
        open.setVisibility(INVISIBLE);
        llGameNewLayout.setBackgroundResource(R.mipmap.ic_effect_game_new_bg_open);
    }

    public void dynamicMeasure(String type, int width, int height) {
        this.type = type;
        int viewWidth;
        int viewHeight;
        // Example: for 640x1000, 1000*64 = 64000 > 640*72 = 46080, so the space is taller than
        // 64:72 and the panel becomes 640x720. For 640x600, 38400 < 46080, so the width becomes
        // 600*64/72 = 533 and the height 600.
        if (height * 64 > width * 72) {//需要根据宽来计算高度
            viewWidth = width;
            viewHeight = (int) (width * 72 * 1f / 64);
        } else {//需要根据高来计算宽度
            viewWidth = (int) (height * 64 * 1f / 72);
            viewHeight = height;
        }
        // The cast requires the parent to supply FrameLayout.LayoutParams; any other kind throws
        // ClassCastException.
        LayoutParams rlRlGroupParams = (LayoutParams) getLayoutParams();
        rlRlGroupParams.width = viewWidth;
        rlRlGroupParams.height = viewHeight;
        rlRlGroupParams.gravity = Gravity.CENTER;
        // The children are sized from viewWidth alone.
        measureByWidth(viewWidth, viewHeight);
    }

    /**
     * Example for width 640: the game area is 640x500 (64:50); the status is 140 high with 80px
     * text; each die is 125 wide and 130 high; the operation row is 190 high with 100px text and a
     * bottom margin of 30; discard is 260 wide, and open is 360 wide with a start margin of 20.
     */
    private void measureByWidth(int width, int height) {
        //游戏区布局
        int viewHeight = (int) (width * 1f * 50 / 64);
        ViewGroup.LayoutParams llWrapLayoutParams = llGameNewLayout.getLayoutParams();
        llWrapLayoutParams.width = width;
        llWrapLayoutParams.height = viewHeight;
        //游戏状态text
        int statusHeight = (int) (viewHeight * 1f * 14 / 50);
        ViewGroup.LayoutParams statusParams = status.getLayoutParams();
        statusParams.height = statusHeight;
        int statusTextSize = (int) (viewHeight * 1f * 8 / 50);
        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize);
        //骰子
        int diceWidthAndHeight = (int) ((viewHeight - statusHeight) * 1f * 13 / 36);
        // Each die keeps a 12.5:13 width-to-height shape; for example, 130 high gives 125 wide.
        int diceWidth = (int) (diceWidthAndHeight * 12.5f / 13);
        int diceHeight = diceWidthAndHeight;
        ViewGroup.LayoutParams diceParams1 = dice1.getLayoutParams();
        diceParams1.width = diceWidth;
        diceParams1.height = diceHeight;
        // Each DiceView receives the same size that its layout params get.
        dice1.setWidthAndHeight(diceWidth, diceHeight);
        ViewGroup.LayoutParams diceParams2 = dice2.getLayoutParams();
        diceParams2.width = diceWidth;
        diceParams2.height = diceHeight;
        dice2.setWidthAndHeight(diceWidth, diceHeight);
        ViewGroup.LayoutParams diceParams3 = dice3.getLayoutParams();
        diceParams3.width = diceWidth;
        diceParams3.height = diceHeight;
        dice3.setWidthAndHeight(diceWidth, diceHeight);
        ViewGroup.LayoutParams diceParams4 = dice4.getLayoutParams();
        diceParams4.width = diceWidth;
        diceParams4.height = diceHeight;
        dice4.setWidthAndHeight(diceWidth, diceHeight);
        ViewGroup.LayoutParams diceParams5 = dice5.getLayoutParams();
        diceParams5.width = diceWidth;
        diceParams5.height = diceHeight;
        dice5.setWidthAndHeight(diceWidth, diceHeight);
        ViewGroup.LayoutParams diceParams6 = dice6.getLayoutParams();
        diceParams6.width = diceWidth;
        diceParams6.height = diceHeight;
        dice6.setWidthAndHeight(diceWidth, diceHeight);

        //操作区
        int optHeight = (int) (width * 1f * 19 / 64);
        int optTextSize = (int) (optHeight * 1f * 10 / 19);
        int discardWidth = (int) (optHeight * 1f * 26 / 19);
        int openWidth = (int) (optHeight * 1f * 36 / 19);
        int margin = (int) (optHeight * 1f * 2 / 19);
        //下边距距离
        LinearLayout.LayoutParams optParams = (LinearLayout.LayoutParams) llOptLayout.getLayoutParams();
        // The cast requires llOptLayout to sit inside a LinearLayout so that its bottom margin can
        // be set.
        optParams.height = optHeight;
        optParams.bottomMargin = (int) (optHeight * 1f * 3 / 19);
        open.setTextSize(TypedValue.COMPLEX_UNIT_PX, optTextSize);
        discard.setTextSize(TypedValue.COMPLEX_UNIT_PX, optTextSize);
        //放弃宽高
        ViewGroup.LayoutParams disCardParams = discard.getLayoutParams();
        disCardParams.width = discardWidth;
        disCardParams.height = optHeight;
        //开启宽度
        LinearLayout.LayoutParams openParams = (LinearLayout.LayoutParams) open.getLayoutParams();
        // The cast requires open to sit inside a LinearLayout; the start margin spaces it from
        // discard.
        openParams.width = openWidth;
        openParams.height = optHeight;
        openParams.setMarginStart(margin);
    }



}
