package app.lifecycle

/** The owner whose started flag StartStopObserver keeps. */
interface StartStopTracker {
    var started: Boolean
}
