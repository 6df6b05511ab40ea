// Stands in for the dorriria host's logger.
package dorriria.api.log;

public interface ILogger
{
	void log(String line);
}
