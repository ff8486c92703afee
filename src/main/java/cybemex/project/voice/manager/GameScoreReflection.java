/*
 * Maps small-game outcome codes to drawable resources and extracts a still image from an animated
 * GIF asset. Each mapping method is a switch from a 1-based code to a drawable: score 1–9, dice
 * 1–6, guess 1–3, coin 1–2, and two egg sets of 1–5. A code outside a method's range falls back to
 * that method's first drawable instead of failing. getLastBitmapByGif decodes a named asset GIF
 * and returns its final frame.
 */
package cybemex.project.voice.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 游戏战局界面反射类
 */

public class GameScoreReflection {

    /**
     * Example: value 7 gives ico_voice_game_score_7, while 0, a negative value or 10 and up return
     * ico_voice_game_score_1, because imageId starts with that default.
     */
    public static int scoreToImageId(int value) {
        int imageId = R.drawable.ico_voice_game_score_1;
        switch (value) {
            case 1:
                imageId = R.drawable.ico_voice_game_score_1;
                break;
            case 2:
                imageId = R.drawable.ico_voice_game_score_2;
                break;
            case 3:
                imageId = R.drawable.ico_voice_game_score_3;
                break;
            case 4:
                imageId = R.drawable.ico_voice_game_score_4;
                break;
            case 5:
                imageId = R.drawable.ico_voice_game_score_5;
                break;
            case 6:
                imageId = R.drawable.ico_voice_game_score_6;
                break;
            case 7:
                imageId = R.drawable.ico_voice_game_score_7;
                break;
            case 8:
                imageId = R.drawable.ico_voice_game_score_8;
                break;
            case 9:
                imageId = R.drawable.ico_voice_game_score_9;
                break;
        }
        return imageId;
    }

    /**
     * Codes 1–6 pick the matching die face, and any other index keeps the initial ico_game_dice_1.
     */
    public static int diceToImageId(int index) {
        int imageId = R.drawable.ico_game_dice_1;
        switch (index) {
            case 1:
                imageId = R.drawable.ico_game_dice_1;
                break;
            case 2:
                imageId = R.drawable.ico_game_dice_2;
                break;
            case 3:
                imageId = R.drawable.ico_game_dice_3;
                break;
            case 4:
                imageId = R.drawable.ico_game_dice_4;
                break;
            case 5:
                imageId = R.drawable.ico_game_dice_5;
                break;
            case 6:
                imageId = R.drawable.ico_game_dice_6;
                break;
        }
        return imageId;
    }

    /**
     * Indices 1, 2 and 3 select the three guess drawables in that order, and unmatched indices
     * return the index-1 drawable.
     */
    public static int guessToImageId(int index) {
        int imageId = R.drawable.ico_caiquan_shitou;
        switch (index) {
            case 1:
                imageId = R.drawable.ico_caiquan_shitou;
                break;
            case 2:
                imageId = R.drawable.ico_caiquan_jiandao;
                break;
            case 3:
                imageId = R.drawable.ico_caiquan_bu;
                break;
        }
        return imageId;
    }

    /**
     * Only 1 and 2 give distinct drawables; every other value, including 0, yields the index-1
     * drawable.
     */
    public static int coinToImageId(int index) {
        int imageId = R.drawable.ico_coin_zhenxinhua;
        switch (index) {
            case 1:
                imageId = R.drawable.ico_coin_zhenxinhua;
                break;
            case 2:
                imageId = R.drawable.ico_coin_damaoxian;
                break;
        }
        return imageId;
    }

    /**
     * Blue-egg codes 1–5 map to five drawables, and an unmatched code returns the code-1 drawable,
     * so a bad code still shows an image.
     */
    public static int blueEggToImageId(int index) {
        int imageId = R.drawable.ico_egg_lolipop;
        switch (index) {
            case 1:
                imageId = R.drawable.ico_egg_lolipop;
                break;
            case 2:
                imageId = R.drawable.ico_egg_aixinchibang;
                break;
            case 3:
                imageId = R.drawable.ico_egg_ktmao;
                break;
            case 4:
                imageId = R.drawable.ico_egg_520;
                break;
            case 5:
                imageId = R.drawable.ico_egg_aixinlihua;
                break;
        }
        return imageId;
    }

    /**
     * Uses the same 1–5 layout as the blue set over a separate group of five drawables, and
     * out-of-range codes give the first one.
     */
    public static int pinkEggToImageId(int index) {
        int imageId = R.drawable.ico_egg_gaobaiqiqiu;
        switch (index) {
            case 1:
                imageId = R.drawable.ico_egg_gaobaiqiqiu;
                break;
            case 2:
                imageId = R.drawable.ico_egg_1314;
                break;
            case 3:
                imageId = R.drawable.ico_egg_shengluolan;
                break;
            case 4:
                imageId = R.drawable.ico_egg_xiangnaier;
                break;
            case 5:
                imageId = R.drawable.ico_egg_aimashi;
                break;
        }
        return imageId;
    }

    /**
     * Returns the final frame of the GIF asset named by gitName. It returns a 1×1 RGB_565
     * placeholder when anything throws, such as a missing asset or a decode error, so the failure
     * does not reach the caller.
     */
    public static Bitmap getLastBitmapByGif(Context context, String gitName) {
        try {
            List<Bitmap> bitmaps = new ArrayList<>();
            GifDrawable gifDrawable = new GifDrawable(context.getAssets(), gitName);
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int i) {
                }

            });
            try {
                // Frames are 0-based, so a GIF with 12 frames seeks to index 11; the return value
                // is evaluated before the finally block runs.
                return gifDrawable.seekToFrameAndGet(gifDrawable.getNumberOfFrames() - 1);
            } finally {
                // Releases the drawable on both the success and the error path, after the frame
                // has been taken.
                gifDrawable.recycle();
            }
        } catch (Exception e) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }
    }
}
