/*
 * Turns an SFL syntax tree back into source text. `unparse` matches on the node type and builds
 * each construct's text by recursing into its children. Expression nodes go through `upExpr`,
 * which adds parentheses only where operator precedence needs them. All instances of indentation
 * share one mutable counter, `indentLevel`, which `inc`, `dec` and `nl(n)` change as side effects
 * inside string concatenations. Every block construct must therefore raise and lower it in matched
 * pairs, and Scala's left-to-right evaluation of `+` decides which lines get the deeper indent.
 */
package sflc.sfl.parser1

import sflc.sfl.parser1.SFLASTs._

class SFLUnparser {

  /**
   * Current nesting depth; each level becomes two spaces after every newline produced by `nl`.
   */
  private var indentLevel = 0

  private def nl() : String = {
    return "\n" + indent(indentLevel)
  }

  /**
   * Shifts the depth by n, which may be negative, before emitting the newline, so the new line
   * already uses the adjusted indent.
   */
  private def nl(n : Int) : String = {
    indentLevel += n
    return "\n" + indent(indentLevel)
  }

  /**
   * Returns an empty string so the depth change can sit inside a concatenation; it takes effect
   * exactly where that operand is evaluated.
   */
  private def inc() : String = {
    indentLevel += 1
    ""
  }

  private def dec() : String = {
    indentLevel -= 1
    ""
  }

  /**
   * Zero or negative depth yields no indent; for example, indent(2) yields four spaces.
   */
  private def indent(n : Int) : String =
    if (n <= 0) "" else "  " + indent(n - 1)

  /**
   * Index 0 holds every binary operator at one shared precedence, and index 1 holds `#`, which
   * binds tighter.
   */
  private val opGroups : Array[Set[String]] = Array(Set("==", "<<", ">>", "+", "||", "&", "@", "|"),
                                                    Set("#"))
  private val precedenceBase = 1

  // each operator's precedence is its group index offset by precedenceBase
  private val precedence : Map[String, Int] = Map() ++ (for (i <- 0 until opGroups.size; op <- opGroups(i)) yield (op, i+precedenceBase))

  /**
   * Parenthesizes only when the operator binds looser than the context demands; `body` is by-name
   * and is evaluated once in either branch.
   */
  private def paren(opPrec : Int, prec : Int)(body : => String) : String =
    if (opPrec < prec) {
      "(" + body + ")"
    } else {
      body
    }

  /**
   * With two groups and base 1, binary operators get 1, `#` gets 2, unary gets 3 and bit
   * extraction gets 4.
   */
  private val unaryPrecedence = opGroups.size + precedenceBase
  private val bitExtractPrecedence = unaryPrecedence + 1

  /**
   * `prec` is the minimum precedence the surrounding context accepts, and top-level callers pass
   * 0. The right operand is rendered at opPrec+1, which makes chains left-associative. Expr("+",
   * Expr("+",a,b), c) prints "a + b + c", but Expr("+", a, Expr("==",b,c)) prints "a + (b == c)"
   * because 1 < 2.
   */
  def upExpr(ast : AST, prec : Int) : String = ast match {
    case Expr(op, left, right) => {
      val opPrec = precedence(op)
      paren(opPrec, prec) {
        upExpr(left, opPrec) + " " + op + " " + upExpr(right, opPrec+1)
      }
    }
    // The operator is glued to its operand without parentheses around itself. The operand is
    // rendered at 3, so a binary or `#` operand is parenthesized but a bit extract is not.
    case UnaryExpr(op, expr) =>
      op + upExpr(expr, unaryPrecedence)
    // Prints the width before the expression, the reverse of the field order, as "w # e" at
    // precedence 2.
    case SignExt(expr, width) => {
      val opPrec = precedence("#")
      paren(opPrec, prec) {
        upExpr(width, opPrec) + " # " + upExpr(expr, opPrec+1)
      }
    }
    case BitExtract(expr, msbPos, lsbPos) => {
      val opPrec = bitExtractPrecedence
      paren(opPrec, prec) {
        // The bit positions go through `unparse`, which restarts at precedence 0, so expressions
        // inside the angle brackets are never wrapped; a present lsb gives "x<7:0>".
        upExpr(expr, opPrec) + "<" + up(msbPos) +
          (lsbPos match {
            case None => ""
            case Some(x) => ":" + up(x)
          }) + ">"
      }
    }
    // Leaves such as identifiers, constants and references need no parentheses and are handed back
    // to `unparse`.
    case _ => unparse(ast)
  }

  private def up(ast : AST) : String = unparse(ast)

  /**
   * Picks the overload from the runtime contents. The List pattern is checked only as a List
   * because of type erasure, and any other object prints as "???".
   */
  private def up(optAst : Option[Any]) : String = optAst match {
    case None => ""
    case Some(ast : AST) => up(ast)
    case Some(astList : List[AST]) => up(astList)
    case Some(_ : AnyRef) => "???"
  }

  /**
   * Joins with no separator, so each element must carry its own spacing or `;`.
   */
  private def up(astList : List[AST]) : String = (for (ast <- astList) yield up(ast)).mkString("")

  private def up(astList : List[AST], sep : String) : String = (for (ast <- astList) yield up(ast)).mkString(sep)

  /**
   * The separator is computed once, after all elements are rendered, so it relies on each element
   * leaving `indentLevel` as it found it.
   */
  private def upListNL(astList : List[AST]) : String = (for (ast <- astList) yield up(ast)).mkString(nl)

  def unparse(astList : List[AST]) : String = up(astList)

  def unparse(ast : AST) : String = ast match {
    // Each present list starts on a new line one level deeper. The trailing newline after "}"
    // separates consecutive top-level declarations.
    case ModuleDecl(name, extTermDefs, params) => {
      "declare " + up(name) + " " + {
        inc;
        "{" + (extTermDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        } ) +
          (params match {
            case None => ""
            case Some(ps) => nl + upListNL(ps)
          } )
      } + {
        dec;
        nl + "}" + nl
      }
    }
    case ModuleDef(name, body) => {
      "module " + up(name) + " " + {
        inc;
        "{" + up(body)
      } + {
        dec;
        nl + "}" + nl
      }
    }
    case CircuitDef(name, body) => {
      "circuit " + up(name) + " " + {
        inc;
        "{" + up(body)
      } + {
        dec;
        nl + "}" + nl
      }
    }
    // Emits no braces itself and relies on the enclosing module or circuit for the deeper indent.
    // Each present section starts on its own line, in this fixed order.
    case MCBody(mDecls, extTermElemDefs, ctlTermParamDefs, stageTaskParamDefs, commonActDef, actDefs, stageOpDefs) => {
      (mDecls match {
        case None => ""
        case Some(ds) => nl + upListNL(ds)
      }) +
        (extTermElemDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        }) +
        (ctlTermParamDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        }) +
        (stageTaskParamDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        }) +
        (commonActDef match {
          case None => ""
          case Some(d) => nl + up(d)
        }) +
        (actDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        }) +
        (stageOpDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        })
    }
    case StageDef(name, taskDef)=> {
      "stage_name " + up(name) + " " + {
        inc
        "{" + nl + up(taskDef)
      } + {
        dec
        nl + "}"
      }
    }
    // Absent parameters still print the parentheses, for example "task t();".
    case TaskDef(name, params) => {
      "task " + up(name) + "(" + (params match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ");"
    }
    // A present module becomes a dotted prefix, as in "instruct m.t act".
    case Instruct(term, mod, act) => {
      "instruct " + (mod match {
        case None => ""
        case Some(x) => up(x) + "."
      }) + up(term) + " " + up(act)
    }
    case InstrArg(name, params) =>
      "instr_arg " + up(name) + "(" + (params match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ");"
    case Stage(name, stateDefs, segmentDefs, firstState, commonAct, stateActs, segmentActs) => {
      "stage " + up(name) + " " + {
        inc
        "{" + (stateDefs match {
          case None => ""
          case Some(ds) => nl + upListNL(ds)
        }) +
          (segmentDefs match {
            case None => ""
            case Some(ds) => nl + upListNL(ds)
          }) +
          (firstState match {
            case None => ""
            case Some(fs) => nl + up(fs)
          }) +
          (commonAct match {
            case None => ""
            case Some(ca) => nl + up(ca)
          }) +
          (stateActs match {
            case None => ""
            case Some(as) => nl + upListNL(as)
          }) +
          (segmentActs match {
            case None => ""
            case Some(ss) => nl + upListNL(ss)
          })
      } + {
        dec
        nl + "}"
      }
    }
    case StateDef(states) =>
      "state_name " + up(states, ", ") + ";"
    case SegmentDef(segments) =>
      "segment_name " + up(segments, ", ") + ";"
    case FirstState(name) =>
      "first_state " + up(name) + ";"
    case StateAction(name, act) => {
      "state " + up(name) + " " + up(act)
    }
    // Every field goes through the Option overload, so an absent field leaves its line empty
    // rather than removing it.
    case SegmentAction(name, states, firstState, commonAct, stateActs) => {
      "segment " + up(name) + {
        inc
        "{" + nl + up(states) + nl + up(firstState) + nl + up(commonAct) + nl + up(stateActs)
      } + {
        dec
        nl + "}" + nl
      }
    }
    // An absent body gives "par {" followed directly by a newline and "}".
    case ParBlock(body) => {
      "par {" + {
        inc
        body match {
          case None => ""
          case Some(x) => nl + upListNL(x)
        }
      } + {
        dec
        nl + "}"
      }
    }
    // Adds no newline itself because `AltAnyBody` begins its own output with one.
    case AltBlock(body) => {
      "alt {" + {
        inc
        up(body)
      } + {
        dec
        nl + "}"
      }
    }
    case AnyBlock(body) => {
      "any {" + {
        inc
        up(body)
      } + {
        dec
        nl + "}"
      }
    }
    case IfBlock(cond, act) => {
      "if (" + up(cond) + ") " + up(act)
    }
    // The else action gets one extra space beyond the current indent.
    case AltAnyBody(condActs, elseAct) => {
      nl + upListNL(condActs) +
        (elseAct match {
          case None => ""
          case Some(x) => nl + " " + up(x)
        })
    }
    case ConditionalAction(cond, act) => {
      // The condition is rendered at precedence 0, so it is never wrapped in parentheses, as in
      // "c: act".
      upExpr(cond, 0) + ": " + up(act)
    }
    case ElseAction(act) => {
      "else: " + up(act)
    }
    // `kind` is already a string and is printed verbatim as the keyword.
    case TerminalDef(kind, terms) =>
      kind + " " + up(terms, ", ") + ";"
    case Terminal(name, width) => {
      up(name) + (width match {
        case None => ""
        case Some(ast) => "<" + up(ast) + ">"
      })
    }
    case ElementDef(kind, terms) =>
      kind + " " + up(terms, ", ") + ";"
    case Submodule(name, elements) =>
      up(name) + " " + up(elements, ", ") + ";"
    // A present width is appended in angle brackets, for example "mem m[256]<8>;".
    case MemDecl(name, size, width) =>
      "mem " + up(name) + "[" + up(size) + "]" + {
        width match {
          case None => ""
          case Some(_) => "<" + up(width) + ">"
        }} + ";"
    case Move(lhs, rhs) =>
      up(lhs) + " = " + up(rhs) + ";"
    case DotRef(mod, term) =>
      up(mod) + "." + up(term)
    case WriteToReg(reg, rhs) =>
      up(reg) + " := " + up(rhs) + ";"
    case WriteToMem(mem, addr, rhs) =>
      up(mem) + "[" + up(addr) + "] := " + up(rhs) + ";"
    case Goto(label) =>
      "goto " + up(label) + ";"
    case SegmentCall(id, stateToReturn) =>
      "call " + up(id) + "(" + (stateToReturn match {
        case None => ""
        case Some(_) => up(stateToReturn)
      }) + ");"
    case Return() =>
      "return;"
    case Generate(stage, task, args) =>
      "generate " + up(stage) + "." + up(task) + "(" + (args match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ");"
    case Relay(stage, task, args) =>
      "relay " + up(stage) + "." + up(task) + "(" + (args match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ");"
    case Finish() =>
      "finish;"
    case InvokeStat(ctlTerm, args) =>
      up(ctlTerm) + "(" + (args match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ");"
    // Unlike `InvokeStat`, this has no trailing `;` because it is rendered as an action rather
    // than a statement.
    case InvokeAct(ctlTerm, args) =>
      up(ctlTerm) + "(" + (args match {
        case None => ""
        case Some(x) => up(x, ", ")
      }) + ")"
    case EmptyStat() => 
      ";"
    case Id(id) =>
      id
    // Decimal constants are regenerated from their value, while the hex, octal and binary forms
    // keep their stored text.
    case IntConst(v) => 
      v.toString
    case HexConst(c) => 
      c
    case OctConst(c) => 
      c
    case BinConst(c) => 
      c
    // These send expressions back to `upExpr`, which renders the same four node types itself, so
    // the two methods never bounce between each other indefinitely.
    case Expr(_, _, _) => 
      upExpr(ast, 0)
    case UnaryExpr(_, _) => 
      upExpr(ast, 0)
    case SignExt(_, _) => 
      upExpr(ast, 0)
    case BitExtract(_, _, _) => 
      upExpr(ast, 0)
    case MemRef(mem, addr) =>
      up(mem) + "[" + up(addr) + "]"
    case InvokeRef(iv, term) =>
      up(iv) + "." + up(term)

  }

}
