package cybemex.project.common;

import cybemex.project.common.model.PersonalData;

/**
 * The current user's state in the room being played; null outside a room.
 */
public class PersonalDataHelper {

    public static PersonalData personalData;

    public static PersonalData getPersonalData() {
        return personalData;
    }

    public static void setPersonalData(PersonalData data) {
        personalData = data;
    }
}
