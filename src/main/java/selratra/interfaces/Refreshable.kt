/*
 * Declares a refresh switch, an interval, a guard and the refresh action.
 */
package selratra.interfaces

interface Refreshable {
    var allowRefresh: Boolean
    var refreshInterval: Int

    fun canRefresh(): Boolean
    fun refresh()
}
