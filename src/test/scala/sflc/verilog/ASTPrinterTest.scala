/*
 * Checks the layout ASTPrinter gives to Verilog trees, Scala lists, options and bare strings.
 */
package sflc.verilog

import org.junit.Assert._
import org.junit.Test
import sflc.verilog.ASTs._

class ASTPrinterTest {
  private val printer = new ASTPrinter

  /**
   * Fields line up one column after the node name, except the module body and statement parts,
   * which sit three columns in from the node's parenthesis.
   */
  @Test def nestedModuleIsIndented(): Unit =
    assertEquals(
      """(ModuleDef counter
        |           (clk
        |            q)
        |           ()
        |   ((PortDecl output
        |              (q)
        |              (Width 7
        |                     0)
        |              reg)
        |    (Always ((PosEdge clk))
        |       (IfStat (Var rst)
        |          (NBAssign (Var q)
        |                    (Lit 8 0 h))
        |          (ASTNil)))
        |    (Assign (Var y)
        |            (BinOp +
        |                   (Var q)
        |                   (DecLit 1)))))""".stripMargin,
      printer.print(ModuleDef("counter", List("clk", "q"), Nil, List(
        PortDecl("output", List("q"), Width(7, 0), "reg"),
        Always(List(PosEdge("clk")), IfStat(Var("rst"), NBAssign(Var("q"), Lit(8, "0", "h")), ASTNil)),
        Assign(Var("y"), BinOp("+", Var("q"), DecLit(1)))))))

  @Test def listsOptionsAndStrings(): Unit = {
    // The second argument indents each element after the first. None and Some print in parentheses
    // and a string inside a list prints bare, though a lone string gets parentheses.
    assertEquals("(Var a)\n  (None)\n  text\n  (b)", printer.print(List(Var("a"), None, "text", Some("b")), 2))
    assertEquals("", printer.print(Nil))
    assertEquals("(Note)", printer.print("Note"))
  }
}
