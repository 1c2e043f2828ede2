/*
 * A settable flag saying whether something is shown.
 */
package selratra.graphical.interfaces

interface Visible {
    var isVisible: Boolean
}
