/*
 * An image view that shows one die face. openDice maps the strings "1" to "6" to the matching
 * digit images and any other non-empty string to the background image; null or empty input leaves
 * the current image unchanged.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.R;

public class DiceView extends AppCompatImageView {

    private int width;
    private int height;
    private Context mContext;

    public DiceView(Context context) {
        super(context);
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These values are stored in fields only; the shown code never reads them to draw.
     */
    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void openDice(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        int res;
        // Matching is exact: "3" shows the digit-3 image, while "7", " 3" or "03" fall through to
        // the background image.
        switch (value) {
            case "5":
                res = R.mipmap.ic_game_dice_digital_5;
                break;
            case "4":
                res = R.mipmap.ic_game_dice_digital_4;
                break;
            case "3":
                res = R.mipmap.ic_game_dice_digital_3;
                break;
            case "2":
                res = R.mipmap.ic_game_dice_digital_2;
                break;
            case "1":
                res = R.mipmap.ic_game_dice_digital_1;
                break;
            case "6":
                res = R.mipmap.ic_game_dice_digital_6;
                break;
            default:
                res = R.mipmap.ic_game_dice_bg;
                break;
        }
        setImageResource(res);
    }

}
