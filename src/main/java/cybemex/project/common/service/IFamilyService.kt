/*
 * Contract for the family-module provider that ARouter resolves by PATH; it launches family info
 * and approval-list screens.
 */
package cybemex.project.common.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IFamilyService : IProvider {

    fun launchFamilyInfo(context: Context, familyId: String)
    fun launchFamilyInfoFromUnity(context: Context, familyId: String)
    fun launchFamilyApproveList(context: Context)

    companion object {
        const val PATH = "/family/service"
    }

    /**
     * No setup is needed, so the IProvider init hook is empty.
     */
    override fun init(context: Context) {

    }
}
