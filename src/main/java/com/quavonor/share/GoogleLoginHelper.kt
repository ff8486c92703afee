/*
 * Wraps Google Sign-In for one activity. The client is configured at construction, and signIn
 * launches the sign-in intent under a private request code. The hosting activity must pass its
 * activity results to handleActivityResult, which reads the account or logs the failure status.
 * Nothing is returned to the caller in either case.
 */
package com.quavonor.share

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.safedk.android.utils.Logger

class GoogleLoginHelper(private val mActivity: Activity) {


    private val clientID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    private val mGoogleSignInClient: GoogleSignInClient

    private val TAG = "GoogleLoginHelper"
    /**
     * This request code ties the launched sign-in intent to its result in handleActivityResult.
     */
    private val GOOGLE_LOGIN_IN = 2333
    init {
        // Asks for an ID token for the configured client ID and for the email address.
        val gso =  GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientID)
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)
    }

    fun signIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        safedk_Activity_startActivityForResult(mActivity, signInIntent, GOOGLE_LOGIN_IN)
        Log.i(TAG, "signIn")
    }

    fun signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mActivity) {
                    Log.i(TAG, "signOut")
                }
    }


    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result intent ends handling with no log or error report.
        if (data == null) return

        if (requestCode == GOOGLE_LOGIN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                var account = task.getResult(ApiException::class.java)
                try {
                    // Account details are only logged. A failure while reading them is caught, so
                    // it is not treated as a sign-in error.
                    val nickName: String? = account?.zac()
                    Log.e(TAG, "account=$nickName")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (e: ApiException) {
                Log.e(TAG, "signInResult:failed code=" + e.statusCode + "," + e.message)
                toastSignInError(e.statusCode)
            }
        }
    }

    // 统一打印登陆错误原因
    private fun toastSignInError(code: Int) {
        Log.e(TAG, " code: $code")
    }

    companion object {
        @JvmStatic
        fun safedk_Activity_startActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            // The request is skipped silently when there is no intent.
            if (intent == null) return
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
