/*
 * Names the two kinds of click passed on to hologram interaction handlers.
 */
package selratra.block

enum class Click {
    LEFT, RIGHT
}
