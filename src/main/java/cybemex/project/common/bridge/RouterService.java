package cybemex.project.common.bridge;

// SKELETON
public class RouterService {
}
