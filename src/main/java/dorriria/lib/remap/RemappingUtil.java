/*
 * Rewrites every .class file under a directory through an ASM Remapper. Each rewritten class is
 * written to the output directory at its mapped internal name. A RemapReport records which classes
 * were renamed and which kept their name while referring to a renamed one.
 */
package dorriria.lib.remap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class RemappingUtil
{
	public static RemapReport remapDir(Remapper remapper, File inDir, File outDir) throws IOException
	{
		RemapReport report = new RemapReport();
		try(Stream<Path> files = Files.walk(inDir.toPath()))
		{
			for(Path classFile : (Iterable<Path>)files.filter(file -> file.toString().endsWith(".class"))::iterator)
			{
				ClassReader reader = new ClassReader(Files.readAllBytes(classFile));
				ClassWriter writer = new ClassWriter(0);
				// One-element array so the anonymous remapper can set it; it turns true once any
				// name this class uses maps to something different.
				boolean[] refersToRenamed = {false};
				reader.accept(new ClassRemapper(writer, new Remapper()
				{
					public String map(String name)
					{
						String mapped = remapper.map(name);
						refersToRenamed[0] |= !mapped.equals(name);
						return mapped;
					}
				}), 0);
				String name = reader.getClassName();
				String mapped = remapper.map(name);
				// A renamed class always trips the flag through its own name, so the rename check
				// must come first.
				if(!mapped.equals(name))
					report.remapped.put(name, mapped);
				else if(refersToRenamed[0])
					report.shouldHaveBeenMapped.add(name);
				// Mapped is an internal name with slashes, so b/c/Foo lands at
				// outDir/b/c/Foo.class whatever its input path was.
				File out = new File(outDir, mapped + ".class");
				out.getParentFile().mkdirs();
				Files.write(out.toPath(), writer.toByteArray());
			}
		}
		return report;
	}
}
