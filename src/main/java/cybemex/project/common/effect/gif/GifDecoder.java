package cybemex.project.common.effect.gif;

// SKELETON
public interface GifDecoder {
    interface BitmapProvider {
    }
}
