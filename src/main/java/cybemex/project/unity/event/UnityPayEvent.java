/*
 * Holds the product id of one pay request, set once at construction.
 */
package cybemex.project.unity.event;

public class UnityPayEvent {

    public String productId;

    public UnityPayEvent(String productID) {
        this.productId = productID;
    }
}
