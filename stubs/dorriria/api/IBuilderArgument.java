// Stands in for the dorriria host's builder argument.
package dorriria.api;

import dorriria.api.log.ILogger;

import java.io.File;

public record IBuilderArgument(ILogger getLogger, IPropertyMap getPropertyMap, File outputDir)
{
	public interface IPropertyMap
	{
		String getString(String key);
	}

	public File getOutputDir(String name)
	{
		return new File(outputDir, name);
	}
}
