package calrira.function;

import java.util.Vector;

/**
 * The methods of an object, as methods[obj] lists them.
 */
public class MethodList extends Vector<ObjectMethod>
{
}
