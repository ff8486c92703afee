package cybemex.project.common.exhibition.card;

import cybemex.project.common.exhibition.ExhibitionPackage;

/**
 * What Card.present emits, one event per place the gift panel was opened from.
 */
public class CardEvent {

    public static class CardForGameWrapperEvent {
        private Card mCard;
        private ExhibitionPackage mExhibitionPackage;

        public CardForGameWrapperEvent(Card card, ExhibitionPackage exhibitionPackage) {
            mCard = card;
            mExhibitionPackage = exhibitionPackage;
        }

        public Card getCard() {
            return mCard;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    public static class CardForChatWrapperEvent {
        private Card mCard;
        private ExhibitionPackage mExhibitionPackage;

        public CardForChatWrapperEvent(Card card, ExhibitionPackage exhibitionPackage) {
            mCard = card;
            mExhibitionPackage = exhibitionPackage;
        }

        public Card getCard() {
            return mCard;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    public static class CardForMainPageWrapperEvent {
        private Card mCard;
        private ExhibitionPackage mExhibitionPackage;

        public CardForMainPageWrapperEvent(Card card, ExhibitionPackage exhibitionPackage) {
            mCard = card;
            mExhibitionPackage = exhibitionPackage;
        }

        public Card getCard() {
            return mCard;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }

    public static class CardForOutSideWrapperEvent {
        private Card mCard;
        private ExhibitionPackage mExhibitionPackage;

        public CardForOutSideWrapperEvent(Card card, ExhibitionPackage exhibitionPackage) {
            mCard = card;
            mExhibitionPackage = exhibitionPackage;
        }

        public Card getCard() {
            return mCard;
        }

        public ExhibitionPackage getExhibitionPackage() {
            return mExhibitionPackage;
        }
    }
}
