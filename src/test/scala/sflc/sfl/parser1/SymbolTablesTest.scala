/*
 * Fills one SymbolTable with a module, an instance, a register, a net and a memory. It then checks
 * what the queries give for known names, for names of the wrong kind or not there, and for names
 * registered twice.
 */
package sflc.sfl.parser1

import org.junit.Assert._
import org.junit.Test
import sflc.sfl.parser1.SymbolTables._

class SymbolTablesTest {
  private val table = new SymbolTable
  private val adder = STModule("adder", List(MPort("input", "a", 8), MPort("output", "s", 9)), List(MArgs("add", List("a"))))
  table.reg("adder", adder)
  table.reg("add1", STInstance("add1", adder))
  table.reg("r", STReg("r", 4, STRegWS))
  table.reg("in", STNet("in", 8, buildSTNetDir("input")))
  // STMem takes the width before the size: width 16, size 256.
  table.reg("mem", STMem("mem", 16, 256))

  @Test def registeredSymbolsAnswerQueries(): Unit = {
    assertSame(adder, table.getSTModule("adder"))
    assertEquals(9, table.getPortWidth("adder", "s"))
    assertEquals(8, table.getPortWidth("add1", "a"))
    assertEquals(STRegWS, table.getRegType("r"))
    assertEquals(List(4, 8, 16), List("r", "in", "mem") map table.getWidth)
    assertEquals(STNetDirInput, table.getDir("in"))
    assertEquals(256, table.getMemSize("mem"))
    assertEquals(List(STNetDirOutput, STNetDirInout), List("output", "inout") map buildSTNetDir)
  }

  @Test def missingNamesGiveDefaults(): Unit = {
    assertEquals(STReg, table.getRegType("in"))
    assertNull(table.getSTModule("add1"))
    assertEquals(0, table.getPortWidth("r", "a"))
    // An unknown port of a known module gives 1, whereas a name that is no module or instance
    // gives 0.
    assertEquals(1, table.getPortWidth("adder", "b"))
    assertEquals(0, table.getWidth("nothing"))
    assertEquals(STNetDirUnknown, table.getDir("mem"))
    assertEquals(0, table.getMemSize("in"))
    assertEquals(STNetDirUnknown, buildSTNetDir("sideways"))
  }

  @Test def laterEntriesWin(): Unit = {
    // Both ports are named p. The query finds the output's width, 4.
    table.reg("two", STModule("two", List(MPort("input", "p", 8), MPort("output", "p", 4)), Nil))
    assertEquals(4, table.getPortWidth("two", "p"))
    table.reg("r", STReg("r", 2, STRegWR))
    assertEquals(STRegWR, table.getRegType("r"))
  }
}
