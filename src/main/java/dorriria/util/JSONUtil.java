/*
 * Parses a JSON array into untyped maps, and writes a map as JSON to a writer, via Gson.
 */
package dorriria.util;

import com.google.gson.Gson;

import java.io.Writer;
import java.util.List;
import java.util.Map;

public class JSONUtil
{
	public static List<Map> readList(String json)
	{
		return new Gson().fromJson(json, List.class);
	}

	public static void writeObject(Writer writer, Map object)
	{
		new Gson().toJson(object, writer);
	}
}
