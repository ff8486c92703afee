package cybemex.project.common.db.entity;

import org.greenrobot.greendao.annotation.*;

/**
 * The id of a subscription order already handled, so it is not handled twice.
 */
@Entity
public class GooglePaySubsOrderAssitEntity {

    @Id(autoincrement = true)
    private Long id;
    private String orderId;

    public GooglePaySubsOrderAssitEntity() {
    }

    public GooglePaySubsOrderAssitEntity(Long id, String orderId) {
        this.id = id;
        this.orderId = orderId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

}
