package sflc

import sflc.settings.MutableSettings

/** The sflc command. Nothing here parses SFL, so source files on the command line are not read. */
object Main {
  val versionMsg = "sflc version 0.1"

  /** One line for each setting whose name passes p: its syntax and its description */
  private def synopsis(settings: MutableSettings, title: String, p: String => Boolean): String = {
    val ss = settings.visibleSettings filter (s => p(s.name))
    val width = (0 :: (ss map (_.helpSyntax.length))).max
    (title :: (ss map (s => s"  %-${width}s  %s".format(s.helpSyntax, s.helpDescription)))).mkString("", "\n", "\n")
  }

  private def isAdvanced(name: String) = name.startsWith("-X") && name != "-X"
  private def isPrivate(name: String) = name.startsWith("-Y") && name != "-Y"

  /** What the command line asks to print, or None where it is wrong */
  def messages(settings: MutableSettings, args: List[String]): Option[String] = {
    import settings._
    if (!processArguments(args)) None
    else if (version.value) Some(versionMsg + "\n")
    else Some(
      (if (help.value) synopsis(settings, "Usage: sflc <options> <source files>\nStandard options:",
                                n => !isAdvanced(n) && !isPrivate(n)) else "") +
      (if (Xhelp.value) synopsis(settings, "Advanced options:", isAdvanced) else "") +
      (if (Yhelp.value) synopsis(settings, "Private options:", isPrivate) else ""))
  }

  def main(args: Array[String]): Unit = {
    val settings = new MutableSettings(msg => Console.err.println("sflc: " + msg))
    messages(settings, args.toList) match {
      case Some(text) => print(text)
      case None       => sys.exit(1)
    }
  }
}
