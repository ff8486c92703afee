package cybemex.project.common.effect.frames;

// SKELETON
public class HeadDecorFramesAnim {
}
