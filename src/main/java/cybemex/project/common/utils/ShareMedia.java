package cybemex.project.common.utils;

// SKELETON
public class ShareMedia {
}
