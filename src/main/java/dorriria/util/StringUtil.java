/*
 * Puts the prefix before each item and joins them with no separator, so "-" with [a, b] gives
 * "-a-b".
 */
package dorriria.util;

import java.util.Collection;
import java.util.stream.Collectors;

public class StringUtil
{
	public static String prefix(String prefix, Collection<String> items)
	{
		return items.stream().map(prefix::concat).collect(Collectors.joining());
	}
}
