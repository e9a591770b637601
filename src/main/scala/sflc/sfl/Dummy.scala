/*
 * Declares Dummy in package sflc.sfl, a class with no members or behaviour.
 */
package sflc.sfl

class Dummy {

}
