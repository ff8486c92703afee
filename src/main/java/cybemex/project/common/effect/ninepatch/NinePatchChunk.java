package cybemex.project.common.effect.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The parts of a compiled nine-patch chunk (the res_png_9patch layout, in the device's byte
 * order): how it is cut into stretchable and fixed areas, and the content padding.
 */
public class NinePatchChunk {

    public final Rect mPaddings = new Rect();
    public int[] mDivX;
    public int[] mDivY;
    public int[] mColor;

    /**
     * Reads a chunk as NinePatch.isNinePatchChunk accepts it; null when the data is not one.
     */
    public static NinePatchChunk deserialize(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            return null;
        }
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];
        // the offsets of the x and y divisions, not needed to read them in order
        buffer.getInt();
        buffer.getInt();
        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();
        // the offset of the colours
        buffer.getInt();
        for (int i = 0; i < chunk.mDivX.length; i++) {
            chunk.mDivX[i] = buffer.getInt();
        }
        for (int i = 0; i < chunk.mDivY.length; i++) {
            chunk.mDivY[i] = buffer.getInt();
        }
        for (int i = 0; i < chunk.mColor.length; i++) {
            chunk.mColor[i] = buffer.getInt();
        }
        return chunk;
    }
}
