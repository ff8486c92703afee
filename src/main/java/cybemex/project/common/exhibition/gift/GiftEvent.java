/*
 * Groups the event payload classes that gift code emits. Four wrappers pair a Gift with the
 * ExhibitionPackage it was presented with, one per origin. Three more classes carry a type string,
 * nothing, or an old and a new string. The wrappers only hold references set in their constructors
 * and expose them through getters; they do no work themselves.
 */
package cybemex.project.common.exhibition.gift;

import cybemex.project.common.exhibition.ExhibitionPackage;

public class GiftEvent {

    public static class GiftForMainPageWrapperEvent {
        private Gift mGift;
        private ExhibitionPackage mExhibitionPackage;

        public GiftForMainPageWrapperEvent(Gift gift, ExhibitionPackage exhibitionPackage) {
            mGift = gift;
            mExhibitionPackage = exhibitionPackage;
        }

        public Gift getGift() {
            return mGift;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    public static class GiftForOutSideWrapperEvent {
        private Gift mGift;
        private ExhibitionPackage mExhibitionPackage;

        public GiftForOutSideWrapperEvent(Gift gift, ExhibitionPackage exhibitionPackage) {
            mGift = gift;
            mExhibitionPackage = exhibitionPackage;
        }

        public Gift getGift() {
            return mGift;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    public static class GiftForGameWrapperEvent {
        private Gift mGift;
        private ExhibitionPackage mExhibitionPackage;

        public GiftForGameWrapperEvent(Gift gift, ExhibitionPackage exhibitionPackage) {
            mGift = gift;
            mExhibitionPackage = exhibitionPackage;
        }

        public Gift getGift() {
            return mGift;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    /**
     * Gift.present builds this for both chat and family-chat origins, using the two-argument
     * constructor.
     */
    public static class GiftForChatWrapperEvent {
        private Gift mGift;
        private ExhibitionPackage mExhibitionPackage;
        private String arrayLists;
        private int send_count;

        /**
         * The fuller constructor also carries a string and a send count, which no other wrapper
         * here has.
         */
        public GiftForChatWrapperEvent(Gift gift, ExhibitionPackage exhibitionPackage, String arrayList, int send_count) {
            mGift = gift;
            mExhibitionPackage = exhibitionPackage;
            this.arrayLists = arrayList;
            this.send_count = send_count;
        }

        /**
         * Leaves arrayLists null and send_count zero, so the getters on an event built this way
         * return those defaults.
         */
        public GiftForChatWrapperEvent(Gift gift, ExhibitionPackage exhibitionPackage) {
            mGift = gift;
            mExhibitionPackage = exhibitionPackage;
        }

        public Gift getGift() {
            return mGift;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }

        public int getSend_count() {
            return send_count;
        }

        public String getArrayLists() {
            return arrayLists;
        }
    }

    public static class GiftLevelUpClickEvent {
        public String mType;

        public GiftLevelUpClickEvent(String type) {
            mType = type;
        }
    }

    /**
     * Carries no data; only its type distinguishes it.
     */
    public static class GiftLevelUpEvent {

    }

    public static class GiftLevelRefreshEvent {
        public String mOld;
        public String mNew;

        /**
         * Stores both strings as given, with no check for null or equality.
         */
        public GiftLevelRefreshEvent(String old, String newString) {
            mOld = old;
            mNew = newString;
        }
    }
}
