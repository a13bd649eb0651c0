/*
 * Static access point to one shared configuration object; a LoadSystemConfig call must come first,
 * after which each query forwards to that object. Value lookups call getProperties each time, so
 * when several files are used, edited files are picked up on the next lookup.
 */
package com.solvetec.platform.config;

import com.solvetec.platform.Config;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 从配置文件中获取各参数的值(系统参数配置在config/SystemConfig.xml文件中，没有单独配置的文件可以配置在这个配置文件中)
 * 
 */
public class SystemConfigUtil {
	/**
	 * Stays null until a LoadSystemConfig call; until then the forwarding methods below throw
	 * NullPointerException.
	 */
	protected static AppConfig config = null;
	/**
	 * Name of the system property that holds the base directory, not the directory itself;
	 * ManyAppConfig writes and reads the directory under this name.
	 */
	public static String PATHDIR = "WORKDIR";

	/**
	 * Creates the single-file config only once; later calls keep the existing one.
	 */
	public static void LoadSystemConfig() {
		if (config == null) {
			config = new AppConfig();
		}

	}
	public static void LoadSystemConfig(String workdir) {
		if (config == null) {
			// Replaces the property name used for the base directory, and only when no config
			// exists yet; otherwise workdir is ignored.
			PATHDIR = workdir;
			config = new AppConfig();
		}

	}

	public static void LoadSystemConfig(String[] files) {
		// Always builds a new multi-file config, replacing any existing one.
		config = new ManyAppConfig(files);
	}

	/**
	 * 作用:
	 * 
	 * 根据配置项名称，取配项的值 功能: 描述: 参数: 返回:
	 */
	public static String getConfigValue(String key) {
		return config.getProperties().getProperty(key);
	}

	/**
	 * 作用:
	 * 
	 * 根据配置项中id，取配项的值 功能: 描述: 参数: id 返回:
	 */
	public static String getConfigValueById(String id) {
		// For id "7" the key looked up is "id=7".
		return config.getProperties().getProperty("id=" + id);
	}

	/**
	 * 作用:
	 * 
	 * 根据配置项中id，取子根点Path的值 功能: 描述: 参数: id 返回:
	 */
	public static String getPathById(String id) {
		// No separator is added, so id "7" looks up "Path7".
		return config.getProperties().getProperty("Path" + id);
	}

	/**
	 * 作用:
	 * 
	 * 取一个同级节点 功能: 描述: 参数: Name 返回:
	 */
	public static List getChildElement(String name) {
		return config.getChildElement(name);
	}

	/**
	 * 作用:
	 * 
	 * 取一个同级节点 功能: 描述: 参数: Name 返回:
	 */
	public static List getChildElement(String ParentName, String name) {
		return config.getChildElement(ParentName, name);
	}

	/**
	 * 作用:
	 * 
	 * 装载配置文件 功能: 描述: 参数: 返回: Document
	 * 
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public static Document loadFile() throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
		return config.loadFile();
	}


	public static Node getChildByName(Node node, String name) {
		return config.getChildByName(node, name);
	}

	public static Config node2Config(Node node) {
		return config.node2Config(node);

	}

	public static Config[] node2Configs(Node node, String subNodeName) {

		return config.node2Configs(node, subNodeName);
	}

	public static Config[] Vector2Array(Vector cfgs) {
		return config.Vector2Array(cfgs);
	}

	public static String getAttr(NamedNodeMap nnm, String name, String defaultV) {
		return config.getAttr(nnm, name, defaultV);
	}

	/**
	 * 作用:
	 * 
	 * 取得当前配置文件名称 功能: 描述: 参数: 返回:
	 */
	public static String getConfigPath() {
		return config.getConfigPath();
	}

	public static boolean isNullConfig() {
		// Calling getProperties here can itself trigger a reload when several files are
		// configured.
		if (config == null || config.getProperties() == null) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String args[]) {
		String[] files = { "config/SystemConfig.xml", "config/SystemConfig1.xml" };
		LoadSystemConfig(files);
		System.err.println(getConfigValue("SystemConfig.project.name"));
		System.err.println(getConfigValue("SystemConfig.project.name1"));
		System.err.println(getChildElement("project").size());
	}
}
