/*
 * Keeps each store purchase as a greenDAO row: the purchase's identifiers, its data and signature
 * strings, the user it belongs to and a state code. The row stays until the server has confirmed
 * the purchase. Callers find unreported rows by their orderState and update that field once the
 * report succeeds.
 */
package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * A paid store order kept until the server has confirmed it; orderState 0 is reported, -1/-2 paid but
 * not yet reported (in-app / subscription).
 */
@Entity
public class UserPayOrderEntity {

    /**
     * Null on a new order until greenDAO inserts it and assigns the next autoincrement value.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String orderId;
    /**
     * Being a primitive int, it starts at 0 on an entity made with the no-arg constructor, and 0
     * is the reported state. A paid order therefore has to be set to -1 or -2 explicitly, or it
     * would count as already reported.
     */
    private int orderState;
    private String productId;
    private String packageName;
    /**
     * A primitive long, stored as a non-null column that defaults to 0 when unset.
     */
    private long purchaseTime;
    private String purchaseToken;
    /**
     * The purchase data and its signature are kept as strings exactly as received, so they can be
     * sent on to the server unchanged.
     */
    private String purchaseData;
    private String signature;
    private String otherData1;
    private String otherData2;

    public UserPayOrderEntity() {
    }

    /**
     * The parameter order matches the field order used by the generated DAO. Adding a field means
     * changing this constructor in the same position.
     */
    public UserPayOrderEntity(Long id, String userId, String orderId, int orderState, String productId, String packageName, long purchaseTime, String purchaseToken, String purchaseData, String signature, String otherData1, String otherData2) {
        this.id = id;
        this.userId = userId;
        this.orderId = orderId;
        this.orderState = orderState;
        this.productId = productId;
        this.packageName = packageName;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.otherData1 = otherData1;
        this.otherData2 = otherData2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOtherData1() {
        return otherData1;
    }

    public void setOtherData1(String otherData1) {
        this.otherData1 = otherData1;
    }

    public String getOtherData2() {
        return otherData2;
    }

    public void setOtherData2(String otherData2) {
        this.otherData2 = otherData2;
    }

}
