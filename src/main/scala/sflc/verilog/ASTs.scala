/*
 * Declares the Verilog syntax tree as case classes under one abstract AST, with ASTNil standing
 * for an absent part. ASTPrinter prints a tree as nested parenthesised lists. Each node shows its
 * class name followed by its fields: strings and numbers bare, lists in parentheses, so an empty
 * parameter list shows as ().
 */
package sflc.verilog

/** Nodes of the Verilog syntax tree, as ASTPrinter prints them. */
object ASTs
{
  abstract class AST

  /** No node: an absent width, else branch or sub-tree */
  case object ASTNil extends AST

  /* comments and macros */
  case class Note(msg:String) extends AST
  case class NoteL(msg:List[String]) extends AST
  case class Define(name:String, const:AST) extends AST

  /* modules and declarations */
  case class ModuleDef(name:String, portlist:List[String], parameter:List[AST], body:List[AST]) extends AST
  /**
   * The high bound comes first. The printer puts hi and lo on separate lines under each other.
   */
  case class Width(hi:Int, lo:Int) extends AST
  /**
   * The width is ASTNil where no range is given, as for clk in the example. regwire holds the word
   * reg or wire, which the printer shows unchanged.
   */
  case class PortDecl(dir:String, names:List[String], width:AST, regwire:String) extends AST
  case class RegDecl(names:List[String], width:AST) extends AST
  case class RegArrayDecl(name:String, size:AST, width:AST) extends AST
  case class ArrayRange(from:Int, to:Int) extends AST
  case class ParamDecl(name:String, expr:AST) extends AST
  case class VarDecl(ty:String, name:String) extends AST
  case class NetDecl(names:List[String], width:AST) extends AST
  case class Generate(stats:List[AST]) extends AST
  case class ModuleInstance(name:String, params:List[AST], instance:String, ports:List[AST]) extends AST
  case class Param(name:String, value:AST) extends AST
  case class Port(name:String, net:AST) extends AST
  case class Net(name:String, loc:Int) extends AST
  case class Bit(v:String, loc:Int) extends AST
  case class Bits(v:String, loc1:Int, loc2:Int) extends AST

  /* processes and statements */
  case class Assign(lhs:AST, rhs:AST) extends AST
  case class Block(name:String, stats:List[AST]) extends AST
  case class Initial(stat:AST) extends AST
  case class SystemTaskFun0(name:String) extends AST
  case class SystemTaskFun(name:String, args:List[AST]) extends AST
  case class DelayStat(expr:AST, stat:AST) extends AST
  /**
   * The sensitivity list holds event nodes such as PosEdge. stat is a single node, so more than
   * one statement has to go inside a Block.
   */
  case class Always(sensitivityList:List[AST], stat:AST) extends AST
  case class At(event:AST) extends AST
  case class PosEdge(v:String) extends AST
  case class NegEdge(v:String) extends AST
  case class NBAssign(lhs:AST, rhs:AST) extends AST
  case class BAssign(lhs:AST, rhs:AST) extends AST
  case class FunctionDef(name:String, retWidth:AST, ports:List[AST], decls:List[AST], impl:AST) extends AST
  /**
   * stat2 is ASTNil when there is no else branch, and then prints as (ASTNil).
   */
  case class IfStat(cond:AST, stat1:AST, stat2:AST) extends AST
  case class CaseStat(expr:AST, body:List[AST]) extends AST
  case class Case(v:AST, stat:AST) extends AST
  case class Default(stat:AST) extends AST
  case class ForStat(expr1:AST, expr2:AST, expr3:AST, body:AST) extends AST

  /* expressions */
  case class AssignExpr(name:String, rhs:AST) extends AST
  case class CondExpr(cond:AST, expr1:AST, expr2:AST) extends AST
  case class BinOp(op:String, operand1:AST, operand2:AST) extends AST
  case class UnaryOp(op:String, operand:AST) extends AST
  case class ConcatExpr(exprs:List[AST]) extends AST
  case class ConcatExpr2(n1:Int, expr:AST) extends AST
  case class Var(name:String) extends AST
  case class Sym(name:String) extends AST
  case class ARef(name:String, index:AST) extends AST
  case class Funcall(name:String, arg:List[AST]) extends AST
  /**
   * All three fields print as given: Lit(8, "0", "h") shows as (Lit 8 0 h).
   */
  case class Lit(width:Int, num:String, base:String) extends AST
  case class IConst(v:Int, s:String) extends AST
  case class BinLit(v:String) extends AST
  case class HexLit(v:String) extends AST
  case class OctLit(v:String) extends AST
  /**
   * Holds an Int, unlike BinLit, HexLit and OctLit, which keep their digits as strings.
   */
  case class DecLit(v:Int) extends AST
  case class StrL(s:String) extends AST
}
