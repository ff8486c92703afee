/*
 * Wraps a FamilyHonorBean for the honor views. FamilyHonorBriefView and FamilyHonorListViewImpl
 * each act only on FamilyHonorListRenderData and read its honor list through the getter.
 */
package com.cybemex.family.render;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.family.model.FamilyHonorBean;

public class FamilyHonorViewRenderData implements RenderData {


    public static class FamilyHonorListRenderData extends FamilyHonorViewRenderData {

        private FamilyHonorBean familyHonorBean;

        public FamilyHonorListRenderData(FamilyHonorBean familyHonorBean) {
            this.familyHonorBean = familyHonorBean;
        }

        public FamilyHonorBean getFamilyHonorBean() {
            return familyHonorBean;
        }

    }

}
