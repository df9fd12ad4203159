/*
 * Lists the screens; SubscriptionScreen uses SUBS for billing and navigation matching.
 */
package hot.deepmusic.radio.ui.activities

enum class Screens {
    SUBS,
    MAIN
}
