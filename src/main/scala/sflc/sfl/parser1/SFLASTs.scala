/*
 * Declares the SFL syntax tree: one abstract node type and case classes for modules, stages,
 * actions, declarations, statements and expressions, which the example and tests build by hand and
 * SFLUnparser turns back into SFL text. Every child slot is typed as plain AST, so which node fits
 * where is settled by how the unparser reads it, not by the types. Sections and lists that an SFL
 * construct may leave out are Options, and the unparser prints nothing for a section that is None.
 */
package sflc.sfl.parser1

/** Nodes of the SFL syntax tree, as SFLUnparser prints them back to SFL text. */
object SFLASTs {
    abstract class AST

    /* modules and circuits */
    case class ModuleDecl (name: AST, extTermDefs: Option[List[AST]], params: Option[List[AST]])    extends AST
    /**
     * Printed as module, the name and the body in braces, whereas a ModuleDecl is printed after
     * the word declare, with its params lines after its terminal lines.
     */
    case class ModuleDef (name: AST, body: AST)                                                     extends AST
    case class CircuitDef (name: AST, body: AST)                                                    extends AST
    /**
     * The sections print in field order, each left out when None. In the tests, registers and
     * memories come first, then instruct lines, then stages.
     */
    case class MCBody (mDecls: Option[List[AST]], extTermElemDefs: Option[List[AST]], ctlTermParamDefs: Option[List[AST]],
                       stageTaskParamDefs: Option[List[AST]], commonActDef: Option[AST], actDefs: Option[List[AST]],
                       stageOpDefs: Option[List[AST]])                                              extends AST

    /* stages, tasks, states and segments */
    case class StageDef (name: AST, taskDef: AST)                                                   extends AST
    case class TaskDef (name: AST, params: Option[List[AST]])                                       extends AST
    /**
     * Ties a control terminal to an action: Instruct(go, None, Generate(st, t, Some(List(r))))
     * prints as instruct go generate st.t(r);
     */
    case class Instruct (term: AST, mod: Option[AST], act: AST)                                     extends AST
    case class InstrArg (name: AST, params: Option[List[AST]])                                      extends AST
    /**
     * Printed as stage, its name and a braced block holding the state names, the first state and
     * then each state action in list order.
     */
    case class Stage (name: AST, stateDefs: Option[List[AST]], segmentDefs: Option[List[AST]], firstState: Option[AST],
                      commonAct: Option[AST], stateActs: Option[List[AST]], segmentActs: Option[List[AST]]) extends AST
    /**
     * Printed as state_name followed by the states joined with commas, as in state_name s0, s1;
     */
    case class StateDef (states: List[AST])                                                         extends AST
    case class SegmentDef (segments: List[AST])                                                     extends AST
    /**
     * Printed as first_state and the name, ending in a semicolon.
     */
    case class FirstState (name: AST)                                                               extends AST
    /**
     * Printed as state, the name and then the action block, such as par { ... } or any { ... }.
     */
    case class StateAction (name: AST, act: AST)                                                    extends AST
    case class SegmentAction (name: AST, states: Option[List[AST]], firstState: Option[AST], commonAct: Option[AST],
                              stateActs: Option[List[AST]])                                         extends AST

    /* actions */
    case class ParBlock (body: Option[List[AST]])                                                   extends AST
    /**
     * AltBlock and AnyBlock both hold an AltAnyBody; they print as alt { ... } and any { ... }
     * around its conditional actions.
     */
    case class AltBlock (body: AST)                                                                 extends AST
    case class AnyBlock (body: AST)                                                                 extends AST
    /**
     * Printed as if (cond) act, for example if (x) goto s0 inside a conditional action.
     */
    case class IfBlock (cond: AST, act: AST)                                                        extends AST
    /**
     * Each conditional action prints as cond: act; the optional else action comes last as else:
     * act.
     */
    case class AltAnyBody (condActs: List[AST], elseAct: Option[AST])                               extends AST
    case class ConditionalAction (cond: AST, act: AST)                                              extends AST
    case class ElseAction (act: AST)                                                                extends AST

    /* declarations */
    case class TerminalDef (kind: String, terms: List[AST])                                         extends AST
    /**
     * A width of None prints the bare name, as with instrin add. Some(IntConst(8)) prints a<8>.
     */
    case class Terminal (name: AST, width: Option[AST])                                             extends AST
    case class ElementDef (kind: String, terms: List[AST])                                          extends AST
    case class Submodule (name: AST, elements: List[AST])                                           extends AST
    /**
     * The size goes in brackets and the width in angle brackets: MemDecl(mem, 4, Some(4)) prints
     * mem mem[4]<4>.
     */
    case class MemDecl (name: AST, size: AST, width: Option[AST])                                   extends AST

    /* statements */
    case class Move (lhs: AST, rhs: AST)                                                            extends AST
    case class DotRef (mod: AST, term: AST)                                                         extends AST
    /**
     * Printed as reg := rhs; and WriteToMem as mem[addr] := rhs;
     */
    case class WriteToReg (reg: AST, rhs: AST)                                                      extends AST
    case class WriteToMem (mem: AST, addr: AST, rhs: AST)                                           extends AST
    case class Goto (label: AST)                                                                    extends AST
    case class SegmentCall (id: AST, stateToReturn: Option[AST])                                    extends AST
    case class Return ()                                                                            extends AST
    case class Generate (stage: AST, task: AST, args: Option[List[AST]])                            extends AST
    case class Relay (stage: AST, task: AST, args: Option[List[AST]])                               extends AST
    case class Finish ()                                                                            extends AST
    case class InvokeStat (ctlTerm: AST, args: Option[List[AST]])                                   extends AST
    case class InvokeAct (ctlTerm: AST, args: Option[List[AST]])                                    extends AST
    case class EmptyStat ()                                                                         extends AST

    /* expressions */
    case class Id (id: String)                                                                      extends AST
    case class IntConst (v: Int)                                                                    extends AST
    case class HexConst (c: String)                                                                 extends AST
    case class OctConst (c: String)                                                                 extends AST
    case class BinConst (c: String)                                                                 extends AST
    /**
     * A binary operator. The unparser adds parentheses only where precedence needs them, so
     * Expr(|, Expr(+, a, b), c) gives a + b | c, but Expr(+, a, Expr(|, b, c)) gives a + (b | c).
     */
    case class Expr (op: String, left: AST, right: AST)                                             extends AST
    /**
     * The operand follows the operator directly, in parentheses when it is compound: ^(a & b).
     */
    case class UnaryExpr (op: String, expr: AST)                                                    extends AST
    /**
     * The width is printed first: SignExt(b, 4) prints 4 # b. A compound operand, even another
     * sign extension, is put in parentheses.
     */
    case class SignExt (expr: AST, width: AST)                                                      extends AST
    /**
     * With lsbPos None only the msb is printed, as c<7>. A compound expression is wrapped first,
     * as (a + b)<3:0>.
     */
    case class BitExtract (expr: AST, msbPos: AST, lsbPos: Option[AST])                             extends AST
    case class MemRef (mem: AST, addr: AST)                                                         extends AST
    case class InvokeRef (iv: AST, term: AST)                                                       extends AST
}
