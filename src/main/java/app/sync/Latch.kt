package app.sync

/** A flag that DeferredInit sets once, under this object's lock. */
class Latch {
    @Volatile var started = false
}
