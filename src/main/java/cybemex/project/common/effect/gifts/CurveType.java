package cybemex.project.common.effect.gifts;

/**
 * DEFAULT is the value a payload keeps when no curve is chosen.
 */
public enum CurveType {
    DEFAULT,//礼物默认曲线
    CUBIC,//两次曲线
    QUADRATIC,//一次曲线
    LINEAR//直线
}
