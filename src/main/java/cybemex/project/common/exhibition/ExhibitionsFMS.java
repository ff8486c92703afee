/*
 * Builds ExhibitionPackage objects from a type, a sender tag, a target user and optional counts,
 * and hands them to an IExhibition's present method. Each dispatch method wraps its arguments and
 * then calls present, so a null exhibition throws NullPointerException before anything is
 * presented.
 */
package cybemex.project.common.exhibition;

import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

public class ExhibitionsFMS {

    public static ExhibitionPackage wrapExhibition(String exType, String presentSelfType, UserData toUserData) {
        return new ExhibitionPackage(exType, presentSelfType, toUserData);
    }


    public static ExhibitionPackage wrapExhibition(String exType, int sendNumber, int popDiffer, UserData toUserData, String presentSelfType) {
        return new ExhibitionPackage(exType, sendNumber, popDiffer, toUserData, presentSelfType);
    }

    /**
     * 派送指令
     */
    public static void dispatchExhibition(String from, IExhibition exhibition, String presentSelfType, UserData toUserData) {
        // The from argument is passed in the exType position of the wrapper.
        exhibition.present(wrapExhibition(from, presentSelfType, toUserData));
    }


    /**
     * 派送指令
     */
    public static void dispatchExhibitionWithType(String giftType, IExhibition exhibition, int sendNumber, int popDiffer, UserData toUserData, String presentSelfType) {
        exhibition.present(wrapExhibition(giftType, sendNumber, popDiffer, toUserData, presentSelfType));
    }
}
