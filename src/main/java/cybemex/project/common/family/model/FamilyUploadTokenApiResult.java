/*
 * Holds an upload key and token; key starts as "" and token as null.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

public class FamilyUploadTokenApiResult implements Keepable {
    public String key = "";
    public String token;
}
