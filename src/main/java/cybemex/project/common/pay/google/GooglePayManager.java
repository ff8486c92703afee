package cybemex.project.common.pay.google;

// SKELETON
public class GooglePayManager {
    public static class CheckConfig {
    }
    public interface CheckingObserver {
    }
    public static class PayOrderHolder {
    }
}
