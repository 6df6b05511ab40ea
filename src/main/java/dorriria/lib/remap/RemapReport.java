/*
 * Result of a directory remap: sorted old-to-new renames, and unrenamed classes that reference
 * renamed ones.
 */
package dorriria.lib.remap;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class RemapReport
{
	public final Map<String, String> remapped = new TreeMap<>();
	public final Collection<String> shouldHaveBeenMapped = new TreeSet<>();
}
