package cybemex.project.common.exhibition;

// SKELETON
public class ExhibitionsUtils {
}
