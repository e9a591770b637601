package sflc.settings

/**
 * The settings of sflc: SFLCSettings with the kinds of setting it is made of. Each constructor
 * makes a setting and adds it to allSettings, the settings that a command line may set.
 */
class MutableSettings(val errorFn: String => Unit) extends SFLCSettings {

  /**
   * Sets the settings that args name; the arguments that are no options are left alone. Gives
   * false after the first bad option or missing argument, which errorFn reports.
   */
  def processArguments(args: List[String]): Boolean = args match {
    case Nil => true
    case arg :: rest if arg startsWith "-" =>
      allSettings find (_ responds arg) match {
        case Some(s) => s.tryToSet(arg, rest) exists { left => s.isSetByUser = true; processArguments(left) }
        case None    => errorFn(s"bad option: '$arg'"); false
      }
    case _ :: rest => processArguments(rest)
  }

  /** The settings that a command line may set, in the order of their names */
  def visibleSettings: List[Setting] = allSettings.toList sortBy (_.name)

  private def add[S <: Setting](s: S): S = { allSettings += s; s }

  def BooleanSetting(name: String, descr: String) = add(new BooleanSetting(name, descr))
  def StringSetting(name: String, arg: String, descr: String, default: String) =
    add(new StringSetting(name, arg, descr, default))
  def OutputSetting(outputDirs: OutputDirs, default: String) = add(new OutputSetting(outputDirs, default))
  def PhasesSetting(name: String, descr: String) = add(new PhasesSetting(name, descr))

  /** Lazy, as SFLCSettings passes it on while this class is not yet initialised. */
  lazy val outputDirs = new OutputDirs

  /** Where the generated files go: the directory given to -d, if any */
  class OutputDirs {
    var outputDir: Option[String] = None
  }

  abstract class Setting(val name: String, val helpDescription: String) extends AbsSetting {
    var isSetByUser = false

    /** How the command line writes it */
    def helpSyntax: String = name

    /** Does the option arg name this setting? */
    def responds(arg: String): Boolean = arg == name

    /**
     * Sets it from the option arg and the arguments after it. Gives the arguments left over, or
     * None where they are wrong.
     */
    def tryToSet(arg: String, rest: List[String]): Option[List[String]]
  }

  class BooleanSetting(name: String, descr: String) extends Setting(name, descr) {
    var value = false

    def tryToSet(arg: String, rest: List[String]) = {
      value = true
      Some(rest)
    }
  }

  /** Takes the argument after its name */
  class StringSetting(name: String, arg: String, descr: String, default: String) extends Setting(name, descr) {
    var value = default

    override def helpSyntax = s"$name <$arg>"

    def tryToSet(option: String, rest: List[String]) = rest match {
      case v :: rest1 =>
        value = v
        Some(rest1)
      case Nil =>
        errorFn(s"missing argument for $helpSyntax")
        None
    }
  }

  /** -d: records its directory in outputDirs */
  class OutputSetting(outputDirs: OutputDirs, default: String)
      extends StringSetting("-d", "directory", "Specify where to place generated files.", default) {
    override def tryToSet(option: String, rest: List[String]) = {
      val left = super.tryToSet(option, rest)
      if (left.isDefined) outputDirs.outputDir = Some(value)
      left
    }
  }

  /** Takes a comma-separated list of phases after its name and a colon */
  class PhasesSetting(name: String, descr: String) extends Setting(name, descr) {
    var value: List[String] = Nil

    override def helpSyntax = s"$name:<phases>"
    override def responds(arg: String) = arg startsWith (name + ":")

    def tryToSet(arg: String, rest: List[String]) = {
      value = arg.substring(name.length + 1).split(",").toList filter (_.nonEmpty)
      Some(rest)
    }
  }
}
