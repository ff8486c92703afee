/*
 * Holds one event class for a payment started from a web page. code, message and productId are
 * fixed at construction and read through getters, so a receiver can match each result to the
 * product it was for.
 */
package cybemex.project.common.event;

public class WebViewEvent {

    /**
     * The result of a payment started from a web page: code 0 is success.
     */
    public static class WebViewPayResultEvent {

        private int code;
        private String message;
        private String productId;

        public WebViewPayResultEvent(int code, String message, String productId) {
            this.code = code;
            this.message = message;
            this.productId = productId;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getProductId() {
            return productId;
        }
    }
}
