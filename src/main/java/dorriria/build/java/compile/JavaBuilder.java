/*
 * Compiles every .java file found under the directory named by the "src" property into the
 * "java.classes" output directory with the JDK's in-process compiler. An unreadable source tree or
 * a nonzero compiler exit becomes a BuildPluginException.
 */
package dorriria.build.java.compile;

import dorriria.api.IBuilderArgument;
import dorriria.api.plugin.BuildPluginException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

public class JavaBuilder
{
	public void build(IBuilderArgument arg) throws BuildPluginException
	{
		String[] args;
		try(Stream<Path> files = Files.walk(Path.of(arg.getPropertyMap().getString("src"))))
		{
			args = Stream.concat(Stream.of("-d", arg.getOutputDir("java.classes").getPath()), files.map(Path::toString).filter(name -> name.endsWith(".java"))).toArray(String[]::new);
		}
		catch(IOException e)
		{
			throw new BuildPluginException(e);
		}
		// Null streams make the compiler use System.in, out and err, so diagnostics go to the
		// console.
		if(ToolProvider.getSystemJavaCompiler().run(null, null, null, args) != 0)
			throw new BuildPluginException("Compilation failed");
	}
}
