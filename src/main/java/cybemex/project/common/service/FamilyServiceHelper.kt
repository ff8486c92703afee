/*
 * Static entry points that look up the family service through ARouter on every call and forward
 * screen launches to it. Each lookup logs its time in milliseconds, and no instance is cached.
 */
package cybemex.project.common.service

import android.content.Context
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter

class FamilyServiceHelper {

    companion object {

        const val TAG = "FamilyServiceHelper"

        private fun getFamilyService(): IFamilyService {
            val startTime = System.currentTimeMillis()
            // A null navigation result makes this non-null cast throw.
            val service = ARouter.getInstance().build(IFamilyService.PATH).navigation() as IFamilyService
            Log.i(TAG, "getFamilyService :cost ${System.currentTimeMillis() - startTime}")
            return service;
        }


        fun launchFamilyInfo(context: Context, familyId: String) {
            getFamilyService().launchFamilyInfo(context, familyId)
        }

        fun launchFamilyInfoFromUnity(context: Context, familyId: String) {
            getFamilyService().launchFamilyInfoFromUnity(context, familyId)
        }

        fun launchFamilyApproveList(context: Context) {
            getFamilyService().launchFamilyApproveList(context)
        }
    }
}
