// Runs the library jobs of sflc: see README.md for the command.
import sflc.sfl.parser1.SFLASTs._
import sflc.sfl.parser1.SFLUnparser
import sflc.sfl.parser1.SymbolTables._
import sflc.verilog.{ASTs => V, ASTPrinter}

// SFL: a counter module with a stage, unparsed to SFL text
val counter = ModuleDef(Id("counter"), MCBody(
  None,
  Some(List(TerminalDef("input", List(Terminal(Id("in"), Some(IntConst(8))))),
            ElementDef("reg", List(Terminal(Id("cnt"), Some(IntConst(8))))),
            MemDecl(Id("m"), IntConst(16), Some(IntConst(8))))),
  Some(List(TerminalDef("instrin", List(Terminal(Id("start"), None))))),
  Some(List(StageDef(Id("run"), TaskDef(Id("go"), Some(List(Id("arg"))))))),
  None,
  Some(List(Instruct(Id("start"), None, Generate(Id("run"), Id("go"), Some(List(Id("in"))))))),
  Some(List(Stage(Id("run"), Some(List(StateDef(List(Id("s0"), Id("s1"))))), None, Some(FirstState(Id("s0"))), None,
    Some(List(
      StateAction(Id("s0"), ParBlock(Some(List(
        WriteToReg(Id("cnt"), Expr("+", Expr("+", Id("cnt"), IntConst(1)), Expr("+", Id("in"), HexConst("0x1")))),
        Goto(Id("s1")))))),
      StateAction(Id("s1"), AltBlock(AltAnyBody(
        List(ConditionalAction(Expr("==", Id("cnt"), IntConst(0)), Goto(Id("s0")))),
        Some(ElseAction(WriteToMem(Id("m"), BitExtract(Id("cnt"), IntConst(3), Some(IntConst(0))),
                                   UnaryExpr("^", Expr("&", Id("cnt"), Id("in"))))))))))),
    None)))))
// The unparser ends the text with a newline, so print adds none. By the forms the unparser tests
// show, the else branch of s1 comes out as m[cnt<3:0>] := ^(cnt & in).
print(new SFLUnparser().unparse(counter))

// Symbol tables: a module, an instance of it and its elements
val st = new SymbolTable
st.reg("adder", STModule("adder", List(MPort("input", "a", 8), MPort("output", "sum", 9)), Nil))
st.reg("add1", STInstance("add1", st.getSTModule("adder")))
st.reg("cnt", STReg("cnt", 8, STRegWR))
st.reg("in", STNet("in", 8, buildSTNetDir("input")))
st.reg("m", STMem("m", 8, 16))
// For the register this gives STRegWR and 8, the type and width handed to STReg.
println(s"cnt: ${st.getRegType("cnt")}, width ${st.getWidth("cnt")}")
// The instance has no ports of its own: the width of sum, 9, comes from the adder module it was
// built with.
println(s"add1.sum: width ${st.getPortWidth("add1", "sum")}")
// STMem takes the width before the size, the reverse of the SFL MemDecl above, so m reports size
// 16 and width 8.
println(s"in: ${st.getDir("in")}; m: size ${st.getMemSize("m")}, width ${st.getWidth("m")}")
// A name never registered gets default answers instead of an error; its width comes out as 0.
println(s"missing: ${st.getSTModule("missing")}, width ${st.getWidth("missing")}, ${st.getDir("missing")}")

// Verilog: a module with ports and an always block, printed as a tree
println(new ASTPrinter().print(V.ModuleDef("counter", List("clk", "q"), Nil, List(
  V.PortDecl("input", List("clk"), V.ASTNil, "wire"),
  V.PortDecl("output", List("q"), V.Width(7, 0), "reg"),
  V.Always(List(V.PosEdge("clk")),
    V.IfStat(V.BinOp("==", V.Var("q"), V.DecLit(255)),
      V.NBAssign(V.Var("q"), V.Lit(8, "0", "h")),
      V.NBAssign(V.Var("q"), V.BinOp("+", V.Var("q"), V.DecLit(1)))))))))
