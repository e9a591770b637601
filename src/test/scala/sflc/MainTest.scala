/*
 * Drives Main.messages with one MutableSettings whose error function appends to a list. It then
 * checks the settings' values, the errors reported and the help text. JUnit makes a fresh instance
 * for each test, so the settings and the error list start empty in every test.
 */
package sflc

import org.junit.Assert._
import org.junit.Test
import scala.collection.mutable.ListBuffer
import sflc.settings.MutableSettings

class MainTest {
  private val errors = ListBuffer[String]()
  private val settings = new MutableSettings(errors += _)

  private def run(args: String*) = Main.messages(settings, args.toList)

  @Test def optionsSetTheirValues(): Unit = {
    // top.sfl is no option and is skipped. Since no help option is given, the text is empty,
    // Some("").
    assertEquals(Some(""), run("-o", "out.v", "-d", "build", "-Xassign-clock", "clk", "-Yskip:a,b",
                               "-Xfatal-warnings", "-verbose", "top.sfl"))
    assertEquals("out.v", settings.output.value)
    assertEquals(Some("build"), settings.outputDirs.outputDir)
    assertEquals("clk", settings.assignClock.value)
    assertEquals(List("a", "b"), settings.skip.value)
    assertTrue(settings.fatalWarnings.value && settings.verbose.value)
    assertFalse(settings.debug.isSetByUser || settings.isInfo)
    assertEquals(Nil, errors)
  }

  @Test def badOptionsAreReported(): Unit = {
    assertEquals(None, run("-foo"))
    // The phases setting answers only to -Yskip: with the colon, so plain -Yskip is a bad option.
    assertEquals(None, run("-Yskip"))
    // -verbose is taken first. -o then has no argument left, and the error names it by its help
    // syntax.
    assertEquals(None, run("-verbose", "-o"))
    assertEquals(List("bad option: '-foo'", "bad option: '-Yskip'", "missing argument for -o <file>"), errors)
  }

  @Test def disabledSettingIsNeitherAcceptedNorListed(): Unit = {
    settings.disable(settings.printAST)
    assertEquals(None, run("-Xprint-ast"))
    assertFalse(run("-X").get contains "-Xprint-ast")
  }

  @Test def helpListsTheStandardOptions(): Unit = {
    val lines = run("-help").get.split("\n").toList
    assertTrue(settings.isInfo)
    assertEquals("Usage: sflc <options> <source files>", lines.head)
    for (s <- List("-X +Print a synopsis of advanced options.", "-Y +Print", "-d <directory> ", "-o <file> +write output",
                   "-version +Print product version and exit."))
      // The " +" in each pattern matches the padding synopsis adds after the syntax, up to the
      // widest one.
      assertTrue(s, lines exists (_.matches("  " + s + ".*")))
    assertFalse(lines exists (l => l.contains("-Xassign") || l.contains("-Yskip")))
  }

  @Test def xAndYListTheAdvancedAndPrivateOptions(): Unit = {
    val lines = run("-X", "-Y").get.split("\n").toList
    assertTrue(lines exists (_ matches "  -Xassign-clock <terminal> +assign clock to specified terminal."))
    assertTrue(lines exists (_ matches "  -Yskip:<phases> +Skip"))
    assertEquals(List("Advanced options:", "Private options:"), lines filterNot (_ startsWith "  -"))
    // The two titles and nine option lines.
    assertEquals(11, lines.size)
  }

  @Test def versionIsPrintedAlone(): Unit =
    // messages checks version before help, so -help adds nothing.
    assertEquals(Some("sflc version 0.1\n"), run("-version", "-help"))
}
