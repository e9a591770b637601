/*
 * Keeps the parser's symbol table, which maps each name to one kind of symbol: module, circuit,
 * bit, instance, register, net, memory or stage. Each SymbolTable holds one mutable map that
 * callers fill with reg and then query through typed getters. Each getter pattern-matches the
 * stored entry and gives a fallback (0, null or STNetDirUnknown) instead of throwing when the name
 * is missing or of another kind, and some getters print a message first. Port direction strings
 * are turned into STNetDir values by buildSTNetDir.
 */
package sflc.sfl.parser1

import scala.collection.mutable.Map

object SymbolTables {
    case class MPort (dir: String, name: String, width: Int)
    case class MArgs (instr: String, args: List[String])

    /** Types for STReg */
    abstract class STRegType
    case object STRegWS extends STRegType
    case object STRegWR extends STRegType
    case object STReg extends STRegType         // also returned by getRegType for unregistered names

    /** Types for ST Net */
    abstract class STNetDir
    case object STNetDirInput 	extends STNetDir
    case object STNetDirOutput 	extends STNetDir
    case object STNetDirInout 	extends STNetDir
    case object STNetDirNoIO 	extends STNetDir
    case object STNetDirUnknown extends STNetDir
 
    /**
     * Only the exact lowercase keywords match, and any other string prints a warning and gives
     * STNetDirUnknown, so this function never yields STNetDirNoIO.
     */
    def buildSTNetDir (dir: String): STNetDir = {
        dir match {
        case "input"  => STNetDirInput
        case "output" => STNetDirOutput
        case "inout"  => STNetDirInout
        case _ => { println(s"*** sflc.sfl.parser1.SymbolTables.buildSTNetDir: dir=$dir: unknown direction of port"); STNetDirUnknown }
        }
    }

    /** Types for Symbol Table */
    abstract class SymbolType
    case class  STModule        (name: String, ports: List[MPort], instrs: List[MArgs])  extends SymbolType
    case class  STCircuit()                                                             extends SymbolType
    case class  STBit		    (width: Int)				                            extends SymbolType
    case class  STInstance		(name: String, module: STModule)		                extends SymbolType
    case class  STReg           (name: String, width: Int, ty: STRegType)               extends SymbolType
    case class  STNet (name: String, width: Int, dir: STNetDir)                         extends SymbolType
    case class  STMem		    (name: String, width: Int, size: Int)	                extends SymbolType
    case class  STStage		    (name: String)			                                extends SymbolType

    class SymbolTable {
        /**
         * Every kind of symbol shares this single namespace keyed by the bare name.
         */
        val sTable = Map[String, SymbolType]()

        /**
         * Registering a name that is already present replaces the old entry without any warning.
         */
        def reg (name: String, sType: SymbolType) = { sTable (name) = sType }
        def lookup (name: String) = { if (sTable.contains (name)) Some (sTable (name)) else None }

        def getRegType (name: String) = {
            lookup (name) match {
            case Some (STReg (name, width, ty)) => ty
            case _                              => { println (s"*** Error: getRegType: $name not registered"); STReg }
            }
        }
        
        /**
         * Gives null rather than None when the name is absent or bound to something other than a
         * module, so callers must check before use.
         */
        def getSTModule (name: String) = {
            lookup (name) match {
            case Some (m: STModule)                     => m
            case _                                      => null
            }
        }

        def getPortWidth (name: String, portname: String) = {
            // width of the last port called portname, 1 if there is none
            def portWidth (ports: List[MPort]) =
                // For example, ports a:8, b:4 and a:16 with portname a fold 1 to 8, then 8, then
                // 16, giving 16, while portname c stays at 1.
                ports.foldLeft (1) { (res, p) =>
                    p match {
                    case MPort (_, n, w) => if (portname == n) w else res
                    case _               => res
                    }
                }

            lookup (name) match {
            case Some (STModule (name, ports, instrs))      => portWidth (ports)
            // An instance reports the port widths of the module it was built from.
            case Some (STInstance (name, STModule (n, ports, instrs))) => portWidth (ports)
            // A name that is neither a module nor an instance gives 0 after printing, which
            // differs from the 1 returned for a missing port.
            case _    => { println (s"*** sfl.SymbolTable: getWidth: name=$name, portname=$portname: ${lookup (name)}"); 0 }
            }
        }
        
        /**
         * Only registers, nets and memories give a width, and any other entry or unknown name
         * gives 0.
         */
        def getWidth (name: String) = {
            lookup (name) match {
            case Some (STReg (name, width, ty))         => width
            case Some (STNet (name, width, dir))        => width
            case Some (STMem (name, width, size))       => width
            case x    => 0
            }
        }

        def getDir (name: String) = {
            lookup (name) match {
            case Some (STNet (name, width, dir))    => dir
            case _                                  => STNetDirUnknown
            }
        }

        def getMemSize (name: String) = {
            lookup (name) match {
            // A name that is not a memory gives a size of 0.
            case Some (STMem (name, width, size))   => size
            case _                                  => 0
            }
        }
    }
}
