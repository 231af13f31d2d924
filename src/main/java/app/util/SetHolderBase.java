/*
 * Package-private abstract base class with no members, extended by Sets.
 */
package app.util;

abstract class SetHolderBase
{
}
