/*
 * Holds the family title configuration in cfg, one FamilyTitle per title_type. Each names the
 * title texts for five member roles in title_names, plus a type name and a start badge image and
 * name. All three types implement Serializable.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

public class FamilyTitles implements Keepable, Serializable {

    public static class FamilyTitle implements Keepable, Serializable {
        public String title_type;
        public FamilyTitleName title_names;

        public String title_type_name;
        public String start_badge_img;
        public String start_badge_name;
    }

    public static class FamilyTitleName implements Keepable, Serializable {
        public String owner;
        public String deputy;
        public String elder;
        public String elite;
        /**
         * The field name memeber is used as it stands, so renaming it changes the name every user
         * of this class refers to.
         */
        public String memeber;
    }

    public List<FamilyTitle> cfg;
}
