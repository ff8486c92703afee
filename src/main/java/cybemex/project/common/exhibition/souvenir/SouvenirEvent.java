/*
 * Holds the four event payloads that Souvenir.present emits on RxToolKit, one for each source
 * screen: game, chat (also used for family chat), main page and outsider. Each pairs the souvenir
 * with the package it was presented with, so a subscriber gets both. The chat variant can also
 * carry a send count and a string payload.
 */
package cybemex.project.common.exhibition.souvenir;

import cybemex.project.common.exhibition.ExhibitionPackage;

public class SouvenirEvent {

    /**
     * Emitted for the FROM_GAME source type.
     */
    public static class SouvenirForGameWrapperEvent {
        private Souvenir mSouvenir;
        private ExhibitionPackage mExhibitionPackage;

        public SouvenirForGameWrapperEvent(Souvenir souvenir, ExhibitionPackage exhibitionPackage) {
            this.mSouvenir = souvenir;
            this.mExhibitionPackage = exhibitionPackage;
        }

        public Souvenir getSouvenir() {
            return mSouvenir;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    /**
     * Emitted for both FROM_CHAT and FROM_FAMILY_CHAT, so subscribers cannot tell the two apart
     * from the event class.
     */
    public static class SouvenirForChatWrapperEvent {

        private Souvenir mSouvenir;
        private ExhibitionPackage mExhibitionPackage;
        /**
         * Set only by the four-argument constructor; the two-argument one leaves it 0.
         */
        private int send_count;
        /**
         * Despite its name this is a single String, and it is null when the two-argument
         * constructor is used.
         */
        private String arrayLists;

        public SouvenirForChatWrapperEvent(Souvenir souvenir, ExhibitionPackage exhibitionPackage, String arrayList, int send_count) {
            this.mSouvenir = souvenir;
            this.mExhibitionPackage = exhibitionPackage;
            this.arrayLists = arrayList;
            this.send_count = send_count;
        }

        /**
         * Souvenir.present builds events this way, so its events carry send count 0 and no list
         * string.
         */
        public SouvenirForChatWrapperEvent(Souvenir souvenir, ExhibitionPackage exhibitionPackage) {
            this.mSouvenir = souvenir;
            this.mExhibitionPackage = exhibitionPackage;
        }

        public Souvenir getSouvenir() {
            return mSouvenir;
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


    /**
     * Emitted for the FROM_MAIN_PAGE source type.
     */
    public static class SouvenirForMainPageWrapperEvent {


        private Souvenir mSouvenir;
        private ExhibitionPackage mExhibitionPackage;

        public SouvenirForMainPageWrapperEvent(Souvenir souvenir, ExhibitionPackage exhibitionPackage) {
            this.mSouvenir = souvenir;
            this.mExhibitionPackage = exhibitionPackage;
        }

        public Souvenir getSouvenir() {
            return mSouvenir;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    /**
     * Emitted for the FROM_OUT_SIDER source type.
     */
    public static class SouvenirForOutSideWrapperEvent {
        private Souvenir mSouvenir;
        private ExhibitionPackage mExhibitionPackage;

        public SouvenirForOutSideWrapperEvent(Souvenir souvenir, ExhibitionPackage exhibitionPackage) {
            this.mSouvenir = souvenir;
            this.mExhibitionPackage = exhibitionPackage;
        }

        public Souvenir getSouvenir() {
            return mSouvenir;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

}
