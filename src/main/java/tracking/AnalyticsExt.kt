package tracking

import com.google.firebase.analytics.FirebaseAnalytics

/** The same event helper as an extension, for Kotlin callers. */
fun FirebaseAnalytics.logSimpleEvent(name: String) {
    Analytics.logEvent(this, name)
}
