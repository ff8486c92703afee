/*
 * Registers an implementation of IFamilyService with ARouter under IFamilyService.PATH, so other
 * modules can open family screens through the routed service instead of referencing the activities
 * directly. Each launch method only forwards its arguments to the matching launcher on
 * FamilyInfoActivity or FamilyApproveListActivity.
 */
package com.cybemex.family.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.garteria.PLog
import com.cybemex.family.FamilyApproveListActivity
import com.cybemex.family.FamilyInfoActivity

import cybemex.project.common.service.IFamilyService

@Route(path = IFamilyService.PATH)
class FamilyServiceImpl : IFamilyService{

    companion object {
        const val TAG = "FamilyServiceImpl"
    }

    override fun init(context: Context) {
        // Calls the interface's default init before logging.
        super.init(context)
        PLog.i(TAG,"init: ")
    }

    override fun launchFamilyInfo(context: Context, familyId: String) {
        FamilyInfoActivity.Launch(context, familyId)
    }

    override fun launchFamilyInfoFromUnity(context: Context, familyId: String) {
        FamilyInfoActivity.LaunchFromUnity(context, familyId)
    }

    override fun launchFamilyApproveList(context: Context) {
        FamilyApproveListActivity.Launch(context)
    }

}
