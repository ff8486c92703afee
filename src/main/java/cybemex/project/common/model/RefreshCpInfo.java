package cybemex.project.common.model;

// SKELETON
public class RefreshCpInfo {
}
