/*
 * Abstract subclass of DataRecord that declares no members of its own.
 */
package app.util;

public abstract class AbstractRecord extends DataRecord
{
}
