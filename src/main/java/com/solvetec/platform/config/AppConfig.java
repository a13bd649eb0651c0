/*
 * Locates config/SystemConfig.xml and keeps its contents as flat Properties. The constructor picks
 * a base directory, publishes it as the SystemConfigUtil.PATHDIR system property and loads the
 * file through getProperties, which uses ConfigParser and reparses only when the file's
 * modification time changes. loadFile and getChildElement reparse the same file as a DOM relative
 * to that property, so they depend on the constructor having run. getChildByName, node2Config and
 * node2Configs turn DOM nodes into Config objects built from attributes.
 */
package com.solvetec.platform.config;

import com.solvetec.platform.Config;
import com.solvetec.platform.utils.CalendarUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppConfig {

	private Properties p;

	private String fileName = "config/SystemConfig.xml";

	private String configPath = "";

	/**
	 * Modification time of the last successful parse; the initial 0 makes the first getProperties
	 * call parse.
	 */
	private long lastUpdateTime = 0;
	
	private ConfigParser handler = new ConfigParser();

	/**
	 * The path is PATHDIR plus fileName, so PATHDIR must already end with a separator; external
	 * entity expansion is turned off before parsing.
	 */
	public Document loadFile() throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
		File f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + fileName);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(f);
		return doc;
	}

	/**
	 * Walks a dotted path one segment at a time, matching names case-insensitively and taking the
	 * first match; e.g. "DB.dbMonitor" finds child DB, then its child dbMonitor, and yields null
	 * if either is missing. A leading dot is not split on, because indexOf must be above 0.
	 */
	public Node getChildByName(Node node, String name) {
		if (name.indexOf(".") > 0) {
			String[] names = name.split("\\.", 2);
			Node first = getChildByName(node, names[0]);
			if (first == null) {
				return null;
			}

			return getChildByName(first, names[1]);
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(name)) {
				return child;
			}
		}
		return null;
	}

	public Config node2Config(Node node) {
		Config config = new Config();
		NamedNodeMap attrs = node.getAttributes();
		for (int j = 0; j < attrs.getLength(); j++) {
			Node attr = attrs.item(j);
			config.set(attr.getNodeName(), attr.getNodeValue());
		}
		return config;
	}

	/**
	 * Builds one Config per direct child named subNodeName, ignoring case; a null node gives null,
	 * and no matching children give an empty array.
	 */
	public Config[] node2Configs(Node node, String subNodeName) {
		if (node == null)
			return null;
		NodeList children = node.getChildNodes();
		Vector<Object> configs = new Vector<Object>();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase(subNodeName)) {
				configs.add(node2Config(child));
			}
		}
		return Vector2Array(configs);
	}

	/**
	 * Each element must be a Config, otherwise the cast throws ClassCastException.
	 */
	public Config[] Vector2Array(Vector<?> cfgs) {
		Config[] configs = new Config[cfgs.size()];
		for (int i = 0; i < cfgs.size(); i++) {
			configs[i] = (Config) cfgs.get(i);
		}
		return configs;
	}

	public String getAttr(NamedNodeMap nnm, String name, String defaultV) {
		Node n = nnm.getNamedItem(name);
		if (n == null)
			return defaultV;
		return n.getNodeValue();
	}

	/**
	 * 获取指定Name所有子Element
	 * 
	 * @param Name
	 * @return List<String>
	 */
	public List getChildElement(String Name) {
		List l = new ArrayList();
		try {
			File f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + fileName);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			NodeList nl = doc.getElementsByTagName(Name);

			// Collects element names, not text, of the children of every matching element, in
			// document order with repeats kept; on failure the list holds whatever was gathered so
			// far.
			for (int i = 0; i < nl.getLength(); i++) {
				NodeList nlce = nl.item(i).getChildNodes();
				for (int j = 0; j < nlce.getLength(); j++) {
					if (nlce.item(j).getNodeType() == Node.ELEMENT_NODE)
						l.add(nlce.item(j).getNodeName());
				}
			}
			return l;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * 获取父节点为ParentName的指定Name所有子Element
	 * 
	 * @param ParentName
	 * @param Name
	 * @return List<String>
	 */
	public List getChildElement(String ParentName, String Name) {
		List l = new ArrayList();
		try {
			File f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + fileName);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(f);
			NodeList nl = doc.getElementsByTagName(Name);

			for (int i = 0; i < nl.getLength(); i++) {
				// Parent names are trimmed and then compared case-sensitively.
				if (nl.item(i).getParentNode().getNodeName().trim().equals(ParentName)) {
					NodeList nlce = nl.item(i).getChildNodes();
					for (int j = 0; j < nlce.getLength(); j++) {
						if (nlce.item(j).getNodeType() == Node.ELEMENT_NODE) {
							l.add(nlce.item(j).getNodeName());
						}
					}
				}
			}
			return l;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l;
	}

	public String getConfigPath() {
		return configPath;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * A missing file reports a modification time of 0, which matches the value before any load.
	 */
	public boolean isUpdate() {
		File file = new File(configPath);
		if (lastUpdateTime == file.lastModified()) {
			return false;
		} else {
			return true;
		}
	}

	public AppConfig() {
		String Path = "";
		// The WORK property overrides the code-location lookup; if the chosen directory or the
		// config file under it is missing, the class-loader root from getResourcePath is used
		// instead.
		if (System.getProperty("WORK")==null) {// 获取启动程序时的系统变量设置
			Path = getRealPath();
		} else {
			Path = System.getProperty("WORK") + File.separator;
		}

		File file = new File(Path);

		if (file.exists()) {
			configPath = Path + fileName;
			file = new File(configPath);
			if (file.exists()) {
				System.setProperty(SystemConfigUtil.PATHDIR, Path); // 将配置文件路径设置为系统变量
				p = getProperties();
			} else {
				Path = getResourcePath();
				configPath = Path + fileName;
				System.setProperty(SystemConfigUtil.PATHDIR, Path); // 将配置文件路径设置为系统变量
				p = getProperties();
			}
		} else {
			Path = getResourcePath();
			configPath = Path + fileName;
			System.setProperty(SystemConfigUtil.PATHDIR, Path); // 将配置文件路径设置为系统变量
			p = getProperties();
		}
	}
	/**
	 * Leaves p null and configPath empty, so nothing is loaded and getConfig throws
	 * NullPointerException.
	 */
	protected AppConfig(String[] files){}

	/**
	 * 获取类加载路径
	 * 
	 * @return String 返回类加载路径 例如：tomcat路径
	 */
	public String getResourcePath() {
		// Starts from the class-loader root, whereas getRealPath starts from ConfigParser's
		// package directory; the trimming below is shared.
		URL url = ConfigParser.class.getClassLoader().getResource("");
		if (url == null) {
			url = this.getClass().getResource("");
		}
		String Path = url.getFile();
		try {
			Path = URLDecoder.decode(Path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Cuts at the last bin/, else lib/, else classes/, in that order, keeping the text before
		// it; e.g. "/opt/app/classes/" becomes "/opt/app/".
		if (Path.lastIndexOf("bin/") != -1) {
			Path = Path.substring(0, Path.lastIndexOf("bin/"));
		} else if (Path.lastIndexOf("lib/") != -1) {
			Path = Path.substring(0, Path.lastIndexOf("lib/"));
		} else if(Path.lastIndexOf("classes/") != -1){
			Path = Path.substring(0, Path.lastIndexOf("classes/"));
		}

		if (Path.startsWith("file:")) {
			Path = Path.replaceFirst("file:", "");
		}

		// A slash is appended only when the path contains none at all.
		if (Path.lastIndexOf("/") == -1) {
			Path += "/";
		}
		return Path;
	}

	public String getRealPath() {
		URL url = ConfigParser.class.getResource("");
		if (url == null) {
			url = this.getClass().getResource("");
		}
		String Path = url.getFile();
		try {
			Path = URLDecoder.decode(Path, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (Path.lastIndexOf("bin/") != -1) {
			Path = Path.substring(0, Path.lastIndexOf("bin/"));
		} else if (Path.lastIndexOf("lib/") != -1) {
			Path = Path.substring(0, Path.lastIndexOf("lib/"));
		} else if(Path.lastIndexOf("classes/") != -1){
			Path = Path.substring(0, Path.lastIndexOf("classes/"));
		}

		// For a class inside a jar the URL file looks like "file:/opt/app/lib/a.jar!/...", so
		// after the lib/ cut this strip leaves "/opt/app/".
		if (Path.startsWith("file:")) {
			Path = Path.replaceFirst("file:", "");
		}

		if (Path.lastIndexOf("/") == -1) {
			Path += "/";
		}
		return Path;
	}

	/**
	 * 
	 * @return Properties 返回XML配置文件生成的Properties，配置文件有变动时重新加载。
	 */
	public Properties getProperties() {
		Properties temp = null;
		try {
			// The clone is restored when parsing fails, so a broken edit keeps the previous
			// values.
			if (p != null)
				temp = (Properties) p.clone();
			synchronized (this) {
				File file = new File(configPath);
				// Returns the current p unchanged, which is null before any successful load.
				if (!file.exists()) return p; // 配置文件不存在
				if (lastUpdateTime != file.lastModified()){ // 更新时间
					Thread.sleep(2000);
					System.err.println("["+Thread.currentThread().getName()+"]["+CalendarUtil.getDate_d(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")+"]"+"正在开始加载["+fileName+"]");
					SAXParserFactory sax = SAXParserFactory.newInstance();
					sax.setNamespaceAware(false);
					sax.setValidating(false);
					sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
					sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser parser = sax.newSAXParser();
					handler = new ConfigParser(); // 重复项计数随解析器重置
					try {
						parser.parse(configPath, handler);
						// The previous Properties are replaced, not merged, so keys removed from
						// the file disappear.
						p = handler.getProps();
						// Recorded only after a successful parse, so a failed file is retried on
						// the next call.
						lastUpdateTime = file.lastModified();
						System.err.println("["+Thread.currentThread().getName()+"]["+CalendarUtil.getDate_d(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")+"]"+"结束加载["+fileName+"]");
					} catch (Exception e) {
						e.printStackTrace();
						p = temp;
					}
				}
				notifyAll();
				file=null;
			}
		} catch (SAXException e) {
			p = temp;
			e.printStackTrace();
		} catch (Exception e) {
			p = temp;
			e.printStackTrace();
		}
		
		temp = null;
		return p;
	}

	public String getConfig(String Name) {
		// Keys come from ConfigParser; e.g. the text in <a><b>v</b></a> is stored under "a.b" and
		// "b". A missing key yields null.
		return (String) p.get(Name);
	}
	
	
	/**
	 * Prints what the relative config path resolves to from the current working directory.
	 */
	public static void main(String[] args) throws Exception{
		File f = new File("config/SystemConfig.xml");
		System.err.println(f.getCanonicalPath());
	}
}
