/*
 * Runs the remap builder end to end through BuildHost on two generated sources in a temporary
 * folder. It then checks the output class tree and the written remap.json, and that moved classes
 * still reference each other.
 */
package dorriria.build.java.remap;

import static org.junit.Assert.*;

import dorriria.api.BuildHost;
import dorriria.api.plugin.BuildPluginException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemapBuilderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String[] args(String map) throws Exception
	{
		// Word 3 of each source is its public class, Foo or Baz, so the file is named after it;
		// "package " completes the declaration.
		for(String source : new String[] {"a; public class Foo { public static Object run() { return new Bar(); } } class Bar { }", "x; public class Baz { class In { } }"})
			Files.writeString(tmp.newFile(source.split(" ")[3] + ".java").toPath(), "package " + source);
		// The first entry is the output directory, the rest are key=value properties.
		return new String[] {tmp.getRoot() + "/out", "src=" + tmp.getRoot(), "map=" + map};
	}

	@Test
	public void movesClassesAndRewritesReferences() throws Exception
	{
		String[] args = args("[{'package-before':'a','package-after':'b.c','classes':['Foo','Bar']},{'package-before':'x','package-after':'y'}]");
		BuildHost.main(args);
		// The second run rebuilds over the output left by the first and must give the same result.
		BuildHost.main(args);
		File classes = new File(args[0], "java.classes");
		// Classes are listed sorted, Bar before Foo, although the map names Foo first.
		assertEquals("{\"package-before\":\"a\",\"classes\":[\"Bar\",\"Foo\"]}", Files.readString(new File(classes, "b/c/remap.json").toPath()));
		assertTrue(new File(classes, "y/Baz$In.class").exists());
		assertEquals("b.c.Bar", new URLClassLoader(new URL[] {classes.toURI().toURL()}).loadClass("b.c.Foo").getMethod("run").invoke(null).getClass().getName());
	}

	@Test
	public void failsWhenAStayingClassRefersToAMovedOne() throws Exception
	{
		String[] args = args("[{'package-before':'a','package-after':'b','classes':['Bar']}]");
		// Without the map property, the classes keep package a.
		BuildHost.main(new String[] {args[0], args[1]});
		assertTrue(new File(args[0], "java.classes/a/Bar.class").exists());
		Exception e = assertThrows(BuildPluginException.class, () -> BuildHost.main(args));
		// Foo stays in a but creates a Bar, so it is the class named as one that should have
		// moved.
		assertTrue(e.getMessage().endsWith(":\n    a/Foo"));
	}
}
