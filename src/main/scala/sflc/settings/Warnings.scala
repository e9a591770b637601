/*
 * Declares the option that makes any warning fail compilation, for mixing into MutableSettings.
 */
package sflc.settings

trait Warnings {
  self: MutableSettings =>

  // Mixed in SFLCSettings
  val fatalWarnings = BooleanSetting("-Xfatal-warnings", "Fail the compilation if there are any warnings.")
}
