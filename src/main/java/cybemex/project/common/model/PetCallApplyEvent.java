/*
 * Event objects for the pet call apply flow. The outer event carries a pet id and a pet type.
 * Nested classes carry an accept flag, a cancel message, or a give-up pet id and type; the
 * remaining nested classes hold no data, so they are identified only by their class.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * Fields are private and set only in the constructor, and there are no setters, so the event
 * cannot change after it is created.
 */
public class PetCallApplyEvent implements Keepable {
    private String petId;
    private String petType;

    public String getPetId() {
        return petId;
    }

    public String getPetType() {
        return petType;
    }

    public PetCallApplyEvent(String petId, String petType) {
        this.petId = petId;
        this.petType = petType;
    }

    /**
     * accept is fixed when the event is built; receivers read it through isAccept.
     */
    public static class PetCallApplyResultEvent implements Keepable {
        private boolean accept;

        public boolean isAccept() {
            return accept;
        }

        public PetCallApplyResultEvent(boolean accept) {
            this.accept = accept;
        }
    }

    public static class PetCallApplyCancelResultEvent implements Keepable {
        private String message;

        public String getMessage() {
            return message;
        }

        public PetCallApplyCancelResultEvent(String message) {
            this.message = message;
        }
    }

    public static class PetGiveUpEvent implements Keepable {
        private String petId;
        private String petType;

        public String getPetId() {
            return petId;
        }

        public String getPetType() {
            return petType;
        }

        public PetGiveUpEvent(String petId, String petType) {
            this.petId = petId;
            this.petType = petType;
        }
    }

    /**
     * This class and the four empty classes after it carry no fields. A receiver can tell them
     * apart only by their type, so each new signal of this kind needs a class of its own.
     */
    public static class PetCallApplyRestoreEvent implements Keepable {
    }

    public static class PetCallApplyUpdateEvent implements Keepable {
    }

    public static class PetCallAuthUpdateEvent implements Keepable {
    }

    public static class SendPetCallApplyCancelEvent implements Keepable {
    }

    public static class PetCallApplyCountDownEndEvent implements Keepable {
    }
}
