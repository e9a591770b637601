/*
 * Declares the compiler's command-line options in a trait that must be mixed into MutableSettings,
 * which supplies the setting constructors. Warnings is mixed in to add the fatal-warnings flag.
 * Options are grouped as standard, advanced -X, private -Y and phase-selection settings. The help
 * flags are collected in infoSettings, so isInfo is true once the user passes any of -help, -X or
 * -Y.
 */
package sflc.settings

trait SFLCSettings extends AbsSFLCSettings with Warnings {
  self: MutableSettings =>

  /** Set of settings that are names of optimizations */
  def optimiseSettings: List[BooleanSetting] = Nil

  /** Set of settings that are names of info settings */
  def infoSettings: List[Setting] = List(help, Xhelp, Yhelp)

  /** Is an "info" setting set? */
  def isInfo: Boolean = infoSettings exists (_.isSetByUser)


  /**
   * Being lazy, the set is built on first access, whatever point trait initialization has reached.
   * Removing a setting that is absent leaves the set unchanged.
   */
  protected lazy val allSettings = scala.collection.mutable.HashSet[Setting]()
  def disable(s: Setting) = allSettings -= s

  /* Standard settings shared among our tools */
  val verbose = BooleanSetting       ("-verbose",       "Output messages about what compiler is doing.")
  val version = BooleanSetting       ("-version",       "Print product version and exit.")
  val debug = BooleanSetting         ("-Ydebug",        "Increase the quantity of debuggin output.")
  val help = BooleanSetting          ("-help",          "Print a synopsis of standard options")
  val output = StringSetting         ("-o", "file",     "write output to specified file.", "")
  val d = OutputSetting(outputDirs, ".")

  /* Private settings */
  /* compiler options */
  val printAST = BooleanSetting         ("-Xprint-ast",  "Print AST after parsing")
  val printVerilogCode = BooleanSetting ("-Xprint-code", "Print Verilog code")

  /**
   * Together with help, these make up infoSettings, which is a def, so reading these later vals
   * happens after construction rather than while they are still uninitialized.
   */
  val Xhelp = BooleanSetting         ("-X",            "Print a synopsis of advanced options.")
  val Yhelp = BooleanSetting         ("-Y",            "Print a synopsis of private options.")

  val noOptCSE = BooleanSetting("-Xno-opt-cse", "Don't perform common subexpression elimiination")

  val assignClock = StringSetting      ("-Xassign-clock", "terminal", "assign clock to specified terminal.", "")
  
  /** Compilation phases */
  val skip          = PhasesSetting   ("-Yskip",         "Skip")
  val stopAfter     = PhasesSetting   ("-Ystop-after",   "Stop after")
  val stopBefore    = PhasesSetting   ("-Ystop-before",  "Stop before")
}
