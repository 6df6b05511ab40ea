/*
 * After the Java compile, moves the compiled classes aside and rewrites them back into the output
 * directory so that classes named in the JSON "map" property change package, with references to
 * them rewritten too. CompleteRemap turns the property into one shared internal-name map, which
 * the anonymous ASM Remapper reads for each name RemappingUtil passes it. The build fails if the
 * report lists classes whose references changed but which were not remapped. Otherwise it writes a
 * remap.json into each target package.
 */
package dorriria.build.java.remap;

import dorriria.api.IBuilderArgument;
import dorriria.api.log.ILogger;
import dorriria.api.plugin.BuildPluginException;
import dorriria.build.java.compile.JavaBuilder;
import dorriria.lib.remap.RemapReport;
import dorriria.lib.remap.RemappingUtil;
import dorriria.util.FileUtil;
import dorriria.util.JSONUtil;
import dorriria.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.objectweb.asm.commons.Remapper;

public class RemapBuilder extends JavaBuilder
{
	private static class CompleteRemap
	{
		/**
		 * Slash-separated internal names, e.g. "a/b/Foo" -> "c/d/Foo"; every PackageRemap.add
		 * writes into this one map.
		 */
		final Map<String, String> map = new TreeMap<>();
		List<PackageRemap> packages = new LinkedList<>();

		CompleteRemap(String mapProp, File targetClasses)
		{
			List<Map> list = JSONUtil.readList(mapProp);
			for(Map info : list)
			{
				// Dots become slashes to match the internal names ASM uses, so "a.b" becomes
				// "a/b".
				String packageBefore = ((String)info.get("package-before")).replace('.', '/');
				String packageAfter = ((String)info.get("package-after")).replace('.', '/');
				PackageRemap pr = new PackageRemap(packageBefore, packageAfter);

				if(info.containsKey("classes"))
				{
					List<String> classes = (List)info.get("classes");
					for(String className : classes)
					{
						pr.add(className);
					}
				}
				else
				{
					// no explicit class list: take every compiled class in the package
					File packageDir = new File(targetClasses, packageBefore);
					String[] classFiles = packageDir.list(new FilenameFilter()
					{
						public boolean accept(File dir, String name)
						{
							return name.endsWith(".class");
						}
					});
					for(String fileName : classFiles)
					{
						String className = FileUtil.removeSuffix(fileName);
						pr.add(className);
					}
				}
				packages.add(pr);
			}

		}

		class PackageRemap
		{
			final String packageBefore;
			final String packageAfter;
			/**
			 * A TreeSet keeps the names sorted and free of duplicates for remap.json.
			 */
			final Collection<String> classes = new TreeSet<>();

			PackageRemap(String packageBefore, String packageAfter)
			{
				this.packageBefore = packageBefore;
				this.packageAfter = packageAfter;
			}

			public void add(String className)
			{
				String classBefore = packageBefore + "/" + className;
				String classAfter = packageAfter + "/" + className;
				// Adding the same class twice, or from two entries, keeps only the last target.
				map.put(classBefore, classAfter);
				classes.add(className);
			}
		}
	}

	private String generateMappingInfo(CompleteRemap.PackageRemap pr, File targetClasses) throws IOException
	{
		// Written under the new package name, next to the remapped classes, and records where they
		// came from.
		String path = pr.packageAfter + "/remap.json";
		File file = new File(targetClasses, path);
		FileWriter writer = new FileWriter(file);

		Map json = new LinkedHashMap();
		json.put("package-before", pr.packageBefore);
		json.put("classes", pr.classes);

		JSONUtil.writeObject(writer, json);
		writer.close();
		return path;
	}

	public void build(IBuilderArgument arg) throws BuildPluginException
	{
		super.build(arg);
		final ILogger logger = arg.getLogger();
		final String mapProp = arg.getPropertyMap().getString("map");
		// Without a "map" property the build stays a plain Java compile.
		if(mapProp == null)
			return;
		final File targetClasses = arg.getOutputDir("java.classes");
		final CompleteRemap remap = new CompleteRemap(mapProp, targetClasses);
		final Remapper remapper = new Remapper()
		{
			public String map(String className)
			{
				// Names absent from the map pass through unchanged, so only listed classes move.
				String mapped = remap.map.get(className);
				if(mapped == null)
					return className;
				return mapped;
			}
		};
		// the original classes are moved aside and remapped back into the output directory
		File unmappedClasses = new File(targetClasses.getParentFile(), targetClasses.getName() + "-unmapped");
		try
		{
			// The move must come first, since remapDir reads from the moved copy and writes into
			// the now-empty output directory.
			FileUtil.moveDir(targetClasses, unmappedClasses);
			logger.log("remapping: ");
			RemapReport report = RemappingUtil.remapDir(remapper, unmappedClasses, targetClasses);
			for(String from : report.remapped.keySet())
			{
				String to = report.remapped.get(from);
				logger.log("    " + from);
				logger.log(" -> " + to);
			}

			if(report.shouldHaveBeenMapped.size() > 0)
			{
				// The build fails here before any remap.json is written.
				throw new BuildPluginException("Classes have changed references but not remapped:" + StringUtil.prefix("\n    ", report.shouldHaveBeenMapped));
			}

			logger.log("remapping info: ");
			for(CompleteRemap.PackageRemap pr : remap.packages)
			{
				// Runs after remapping, so each file lands in the package directory the remapped
				// classes now occupy.
				String path = generateMappingInfo(pr, targetClasses);
				logger.log("    " + path);
			}
		}
		catch(IOException e)
		{
			throw new BuildPluginException(e);
		}
	}

}
