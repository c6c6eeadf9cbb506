/*
 * Open subclass of TextFilterBase that adds no members of its own.
 */
package unnamed

open class TextFilterLeaf: TextFilterBase()
