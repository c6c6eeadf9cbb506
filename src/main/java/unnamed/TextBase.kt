/*
 * Empty open class with no members, usable only as a base type.
 */
package unnamed

open class TextBase
