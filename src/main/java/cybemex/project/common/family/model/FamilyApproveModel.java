/*
 * Turns a raw group status code into the status text, second-line tip and colour shown for one
 * applicant entry, kept alongside that applicant's user details. setGroupStatus stores the code
 * and at once recomputes approveStatusText, approveStatusText2 and approveStatusTextColor, so
 * these three fields are snapshots. approveUserName must already hold its value before that call,
 * since the tips format it in, and a later change to it is not reflected. isOptStatus reads the
 * stored code each time it is called.
 */
package cybemex.project.common.family.model;

import android.graphics.Color;

import com.R;
import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;

import cybemex.project.common.utils.MessageUtils;

public class FamilyApproveModel {
    //userInfo
    public String userId = "";
    public String userIcon = "";
    public String userAvatar = "";
    public String userName = "";
    public UserVipInfo vipInfo;
    public NameEffect nameEffect;
    public String familyName = "";
    public String approveReason = "";

    public String approveUserName = "";
    public String approveStatusText = "";
    public String approveStatusText2 = "";
    public int approveStatusTextColor;

    /**
     * Starts as "", which matches no branch, so before setGroupStatus is called isOptStatus
     * returns false and the three display fields keep their initial "" and 0.
     */
    private String groupStatus = "";

    /**
     * These are the same code strings the trans methods branch on: "-6" selects the ignore texts
     * and "3" the approve texts.
     */
    public static final String IGNORE = "-6";
    public static final String APPROVE = "3";

    /**
     * groupStatus must not be null, because each trans method calls equals on it and a null
     * argument throws NullPointerException. Example: with approveUserName set to "X" first,
     * setGroupStatus("3") yields the approve status string, the approve tip formatted with "X",
     * and colour #FFB050.
     */
    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
        this.approveStatusText = transStatusText();
        this.approveStatusText2 = transStatusText2();
        this.approveStatusTextColor = transStatusTextColor();
    }


    /**
     * Code "1" and any unlisted value give ""; codes "-2" and "4" give a fixed string with no name
     * inserted.
     */
    private String transStatusText() {
        if (groupStatus.equals("1")) {
            return "";
        } else if (groupStatus.equals("2")) {
            return MessageUtils.getString(R.string.string_family_status_reject);
        } else if (groupStatus.equals("3")) {
            return MessageUtils.getString(R.string.string_family_status_approve);
        } else if (groupStatus.equals("4")) {
            return MessageUtils.getString(R.string.string_family_status_auto_reject);
        } else if (groupStatus.equals("-6")) {
            return MessageUtils.getString(R.string.string_family_status_ignore);
        } else if (groupStatus.equals("-2")) {
            return MessageUtils.getString(R.string.string_family_status_goto_other);
        }

        return "";
    }

    /**
     * For "2", "3" and "-6" the tip formats approveUserName into the string, so an empty name
     * yields a tip with nothing inserted. For "4" and "-2" it returns the same string as
     * transStatusText.
     */
    private String transStatusText2() {
        if (groupStatus.equals("1")) {
            return "";
        } else if (groupStatus.equals("2")) {
            return MessageUtils.getString(R.string.string_family_reject_tip, approveUserName);
        } else if (groupStatus.equals("3")) {
            return MessageUtils.getString(R.string.string_family_approve_tip, approveUserName);
        } else if (groupStatus.equals("4")) {
            return MessageUtils.getString(R.string.string_family_status_auto_reject);
        } else if (groupStatus.equals("-6")) {
            return MessageUtils.getString(R.string.string_family_ignore_tip, approveUserName);
        } else if (groupStatus.equals("-2")) {
            return MessageUtils.getString(R.string.string_family_status_goto_other);
        }

        return "";
    }

    /**
     * Colours are parsed from hex strings on each call. "#66FFFFFF" is eight-digit ARGB, so its
     * first two digits set a partial alpha over white, while "#FFB050" is opaque. The 0 returned
     * for "1" and for unknown codes is a fully transparent colour int.
     */
    private int transStatusTextColor() {
        if (groupStatus.equals("1")) {
            return 0;
        } else if (groupStatus.equals("2")) {
            return Color.parseColor("#66FFFFFF");
        } else if (groupStatus.equals("3")) {
            return Color.parseColor("#FFB050");
        } else if (groupStatus.equals("4")) {
            return Color.parseColor("#66FFFFFF");
        } else if (groupStatus.equals("-6")) {
            return Color.parseColor("#66FFFFFF");
        } else if (groupStatus.equals("-2")) {
            return Color.parseColor("#FFB050");
        }

        return 0;
    }

    /**
     * Only "1" returns true; every other listed code and any unknown or empty code returns false.
     */
    public boolean isOptStatus() {
        if (groupStatus.equals("1")) {
            return true;
        } else if (groupStatus.equals("2")) {
            return false;
        } else if (groupStatus.equals("3")) {
            return false;
        } else if (groupStatus.equals("4")) {
            return false;
        } else if (groupStatus.equals("-6")) {
            return false;
        } else if (groupStatus.equals("-2")) {
            return false;
        }

        return false;
    }


}
