package sflc.settings

/** What SFLCSettings builds its settings from, declared in the abstract; MutableSettings defines it. */
trait AbsSFLCSettings {
  type Setting <: AbsSetting
  type BooleanSetting <: Setting
  type StringSetting <: Setting
  type OutputSetting <: Setting
  type PhasesSetting <: Setting
  type OutputDirs

  trait AbsSetting {
    /** Was it given on the command line? */
    def isSetByUser: Boolean
  }

  def outputDirs: OutputDirs

  def BooleanSetting(name: String, descr: String): BooleanSetting
  def StringSetting(name: String, arg: String, descr: String, default: String): StringSetting
  def OutputSetting(outputDirs: OutputDirs, default: String): OutputSetting
  def PhasesSetting(name: String, descr: String): PhasesSetting
}
