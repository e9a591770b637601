/*
 * Renders a Verilog AST as an indented, parenthesised S-expression string. The public print
 * overloads forward to private pr overloads, chosen by static type, that carry an indent column n.
 * Each AST node becomes the functor form pr(n, tag, args...), which writes "(Tag" and then its
 * arguments. The NL and NL2 markers break lines, while nested ASTs, lists and options recurse back
 * into pr at a deeper column. Values with no matching case are rendered as "???" markers instead
 * of raising an error.
 */
package sflc.verilog

import ASTs._

class ASTPrinter 
{
  private def nl(n:Int):String = "\n" + indent(n)

  private def indent(n:Int):String = 
    // Builds the indent one space per recursion step, so indent(3) is three spaces; zero or
    // negative n gives "".
    if(n <= 0) "" else " " + indent(n-1)

  def print(ast:AST):String = pr(0, ast)
  def print(ast:AST, n:Int):String = pr(n, ast)

  /**
   * No pr overload takes a lone String, so this resolves to the functor form with no arguments and
   * print("x") returns "(x)".
   */
  def print(str:String):String = pr(0, str)
  def print(str:String, n:Int):String = pr(n, str)

  def print(list:List[Any]):String = pr(0, list)
  def print(list:List[Any], n:Int):String = pr(n, list)

  /**
   * Joins the rendered elements with nl(n), so each element after the first starts on a new line
   * at column n; an empty list gives "".
   */
  private def pr(n:Int, list:List[Any]):String = {
    list.foldLeft("")((res, x) => {
      val s1 = x match {
        case s:AST => pr(n, s)
        case s:String => s
        case s:List[_] => pr(n, s)
        case s:Option[_] => pr(n, s)
        // Ints and other unlisted element types become "???" here, unlike the functor form, which
        // prints Ints.
        case _ => "???"
      }
      // The separator is skipped while the accumulated text is still empty, so if the first
      // elements render to "", the next one starts without a line break.
      res + (if(res == "") "" else nl(n)) + s1
    })
  }

  /* print functor */
  private def pr(n:Int, tag:String, args:Any*):String = {
    // Example: n=4 with tag "Assign" gives head "(Assign" of length 7, so NL breaks at column 11
    // (m1) and NL2 at column 6 (m2).
    val head = "(" + tag
    val m1 = n + head.length
    val m2 = n + 2
    // The fold carries the current break column; after an NL2 it becomes m2, so any later NL also
    // breaks at m2 rather than under the tag.
    val s = args.foldLeft((m1, ""))((res, a) => {
      val m = res._1
      val p = a match {
        case NL => (m, nl(m))
        case NL2 => (m2, nl(m2))
        case s:String => (m, " " + s)
        case i:Int => (m, " " + i)
        // A nested AST is indented one past m to line up after the leading space; a list gets m+2
        // because of the " (" before it.
        case ast:AST => (m, " " + pr(m+1, ast))
        case xs:List[_] => (m, " (" + pr(m+2, xs) + ")")
        case xs:Option[_] => (m, " " + pr(m+1, xs))
        case x => (m, " [??? " + x + "]")
      }
      (p._1, res._2 + p._2)
    })
    head + s._2 + ")"
  }

  /**
   * Some(String) and None both go through the functor form, giving "(s)" and "(None)"; a Some
   * holding any other type matches no case and throws MatchError.
   */
  private def pr(n:Int, obj:Option[Any]):String = 
  obj match {
    case Some(x) => x match {
      case ast:AST => pr(n, ast)
      case list:List[_] => pr(n, list)
      case s:String => pr(n, s)
    }
    case None => pr(n, "None")
  }

  // markers in functor arguments: NL breaks the line at the current column,
  // NL2 breaks it at the functor's indentation plus two
  private object NL extends Object
  private object NL2 extends Object

  /**
   * Each node case lists its fields in order, and the NL and NL2 markers choose where the output
   * wraps.
   */
  private def pr(n:Int, ast:AST):String = ast match {
    case Note(msg) => 
      pr(n, "Note", msg)
    case NoteL(msg) => 
      pr(n, "NoteL", msg)

    case Define(name, const) => 
      pr(n, "Define", name, const)

    case ModuleDef(name, portlist, parameter, body) =>
      pr(n, "ModuleDef", name, NL, portlist, NL, parameter, NL2, body)
    case Width(hi, lo) =>
      pr(n, "Width", hi, NL, lo)
    case PortDecl(dir, names, width, regwire) => 
      pr(n, "PortDecl", dir, NL, names, NL, width, NL, regwire)
    case RegDecl(names, width) =>
      pr(n, "RegDecl", names, NL, width)
    case RegArrayDecl(name, size, width) =>
      pr(n, "RegArrayDecl", name, NL, size, NL, width)
    case ArrayRange(from, to) =>
      pr(n, "ArrayRange", from, NL, to)
    case ParamDecl(name, expr) =>
      pr(n, "ParamDecl", name, expr)

    case VarDecl(ty, name) =>
      pr(n, "VarDecl", ty, name)

    case NetDecl(names, width) => 
      pr(n, "NetDecl", names, NL, width)
    case Generate(stats) =>
      pr(n, "Generate", NL, stats)
    case ModuleInstance(name, params, instance, ports) =>
      pr(n, "ModuleInstance", name, NL, params, NL, instance, NL, ports)
    case Param(name, value) =>
      pr(n, "Param", name, value)
    case Port(name, net) =>
      pr(n, "Port", name, net)
    case Net(name, loc) =>
      pr(n, "Net", name, loc)
    case Bit(v, loc) => 
      pr(n, "Bit", v, loc)
    case Bits(v, loc1, loc2) => 
      pr(n, "Bits", v, NL, loc1, NL, loc2)
    case Assign(lhs, rhs) => 
      pr(n, "Assign", lhs, NL, rhs)
    case Block(name, stats) =>
      pr(n, "Block", name, NL2, stats)
    case Initial(stat) =>
      pr(n, "Initial", NL2, stat)
    case SystemTaskFun0(name) =>
      pr(n, "SystemTaskFun0", name)
    case SystemTaskFun(name, args) =>
      pr(n, "SystemTaskFun", name, NL, args)
    case DelayStat(expr, stat) =>
      pr(n, "DelayStat", expr, NL2, stat)
    case Always(sensitivityList, stat) =>
      pr(n, "Always", sensitivityList, NL2, stat)
    case At(event) =>
      pr(n, "At", event)
    case PosEdge(v) =>
      pr(n, "PosEdge", v)
    case NegEdge(v) =>
      pr(n, "NegEdge", v)
    case NBAssign(lhs, rhs) =>
      pr(n, "NBAssign", lhs, NL, rhs)
    case BAssign(lhs, rhs) =>
      pr(n, "BAssign", lhs, NL, rhs)

    case FunctionDef(name, retWidth, ports, decls, impl) =>
      pr(n, "FunctionDef", name, NL, retWidth, NL, ports, NL2, decls, NL2, impl)

    case IfStat(cond, stat1, stat2) =>
      pr(n, "IfStat", cond, NL2, stat1, NL2, stat2)
    case CaseStat(expr, body) =>
      pr(n, "CaseStat", expr, NL2, body)
    case Case(v, stat) =>
      pr(n, "Case", v, NL, stat)
    case Default(stat) =>
      pr(n, "Default", stat)
    case ForStat(expr1, expr2, expr3, body) =>
      pr(n, "ForStat", expr1, NL, expr2, NL, expr3, NL2, body)
    case AssignExpr(name, rhs) => 
      pr(n, "AssignExpr", name, NL, rhs)
    case CondExpr(cond, expr1, expr2) =>
      pr(n, "CondExpr", cond, NL, expr1, NL, expr2)
    case BinOp(op, operand1, operand2) => 
      pr(n, "BinOp", op, NL, operand1, NL, operand2)
    case UnaryOp(op, operand) =>
      pr(n, "UnaryOp", op, NL, operand)
    case ConcatExpr(exprs) =>
      pr(n, "ConcatExpr", exprs)
    case ConcatExpr2(n1, expr) =>
      pr(n, "ConcatExpr2", n1, NL, expr)
    case Var(name) =>
      pr(n, "Var", name)
    case Sym(name) =>
      pr(n, "Sym", name)
    case ARef(name, index) =>
      pr(n, "ARef", name, NL, index)
    case Funcall(name, arg) =>
      pr(n, "Funcall", name, NL, arg)
    case Lit(width, num, base) =>
      pr(n, "Lit", width, num, base)
    case IConst(v, s) =>
      // The IConst string field is wrapped in double quotes so it stands apart from the numeric
      // value printed before it.
      pr(n, "IConst", v, "\"" + s + "\"")
    case BinLit(v) =>
      pr(n, "BinLit", v)
    case HexLit(v) =>
      pr(n, "HexLit", v)
    case OctLit(v) =>
      pr(n, "OctLit", v)
    case DecLit(v) =>
      pr(n, "DecLit", v)
    case StrL(s) =>
      pr(n, "StrL", s)
    case ASTNil =>
      // With no arguments this renders as "(ASTNil)".
      pr(n, "ASTNil")
    // Node types without a case are printed inline with toString inside a "???[...]" marker.
    case _ => 
      "???[" + ast + "]"
  }
}
