package cybemex.project.common.manager;

/**
 * A screen RoomActivityManager keeps track of: when a singleton screen of the same name opens
 * again, the older one is told to finish.
 */
public interface IActivitySingleton {

    String getActivityName();

    boolean singleton();

    void onFinish();
}
