/*
 * Checks the SFL text SFLUnparser gives for hand-built trees: a module declaration, a module with
 * a two-state stage, and where expressions get parentheses. The expected strings pin down the
 * layout: two spaces for each nesting level, a semicolon after each declaration and statement, and
 * a newline after a whole module or declaration.
 */
package sflc.sfl.parser1

import org.junit.Assert._
import org.junit.Test
import sflc.sfl.parser1.SFLASTs._

class SFLUnparserTest {
  private val unparser = new SFLUnparser
  private def width(w: Int) = Some(IntConst(w))
  private val (a, b, c) = (Id("a"), Id("b"), Id("c"))

  @Test def moduleDeclaration(): Unit =
    // Terminals of one TerminalDef are joined with commas on one line, and the params list prints
    // after the terminal definitions.
    assertEquals("declare adder {\n  input a<8>, b<8>;\n  output s<9>;\n  instrin add;\n}\n",
      unparser.unparse(ModuleDecl(Id("adder"),
        Some(List(TerminalDef("input", List(Terminal(a, width(8)), Terminal(b, width(8)))),
                  TerminalDef("output", List(Terminal(Id("s"), width(9)))))),
        Some(List(TerminalDef("instrin", List(Terminal(Id("add"), None))))))))

  @Test def moduleWithStageStatesAndActions(): Unit = {
    val s0 = StateAction(Id("s0"), ParBlock(Some(List(WriteToReg(Id("r"), IntConst(0)),
      AltBlock(AltAnyBody(List(ConditionalAction(Id("x"), Goto(Id("s1")))), None))))))
    // The any branch nests an if inside a conditional action and adds an else. The expected text
    // puts the else line one column further in than the conditions.
    val s1 = StateAction(Id("s1"), AnyBlock(AltAnyBody(List(ConditionalAction(Id("r"), IfBlock(Id("x"), Goto(Id("s0"))))),
      Some(ElseAction(WriteToMem(Id("mem"), Id("r"), Id("r")))))))
    val module = ModuleDef(Id("m"), MCBody(None,
      Some(List(ElementDef("reg", List(Terminal(Id("r"), width(4)))), MemDecl(Id("mem"), IntConst(4), width(4)))),
      None, None, None,
      Some(List(Instruct(Id("go"), None, Generate(Id("st"), Id("t"), Some(List(Id("r"))))))),
      Some(List(Stage(Id("st"), Some(List(StateDef(List(Id("s0"), Id("s1"))))), None, Some(FirstState(Id("s0"))), None,
        Some(List(s0, s1)), None)))))
    assertEquals(
      """module m {
        |  reg r<4>;
        |  mem mem[4]<4>;
        |  instruct go generate st.t(r);
        |  stage st {
        |    state_name s0, s1;
        |    first_state s0;
        |    state s0 par {
        |      r := 0;
        |      alt {
        |        x: goto s1;
        |      }
        |    }
        |    state s1 any {
        |      r: if (x) goto s0;
        |       else: mem[r] := r;
        |    }
        |  }
        |}
        |""".stripMargin, unparser.unparse(module))
  }

  @Test def parenthesesFollowPrecedence(): Unit = {
    def up(e: AST) = unparser.unparse(e)
    assertEquals("a + b | c", up(Expr("|", Expr("+", a, b), c)))
    assertEquals("a + (b | c)", up(Expr("+", a, Expr("|", b, c))))
    assertEquals("^(a & b)", up(UnaryExpr("^", Expr("&", a, b))))
    assertEquals("(a + b)<3:0>", up(BitExtract(Expr("+", a, b), IntConst(3), width(0))))
    // The sign extension, as the left operand of +, gets no parentheses of its own, while the sum
    // it extends does.
    assertEquals("8 # (a + b) + c<7>", up(Expr("+", SignExt(Expr("+", a, b), IntConst(8)), BitExtract(c, IntConst(7), None))))
    assertEquals("8 # (4 # b)", up(SignExt(SignExt(b, IntConst(4)), IntConst(8))))
  }
}
