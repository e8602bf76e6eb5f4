/*
 * A Vector subclass with only an empty constructor and no behaviour of its own.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList
				extends Vector
{

				public ObjectList()
				{
				}

}
