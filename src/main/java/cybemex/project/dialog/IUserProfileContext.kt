/*
 * Callback contract with a single method invoked for a report click.
 */
package cybemex.project.dialog

interface IUserProfileContext {
    fun onReportClick()
}
