package app.uri

/** Marks a bridge method that a page may call by name. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class UriClassifierInterface
