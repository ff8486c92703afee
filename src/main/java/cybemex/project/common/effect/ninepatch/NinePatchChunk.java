package cybemex.project.common.effect.ninepatch;

// SKELETON
public class NinePatchChunk {
}
