/*
 * Builds seat member records for a room. RoomMemberData is filled from a room user entry,
 * optionally with a replacement display name, or from pet data. Pet records take the fixed pet
 * seat constants instead of the entry's position. When a pet has no image, findPetHead looks one
 * up by type in the pet manifest. RoomMember declares no members of its own and only encloses the
 * nested class.
 */
package cybemex.project.common.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import cybemex.project.gdx.manifest.pet.PetManifest;
import cybemex.project.gdx.manifest.pet.PetManifestBean;
import cybemex.project.gdx.manifest.pet.download.GdxMainFestManager;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.voice.constants.VoiceConstants;

public class RoomMember implements Serializable {

    public static class RoomMemberData {
        public int uid;
        public int position;
        public String userId;
        public String userName;
        public String userImage;
        public String userLevel;
        public int userSex;
        public String send_effect;

        /**
         * Copies each field from the entry; the int level becomes its decimal string, so level 12
         * gives "12".
         */
        public static RoomMemberData create(EnterRoomResult.EnterRoomUserItem info) {
            RoomMemberData data = new RoomMemberData();
            data.uid = info.uid;
            data.position = info.position;
            data.userId = info.id;
            data.userName = info.name;
            data.userImage = info.avatar;
            data.userLevel = Integer.toString(info.level);
            data.userSex = info.sex;
            data.send_effect = info.send_effect;
            return data;
        }

        /**
         * Copies the same fields as create(info), but takes userName from transName instead of
         * info.name.
         */
        public static RoomMemberData create(EnterRoomResult.EnterRoomUserItem info, String transName) {
            RoomMemberData data = new RoomMemberData();
            data.uid = info.uid;
            data.position = info.position;
            data.userId = info.id;
            data.userName = transName;
            data.userImage = info.avatar;
            data.userLevel = Integer.toString(info.level);
            data.userSex = info.sex;
            data.send_effect = info.send_effect;
            return data;
        }

        /**
         * Returns null on null input, unlike the PetInfoEntity overload. uid and userLevel are not
         * copied, so uid stays 0 and userLevel stays null.
         */
        public static RoomMemberData createPet(EnterRoomResult.EnterRoomUserItem info) {
            if (info == null) {
                Log.e("RoomMember", "createPet: when guest pet is null---------------------");
                return null;
            }
            RoomMemberData data = new RoomMemberData();
            // seat position reserved for the guest's pet
            data.position = VoiceConstants.PET_SEAT_POSITION;
            data.userId = info.id;
            data.userName = info.name;
            data.userImage = info.avatar;
            data.userSex = info.sex;
            data.send_effect = info.send_effect;
            return data;
        }

        /**
         * On a null entity or profile it logs and returns an empty record rather than null. uid is
         * parsed from the pet id string, so a non-numeric id throws NumberFormatException.
         */
        public static RoomMemberData createPet(PetInfoEntity info) {
            RoomMemberData data = new RoomMemberData();
            if (info == null || info.getProfile() == null) {
                Log.e("RoomMember", "createPet: when  pet is null---------------------");
                return data;
            }
            data.uid = Integer.parseInt(info.getPid());
            // seat position reserved for the host's pet
            data.position = VoiceConstants.PET_POSITION;
            data.userId = info.get_id();
            data.userName = info.getProfile().getName();
            data.userImage = info.getImage();
            if (TextUtils.isEmpty(data.userImage)) {
                data.userImage = findPetHead(info);
            }
            // userLevel stays null when the pet has no level; otherwise a level of 3 becomes "3".
            if (info.getLevel() != null) {
                data.userLevel = info.getLevel().getLevel() + "";
            }
            data.userSex = info.getProfile().getGender();
            return data;
        }

        /**
         * Returns the image of the first manifest entry whose pet type matches: the adult image
         * when the pet's level is marked adult, otherwise the regular one. No manifest, an empty
         * list or no match gives an empty string.
         */
        private static String findPetHead(PetInfoEntity info) {
            PetManifest petManifest = GdxMainFestManager.aManager.getPetManifest();
            if (petManifest == null) {
                return "";
            }
            ArrayList<PetManifestBean> pets = petManifest.getPets();
            if (pets == null || pets.size() == 0) {
                return "";
            }
            for (PetManifestBean pet : pets) {
                if (TextUtils.equals(pet.getPet_type(), info.getType())) {
                    if (info.getLevel() != null && info.getLevel().isAdult()) {
                        return pet.getImage_adult();
                    } else {
                        return pet.getImage();
                    }
                }
            }
            return "";
        }

    }


}
