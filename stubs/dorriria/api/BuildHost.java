// Stands in for the dorriria host: starts RemapBuilder as the host would.
package dorriria.api;

import dorriria.build.java.remap.RemapBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class BuildHost
{
	public static void main(String[] args) throws Exception
	{
		File out = new File(args[0]);
		if(out.exists())
			try(Stream<Path> files = Files.walk(out.toPath()))
			{
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		Map<String, String> props = new HashMap<>();
		for(int i = 1; i < args.length; i++)
		{
			String[] pair = args[i].split("=", 2);
			props.put(pair[0], pair[1]);
		}
		new RemapBuilder().build(new IBuilderArgument(System.out::println, props::get, out));
	}
}
