/*
 * Callbacks from GooglePayManagerDialog; confirm receives the same order list the dialog
 * displayed.
 */
package cybemex.project.common.pay.google

interface GooglePayManagerDialogObserver {

    fun onPayManagerDialogConfirm(data: List<GooglePayManager.PayOrderHolder>)

    fun onPayManagerDialogCancel()
}
