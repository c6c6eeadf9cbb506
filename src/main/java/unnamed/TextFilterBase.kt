/*
 * Empty open class with no members; TextFilterLeaf extends it.
 */
package unnamed

open class TextFilterBase
