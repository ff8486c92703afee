/*
 * An image view that draws a card face into an offscreen bitmap and shows it. openPokerCard takes
 * a two-element array of a suit code and a rank. The suit's parity chooses red or black digit art,
 * and both values are turned into drawable ids by looking up R.mipmap field names through
 * reflection. The digit and suit images are then drawn over a card background at fixed fractions
 * of the card size. setWidthAndHeight must first be given positive sizes, because
 * Bitmap.createBitmap rejects a zero width or height.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.R;

public class PokerCard extends AppCompatImageView {

    private int width;
    private int height;
    private Context mContext;

    public PokerCard(Context context) {
        this(context, null);
    }

    public PokerCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PokerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * When the array is null or its length is not two, or when a built resource name has no
     * matching field, createFrame returns null and the image is cleared. A non-numeric suit throws
     * NumberFormatException, which is not caught.
     */
    public void openPokerCard(String[] value) {
        setImageBitmap(createFrame(value));
    }

    private Bitmap createFrame(String[] value) {
        try {
            if(value != null && value.length == 2) {
                //背景
                Rect rect = new Rect(0, 0, width, height);
                // Example: with a 68x88 card, the whole bitmap is filled with the background
                // image.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Bitmap bgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_effect_poker_card_positive);
                canvas.drawBitmap(bgBitmap, null, rect, null);
                //花色数字
                int left = width * 4/34;
                int top = height * 6/44;
                int widthAndHeight = width * 16/34;
                Rect rectTop = new Rect(left, top, left + widthAndHeight, top + widthAndHeight);
                int numberRid;
                // An even suit code gives red art and an odd one gives black. For example, {"2",
                // "10"} looks up ic_game_poker_digital_red_10.
                if(Integer.parseInt(value[0]) % 2 == 0) {
                    numberRid = R.mipmap.class.getDeclaredField("ic_game_poker_digital_red_" + value[1]).getInt(null);
                }else {
                    numberRid = R.mipmap.class.getDeclaredField("ic_game_poker_digital_black_" + value[1]).getInt(null);
                }
                Bitmap topBitmap = BitmapFactory.decodeResource(mContext.getResources(), numberRid);
                canvas.drawBitmap(topBitmap, null, rectTop, null);
                //花色
                left = width * 14/34;
                top = height * 22/44;
                widthAndHeight = width * 16/34;
                Rect rectBottom = new Rect(left, top, left + widthAndHeight, top + widthAndHeight);
                int bottomId = R.mipmap.class.getDeclaredField("ic_game_poker_suit_" + value[0]).getInt(null);
                Bitmap bottomBitmap = BitmapFactory.decodeResource(mContext.getResources(), bottomId);
                canvas.drawBitmap(bottomBitmap, null, rectBottom, null);
                return bitmap;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }
}
