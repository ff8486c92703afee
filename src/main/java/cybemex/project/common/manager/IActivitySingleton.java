package cybemex.project.common.manager;

// SKELETON
public interface IActivitySingleton {
}
