/*
 * Abstract subclass of CollectionEntry that declares no members of its own.
 */
package app.util;

public abstract class BaseCollectionEntry extends CollectionEntry
{
}
