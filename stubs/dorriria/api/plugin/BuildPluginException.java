// Stands in for the dorriria host's build failure.
package dorriria.api.plugin;

public class BuildPluginException extends Exception
{
	public BuildPluginException(String message)
	{
		super(message);
	}

	public BuildPluginException(Throwable cause)
	{
		super(cause);
	}
}
