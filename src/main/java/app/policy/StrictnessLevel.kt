/*
 * Three strictness levels; declaration order sets their ordinal and compareTo ordering.
 */
package app.policy

internal enum class StrictnessLevel { STRICT, LOG, QUIET }
