/*
 * Strips a file name's last extension and moves a directory in one Files.move call.
 */
package dorriria.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil
{
	public static String removeSuffix(String fileName)
	{
		return fileName.substring(0, fileName.lastIndexOf('.'));
	}

	public static void moveDir(File from, File to) throws IOException
	{
		Files.move(from.toPath(), to.toPath());
	}
}
