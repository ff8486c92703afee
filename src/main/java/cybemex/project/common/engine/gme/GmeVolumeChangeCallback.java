/*
 * Volume-change listener that orders itself by priority, so a sorted collection of listeners puts
 * higher priorities first.
 */
package cybemex.project.common.engine.gme;

public interface GmeVolumeChangeCallback extends Comparable<GmeVolumeChangeCallback> {

    int PRIORITY_DATA = 10;

    int PRIORITY_UI = 1;

    //音量变化回调函数
    void onGmeVolumeChange(GmeVolumeChangedBean gmeVolumeChangedBean);

    /**
     * 优先级的设定
     * 当需要提前回调函数的优先级设置的数值需要高一点 比如数据类的优化级要高，一般优先级在10以上
     * 需要延迟回调函数的优先级需要设置的那但一点比如ui类的 低于10
     *
     * @return int 优先级
     */
    int priority();

    @Override
    public default int compareTo(GmeVolumeChangeCallback o) {
        // Reversed subtraction sorts higher priority first: data (10) against UI (1) gives 1 - 10
        // = -9, so data comes first.
        return o.priority() - priority();
    }
}
