/*
 * Pairs a family's name with a list of applicant user records; datas has no initializer and stays
 * null until assigned.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

import cybemex.project.common.model.UserInfoResult;

public class FamilyApplicantApiResult implements Keepable {
    //家族名字
    public String group_name;
    public ArrayList<UserInfoResult> datas;

}
