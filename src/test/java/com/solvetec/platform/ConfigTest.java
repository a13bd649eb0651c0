/*
 * Writes a small SystemConfig.xml into a fresh work directory and checks lookups by dotted path,
 * bare name, repeat index, attribute and id. It also checks raw DOM helpers, reload after the file
 * changes, and failure on a duplicate id. Method names fix the run order, because c_ rewrites the
 * file and d_ switches to another work directory.
 */
package com.solvetec.platform;

import static org.junit.Assert.*;

import com.solvetec.platform.config.AppConfig;
import com.solvetec.platform.config.SystemConfigUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 读取系统配置
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigTest {
	static File config;

	/** 每个结束标签后换行缩进，如同手写的文件 */
	static String xml(String name, String item0, String item1) {
		// Adds a newline and tab after every closing tag, e.g. "</name>" becomes "</name>\n\t", so
		// lookups must ignore the whitespace text between elements.
		return ("<SystemConfig><project><name id=\"n1\">" + name + "</name><item>" + item0 + "</item><item>" + item1
				+ "</item></project><DB type=\"1\"><url>u</url></DB>"
				+ "<list><entry key=\"k1\"/><entry key=\"k2\"/></list></SystemConfig>").replaceAll("(</\\w+>)", "$1\n\t");
	}

	@BeforeClass
	public static void load() throws Exception {
		File dir = TestConfig.work();
		// The file goes to config/SystemConfig.xml inside the work directory, where
		// LoadSystemConfig reads it.
		config = TestConfig.write(dir, "config/SystemConfig.xml", xml("demo", "a", "b"));
		SystemConfigUtil.LoadSystemConfig();
	}

	@Test
	public void a_readsValuesByPathNameRepeatAttributeAndId() throws Exception {
		assertFalse(SystemConfigUtil.isNullConfig());
		assertEquals(config.getPath(), new File(SystemConfigUtil.getConfigPath()).getPath());
		assertEquals("demo", SystemConfigUtil.getConfigValue("SystemConfig.project.name"));
		// A bare element name finds the element without its full path.
		assertEquals("demo", SystemConfigUtil.getConfigValue("name"));
		assertEquals("a", SystemConfigUtil.getConfigValue("SystemConfig.project.item(0)"));
		assertEquals("b", SystemConfigUtil.getConfigValue("item(1)"));
		// An element that holds child elements, not text, gives null, and so does an out-of-range
		// index like url(1).
		assertNull(SystemConfigUtil.getConfigValue("SystemConfig.project"));
		assertNull(SystemConfigUtil.getConfigValue("url(1)"));
		assertEquals("1", SystemConfigUtil.getConfigValue("SystemConfig.DB[type]"));
		assertEquals("1", SystemConfigUtil.getConfigValue("DB[type]"));
		assertEquals("demo", SystemConfigUtil.getConfigValueById("n1"));
		assertEquals("SystemConfig.project.name", SystemConfigUtil.getPathById("n1"));
		// The one-argument form lists child element names in document order, duplicates included.
		// The two-argument form names the parent, then the child, and gives an empty list when
		// they do not match.
		assertEquals(Arrays.asList("name", "item", "item"), SystemConfigUtil.getChildElement("project"));
		assertEquals(Arrays.asList("url"), SystemConfigUtil.getChildElement("SystemConfig", "DB"));
		assertTrue(SystemConfigUtil.getChildElement("list", "DB").isEmpty());
	}

	@Test
	public void b_loadFileGivesNodesAndConfigs() throws Exception {
		Document doc = SystemConfigUtil.loadFile();
		Node root = doc.getDocumentElement();
		// Dotted names are matched without regard to case, e.g. "PROJECT.name", and a missing step
		// gives null.
		assertEquals("demo", SystemConfigUtil.getChildByName(root, "PROJECT.name").getTextContent());
		assertNull(SystemConfigUtil.getChildByName(root, "project.none"));
		Node db = SystemConfigUtil.getChildByName(root, "DB");
		// node2Config turns the element's attributes into a Config whose keys are read without
		// regard to case.
		assertEquals("1", SystemConfigUtil.node2Config(db).gets("TYPE"));
		assertEquals("1", SystemConfigUtil.getAttr(db.getAttributes(), "type", "x"));
		assertEquals("x", SystemConfigUtil.getAttr(db.getAttributes(), "none", "x"));
		// One Config per matching child element, in document order; a null node gives null.
		Config[] entries = SystemConfigUtil.node2Configs(SystemConfigUtil.getChildByName(root, "list"), "entry");
		assertEquals(2, entries.length);
		assertEquals("k2", entries[1].gets("key"));
		assertNull(SystemConfigUtil.node2Configs(null, "entry"));
	}

	@Test
	public void c_reloadsAfterTheFileChanges() throws Exception {
		// config's grandparent is the work directory, so this overwrites the same file.
		TestConfig.write(config.getParentFile().getParentFile(), "config/SystemConfig.xml", xml("demo2", "c", "d"));
		// Moving the timestamp 5 s ahead makes the change visible even within the file system's
		// time resolution. The next getConfigValue reloads without another LoadSystemConfig call.
		config.setLastModified(config.lastModified() + 5000);
		assertEquals("demo2", SystemConfigUtil.getConfigValue("SystemConfig.project.name"));
		assertEquals("c", SystemConfigUtil.getConfigValue("SystemConfig.project.item(0)"));
		assertEquals("d", SystemConfigUtil.getConfigValue("SystemConfig.project.item(1)"));
	}

	@Test
	public void d_duplicateIdFailsTheParse() throws Exception {
		// Giving both DB and Pools the id "x" makes the parse fail, and getProperties returns
		// null.
		TestConfig.work("<DB>", "<DB id=\"x\">", "<Pools>", "<Pools id=\"x\">");
		assertNull(new AppConfig().getProperties());
	}
}
