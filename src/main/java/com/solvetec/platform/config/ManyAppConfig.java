/*
 * Loads configuration from several XML files found under a base directory that is kept in a system
 * property, and answers queries about them. The constructor resolves that directory, stores it,
 * and then does a first load into a cached Properties object. getProperties parses every file
 * again with the SAX handler when any file's modification time changes. It keeps the previous copy
 * when nothing changed or a parse fails. loadFile and both getChildElement methods instead parse
 * the files with DOM on every call, and each method defers to the parent class when no file names
 * are set.
 */
package com.solvetec.platform.config;

import com.solvetec.platform.utils.CalendarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ManyAppConfig extends AppConfig {
	/**
	 * Current merged property set; it is replaced only inside getProperties and is read by
	 * getConfig without any check for changed files.
	 */
	private Properties p;
	private String[] fileNames = null;// 缓存的配置文件名称
	/**
	 * Indexed like fileNames and all zeros at first, so the first getProperties call treats every
	 * existing file as changed.
	 */
	private long[] lastUpdateTime = null;// 最后修改时间
	/**
	 * SAX handler of the latest load; getProperties creates a new one on each call, so entries
	 * from an earlier load are not carried into a reload.
	 */
	private ConfigParser handler = null;

	/**
	 * Returns the first file's document as the result, with each later file's root element
	 * appended under the first file's root element. Files are merged in array order.
	 */
	public Document loadFile() throws SAXException, IOException, ParserConfigurationException, FactoryConfigurationError {
		if (fileNames != null && fileNames.length > 0) {
			// Each path is the directory property value concatenated with the name, with no
			// separator added, so the stored directory must end with one; unlike getChildElement,
			// a missing or malformed file here throws to the caller.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(System.getProperty(SystemConfigUtil.PATHDIR) + fileNames[0]));
			Document doctmp = null;
			File f = null;
			DocumentBuilder builder = null;
			DocumentBuilderFactory factory = null;
			for (int i = 1; i < fileNames.length; i++) {
				f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + fileNames[i]);
				factory = DocumentBuilderFactory.newInstance();
				builder = factory.newDocumentBuilder();
				doctmp = builder.parse(f);
				// adoptNode moves the root out of its own document into doc, because appending a
				// node owned by another document directly raises a DOM wrong-document error.
				doc.getDocumentElement().appendChild(doc.adoptNode(doctmp.getDocumentElement()));
			}
			return doc;
		}
		return super.loadFile();
	}

	/**
	 * 取一个同级节点
	 * 
	 * @param Name
	 * @return
	 */
	public List getChildElement(String Name) {
		// Collects the distinct names of element children of every element called Name, across
		// existing files in array order; with a.xml holding <project><name/><db/></project> and
		// b.xml holding <project><name/><url/></project>, the result is [name, db, url].
		if (fileNames != null && fileNames.length > 0) {
			List l = new ArrayList();
			for (int k = 0; k < fileNames.length; k++) {
				String filename = fileNames[k];
				try {
					File f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + filename);
					// Missing files are skipped silently; a file that fails to parse has its stack
					// trace printed and the loop goes on to the next file.
					if (f.exists()) {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(f);
						NodeList nl = doc.getElementsByTagName(Name);

						for (int i = 0; i < nl.getLength(); i++) {
							NodeList nlce = nl.item(i).getChildNodes();
							for (int j = 0; j < nlce.getLength(); j++) {
								if (nlce.item(j).getNodeType() == Node.ELEMENT_NODE && (!l.contains(nlce.item(j).getNodeName()))) {
									l.add(nlce.item(j).getNodeName());
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return l;
		}
		return super.getChildElement(Name);

	}

	/**
	 * 取一个同级节点
	 * 
	 * @param ParentName
	 * @param Name
	 * @return
	 */
	public List getChildElement(String ParentName, String Name) {
		// Works like the one-argument form, but only elements whose direct parent's name, after
		// trimming, equals ParentName contribute their children.
		if (fileNames != null && fileNames.length > 0) {

			List l = new ArrayList();
			for (int k = 0; k < fileNames.length; k++) {
				String filename = fileNames[k];

				try {
					File f = new File(System.getProperty(SystemConfigUtil.PATHDIR) + filename);
					if (f.exists()) {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(f);
						NodeList nl = doc.getElementsByTagName(Name);

						for (int i = 0; i < nl.getLength(); i++) {
							if (nl.item(i).getParentNode().getNodeName().trim().equals(ParentName)) {
								NodeList nlce = nl.item(i).getChildNodes();
								for (int j = 0; j < nlce.getLength(); j++) {
									if (nlce.item(j).getNodeType() == Node.ELEMENT_NODE && (!l.contains(nlce.item(j).getNodeName()))) {
										l.add(nlce.item(j).getNodeName());
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return l;
		}
		return super.getChildElement(ParentName, Name);
	}

	/**
	 * 构造方法
	 * 
	 * @param files
	 *            配置文件名
	 */
	public ManyAppConfig(String[] files) {
		super(files);
		fileNames = files;
		handler = new ConfigParser();
		// One slot per file, so files must not be null here.
		lastUpdateTime = new long[files.length];
		String Path = null;
		// The base directory is the WORK system property plus a separator when that is set,
		// otherwise getRealPath(); if that directory does not exist, getResourcePath() is used
		// instead.
		if (System.getProperty("WORK") == null) {
			Path = this.getRealPath();
		} else {
			Path = System.getProperty("WORK") + File.separator;
		}

		File file = new File(Path);
		if (!file.exists()) {
			Path = this.getResourcePath();
		}

		// Stored under the property name held in SystemConfigUtil.PATHDIR, which every file lookup
		// in this class reads.
		System.setProperty(SystemConfigUtil.PATHDIR, Path);
		// Must come last, because getProperties reads fileNames, lastUpdateTime and the directory
		// property set above.
		p = getProperties();

	}

	/**
	 * 作用:
	 * 
	 * 取对象属性列表 功能: 描述: 参数: 返回:
	 */
	public Properties getProperties() {
		// Example: with two files where only the second was edited since the last load, both are
		// parsed into the new handler and its properties replace p; if either parse fails, p is
		// restored from the backup.
		Properties temp = null;
		if (fileNames != null && fileNames.length > 0) {
			try {
				// Backup copy, restored when nothing changed, a file fails to parse or parsing setup
				// throws.
				if (p != null)
					temp = (Properties) p.clone();
				// The time check and the parsing run under this object's lock, so concurrent
				// callers do not feed one handler at once.
				synchronized (this) {
					String workdir = System.getProperty(SystemConfigUtil.PATHDIR);
					SAXParserFactory sax = SAXParserFactory.newInstance();
					sax.setNamespaceAware(false);
					sax.setValidating(false);
					SAXParser parser = sax.newSAXParser();
					handler = new ConfigParser();
					boolean flag = false;
					boolean failed = false;
					for (int i = 0; i < fileNames.length; i++) {
						File file = new File(workdir + fileNames[i]);
						// Files that do not exist never set the flag.
						flag |= file.exists() && lastUpdateTime[i] != file.lastModified();
					}
					for (int i = 0; i < fileNames.length; i++) {
						String path = workdir + fileNames[i];
						File file = new File(path);

						// When any file's modification time differs from the recorded one, every
						// existing file is parsed again, into the fresh parser above.
						if (flag && file.exists()) {
							System.err.println("[" + Thread.currentThread().getName() + "][" + CalendarUtil.getDate_d(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "]正在开始加载[" + path + "]");
							try {
								parser.parse(path, handler);
								lastUpdateTime[i] = file.lastModified();
								System.err.println("[" + Thread.currentThread().getName() + "][" + CalendarUtil.getDate_d(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "]结束加载[" + path + "]");
							} catch (Exception e) {
								e.printStackTrace();
								failed = true;
							}
							file = null;
						}

					}
					if (flag && !failed) {
						p = handler.getProps();
					} else {
						// Also reached on the first call when no file exists; temp is then null,
						// so p becomes null.
						p = temp;// 使用备份数据
					}
					// Wakes any threads waiting on this object's monitor after every check,
					// whether or not a reload happened.
					notifyAll();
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
		return super.getProperties();
	}

	/**
	 * 作用:
	 * 
	 * 根据他的名取配置项的值 功能: 描述: 参数: 返回:
	 */
	public String getConfig(String Name) {
		if (fileNames != null && fileNames.length > 0) {
			// Returns null for an absent key.
			return (String) p.get(Name);
		}
		return super.getConfig(Name);
	}

	/**
	 * 作用:
	 * 
	 * 取得当前配置文件名称 功能: 描述: 参数: 返回:
	 */
	public String getConfigPath() {
		if (fileNames != null && fileNames.length > 0) {
			StringBuffer strb = new StringBuffer(1024);
			for (int i = 0; i < fileNames.length; i++) {
				// Example: {"config/a.xml", "config/b.xml"} gives "config/a.xml|config/b.xml".
				strb.append(i == 0 ? fileNames[i] : "|" + fileNames[i]);
			}
			return strb.toString();
		}
		return super.getConfigPath();
	}

	public static void main(String args[]) throws Exception {
		String[] files = { "config/SystemConfig.xml", "config/NewFile.xml" };
		SystemConfigUtil.LoadSystemConfig(files);
		System.out.println(SystemConfigUtil.getConfigValue("SystemConfig.project.name"));
	}
}
