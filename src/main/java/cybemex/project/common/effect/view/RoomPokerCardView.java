/*
 * Shows a three-card game panel with discard and open buttons, built from an inflated layout whose
 * child views are looked up in onFinishInflate. Clicking a button sends a "give_up" or "show" game
 * action for the type stored by dynamicMeasure, so that method needs to run before clicks carry a
 * non-null type. dynamicMeasure also fits the panel into a given box at 64 wide to 72 high and
 * sizes every child from that width. openPokerCard splits a card string into three entries and
 * passes each to one PokerCard, optionally switching the panel to its opened look.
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

public class RoomPokerCardView extends FrameLayout {

    private View llOptLayout;
    private TextView discard;
    private TextView open;
    private View llGameNewLayout;
    private TextView status;
    private PokerCard card1;
    private PokerCard card2;
    private PokerCard card3;
    private String type;

    public RoomPokerCardView(Context context) {
        this(context, null);
    }

    public RoomPokerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPokerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initListener();
    }

    private void initListener() {
        discard.setOnClickListener(v -> {
            RoomSocketEngineHelper.sendGameAction(type, "give_up");
        });
        open.setOnClickListener(v -> {
            RoomSocketEngineHelper.sendGameAction(type, "show");
        });
    }

    private void initView() {
        llOptLayout = findViewById(R.id.ll_game_new_opt);
        discard = findViewById(R.id.tv_game_new_discard);
        open = findViewById(R.id.tv_game_new_open);
        llGameNewLayout = findViewById(R.id.ll_game_new_layout);
        status = findViewById(R.id.tv_game_new_status);
        card1 = findViewById(R.id.poker_card_1);
        card2 = findViewById(R.id.poker_card_2);
        card3 = findViewById(R.id.poker_card_3);
    }

    public void showInitStatus(boolean visible) {
        llOptLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * cards must contain both "," and "-" and split into exactly three comma entries, or nothing
     * changes; each entry is split on "-" and handed to one card, so "a-b,c-d,e-f" gives the three
     * cards {a,b}, {c,d} and {e,f}. contains is called directly, so null cards throws.
     */
    public void openPokerCard(String cards, boolean showStatus) {
        if (cards.contains(",") && cards.contains("-")) {
            String[] cardArray = cards.split(",");
            if (cardArray.length != 3) {
                return;
            }
            card1.openPokerCard(cardArray[0].split("-"));
            card2.openPokerCard(cardArray[1].split("-"));
            card3.openPokerCard(cardArray[2].split("-"));
            if (showStatus) {
                showOpenStatus();
            }
        }
    }

    /**
     * Switches to the opened look: new status text and colour, the open button hidden but still
     * taking its space, and a different background; discard stays visible.
     */
    private void showOpenStatus() {
        status.setText(MessageUtils.getString(R.string.str_game_new_status_open));
        status.setTextColor(Color.parseColor("#8B572A"));
        open.setVisibility(View.INVISIBLE);
        llGameNewLayout.setBackgroundResource(R.mipmap.ic_effect_game_new_bg_open);
    }

    public void dynamicMeasure(String type, int width, int height) {
        this.type = type;
        // keep a height:width ratio of 72:64
        if (64 * height > 72 * width) {
            height = (int) (72 * width * 1f / 64);
        } else {
            width = (int) (64 * height * 1f / 72);
        }
        // The cast assumes the parent supplies FrameLayout.LayoutParams; gravity centres the
        // fitted box inside the space it was given.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        measureByWidth(width, height);
    }

    private void measureByWidth(int width, int height) {
        // Every size below derives from width alone. For width 640: panel height 500, status 140
        // with text 80, cards 220 high by 170 wide, button row 190 with text 100, discard 260
        // wide, open 360 wide, a 20 gap before open and a 30 bottom margin.
        int llGameLayoutHeight = (int) (width * 50f / 64);
        ViewGroup.LayoutParams lpLLLayout = llGameNewLayout.getLayoutParams();
        lpLLLayout.width = width;
        lpLLLayout.height = llGameLayoutHeight;
        int statusHeight = (int) (llGameLayoutHeight * 14f / 50);
        ViewGroup.LayoutParams lpStatus = status.getLayoutParams();
        lpStatus.height = statusHeight;
        status.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (llGameLayoutHeight * 8f / 50));
        int cardHeight = (int) ((llGameLayoutHeight - statusHeight) * 22f / 36);
        int cardWidth = (int) (cardHeight * 17f / 22);
        ViewGroup.LayoutParams lpCard1 = card1.getLayoutParams();
        lpCard1.width = cardWidth;
        lpCard1.height = cardHeight;
        card1.setWidthAndHeight(cardWidth, cardHeight);
        ViewGroup.LayoutParams lpCard2 = card2.getLayoutParams();
        lpCard2.width = cardWidth;
        lpCard2.height = cardHeight;
        card2.setWidthAndHeight(cardWidth, cardHeight);
        ViewGroup.LayoutParams lpCard3 = card3.getLayoutParams();
        lpCard3.width = cardWidth;
        lpCard3.height = cardHeight;
        card3.setWidthAndHeight(cardWidth, cardHeight);

        int optHeight = (int) (width * 19f / 64);
        int openWidth = (int) (optHeight * 36f / 19);
        int margin = (int) (optHeight * 2f / 19);

        // These casts require the parents of llOptLayout and open to be LinearLayouts.
        LinearLayout.LayoutParams lpOptLayout = (LinearLayout.LayoutParams) llOptLayout.getLayoutParams();
        lpOptLayout.height = optHeight;
        lpOptLayout.bottomMargin = (int) (optHeight * 3f / 19);
        open.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (optHeight * 10f / 19));
        discard.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (optHeight * 10f / 19));
        ViewGroup.LayoutParams lpDiscard = discard.getLayoutParams();
        lpDiscard.width = (int) (optHeight * 26f / 19);
        lpDiscard.height = optHeight;

        LinearLayout.LayoutParams lpOpen = (LinearLayout.LayoutParams) open.getLayoutParams();
        lpOpen.width = openWidth;
        lpOpen.height = optHeight;
        lpOpen.setMarginStart(margin);
    }
}
