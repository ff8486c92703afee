package com.cybemex.family.event;

/**
 * Family events passed between screens through RxToolKit or EventBus.
 */
public class FamilyEvent {

    /**
     * A join request was approved.
     */
    public static class ApproveEvent {
    }

    /**
     * The family background was changed.
     */
    public static class FamilyBackgroundEvent {
    }

    /**
     * The family broadcast is to be sent.
     */
    public static class FamilyBroadCastEvent {
    }

    /**
     * The family list is to be loaded again.
     */
    public static class FamilyListRefreshEvent {
    }

    /**
     * A member was removed from the family.
     */
    public static class KickOutEvent {
        private final String userId;

        public KickOutEvent(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * The user left the family.
     */
    public static class QuitFamilyEvent {
    }

    /**
     * The family info is to be loaded again.
     */
    public static class RefreshFamilyInfoEvent {
    }

    /**
     * The ownership was handed to another member.
     */
    public static class TransferEvent {
        private final String userId;

        public TransferEvent(String userId) {
            this.userId = userId;
        }
    }
}
