/*
 * Checks that SystemConfigUtil merges several XML files from a temporary WORK directory into one
 * document and skips a listed file that does not exist. Values are read by dotted path, by bare
 * tag name and by index. The setup writes two files once, and each test loads its own file list
 * before reading, because the utility is used only through static methods. The second test checks
 * that changing one file reloads every file, and that a rewrite which fails to parse keeps the old
 * values. The last test checks the output of two main methods.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.config.ManyAppConfig;
import com.solvetec.platform.config.SystemConfigUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * 多个配置文件合为一个
 */
public class ManyConfigTest {
	/**
	 * Set once in the class setup; the second test writes more files into it.
	 */
	static File dir;

	@BeforeClass
	public static void write() throws Exception {
		// work copies config/SystemConfig.xml into a new temporary directory and sets the WORK
		// property, so the relative paths loaded below are expected to be found there.
		dir = TestConfig.work();
		TestConfig.write(dir, "config/SystemConfig.xml", "<SystemConfig><project><name>one</name></project></SystemConfig>");
		// Adds a second child under project plus a separate extra element, so the merged project
		// holds name from the first file and name1 from this one.
		TestConfig.write(dir, "config/SystemConfig1.xml",
				"<SystemConfig><project><name1>two</name1></project><extra><k>v</k></extra></SystemConfig>");
	}

	@Test
	public void readsSeveralFilesAsOneSkippingAMissingFile() throws Exception {
		// The missing middle entry must be skipped without stopping the files after it.
		SystemConfigUtil.LoadSystemConfig(new String[] { "config/SystemConfig.xml", "config/missing.xml", "config/SystemConfig1.xml" });
		assertEquals("one", SystemConfigUtil.getConfigValue("SystemConfig.project.name"));
		assertEquals("two", SystemConfigUtil.getConfigValue("SystemConfig.project.name1"));
		// A bare tag name finds k under extra without the root or parent in the path.
		assertEquals("v", SystemConfigUtil.getConfigValue("k"));
		// Children are listed in document order across files: name from the first file, then name1
		// from the second.
		assertEquals(Arrays.asList("name", "name1"), SystemConfigUtil.getChildElement("project"));
		assertEquals(Arrays.asList("k"), SystemConfigUtil.getChildElement("SystemConfig", "extra"));
		// All requested paths are joined with '|', including the one that does not exist.
		assertEquals("config/SystemConfig.xml|config/missing.xml|config/SystemConfig1.xml", SystemConfigUtil.getConfigPath());

		SystemConfigUtil.LoadSystemConfig(new String[] { "config/SystemConfig.xml", "config/SystemConfig1.xml" });
		// loadFile returns the merged DOM document, so its root can be walked directly.
		Node root = SystemConfigUtil.loadFile().getDocumentElement();
		// getChildByName accepts a path with or without the root name, as this line and the next
		// show.
		assertEquals("one", SystemConfigUtil.getChildByName(root, "project.name").getTextContent());
		assertEquals("v", SystemConfigUtil.getChildByName(root, "SystemConfig.extra.k").getTextContent());
	}

	@Test
	public void aChangedFileReloadsEveryFileAndAFirstCommentIsSkippedOnMerge() throws Exception {
		// The leading comment comes before the root element, and the merge still has to find the
		// root.
		TestConfig.write(dir, "config/A.xml", "<!-- a --><SystemConfig><project><name>one</name></project></SystemConfig>");
		File extra = TestConfig.write(dir, "config/Extra.xml", "<SystemConfig><tag>x</tag><tag>y</tag></SystemConfig>");
		SystemConfigUtil.LoadSystemConfig(new String[] { "config/A.xml", "config/Extra.xml" });
		Node root = SystemConfigUtil.loadFile().getDocumentElement();
		// With repeated tags, the first one, x, is returned.
		assertEquals("x", SystemConfigUtil.getChildByName(root, "SystemConfig.tag").getTextContent());
		TestConfig.write(dir, "config/Extra.xml", "<SystemConfig><tag>x2</tag><tag>y</tag></SystemConfig>");
		// Moving the timestamp 5 seconds forward makes the rewrite look changed even if both
		// writes fall in the same timestamp tick.
		extra.setLastModified(extra.lastModified() + 5000);
		// (0) and (1) index repeated tags from zero; this read sees the rewritten x2.
		assertEquals("x2", SystemConfigUtil.getConfigValue("tag(0)"));
		assertEquals("y", SystemConfigUtil.getConfigValue("SystemConfig.tag(1)"));
		// A.xml did not change but is still present after the reload.
		assertEquals("one", SystemConfigUtil.getConfigValue("SystemConfig.project.name"));
		// 改后解析失败（重复 id）时保留原有的值
		TestConfig.write(dir, "config/Extra.xml", "<SystemConfig><a id=\"1\">a</a><b id=\"1\">b</b><tag>x3</tag></SystemConfig>");
		// Marks the unparsable rewrite as changed so the next read tries to reload it.
		extra.setLastModified(extra.lastModified() + 5000);
		assertEquals("x2", SystemConfigUtil.getConfigValue("tag(0)"));
	}

	@Test
	public void mainsPrintTheProjectName() throws Exception {
		// 先装入另一个文件：main 须自己装入它列出的文件
		SystemConfigUtil.LoadSystemConfig(new String[] { "config/SystemConfig1.xml" });
		// Runnable.run cannot throw checked exceptions, so they are wrapped.
		String out = TestConfig.capture(false, new Runnable() {
			public void run() {
				try {
					ManyAppConfig.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// project.name is one, although the file loaded last has no name element.
		assertTrue(out, out.startsWith("one"));
		String err = TestConfig.capture(true, new Runnable() {
			public void run() {
				SystemConfigUtil.main(new String[0]);
			}
		});
		// SystemConfigUtil.main writes its lines to System.err, not System.out.
		assertTrue(err, err.contains("one\ntwo\n2\n"));
	}
}
