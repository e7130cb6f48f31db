/*
 * Result subclass whose constructor passes five zeros and two nulls to the Result constructor.
 */
package util.crypto7;

public class NullResult extends Result
{protected NullResult()
{super(0,0,0,0,0,null,null);
}
}
