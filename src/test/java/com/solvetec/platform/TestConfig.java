/*
 * Helpers shared by the tests. work makes a temporary directory holding an edited copy of
 * config/SystemConfig.xml and points the WORK property at it. write creates a file and its parent
 * directories in UTF-8, and capture swaps System.out or System.err around a Runnable.
 */
package com.solvetec.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 测试辅助：在临时 WORK 目录下写配置文件，捕获标准输出
 */
public class TestConfig {

	/**
	 * 复制 config/SystemConfig.xml 到新的临时 WORK 目录，依次做 (原文, 替换) 替换，并设置 -DWORK
	 */
	public static File work(String... replace) throws Exception {
		// Read relative to the process's working directory, so tests must run from the project
		// root.
		String xml = new String(Files.readAllBytes(Paths.get("config/SystemConfig.xml")), "UTF-8");
		// Arguments are (find, replace) pairs applied in order; an odd count throws
		// ArrayIndexOutOfBoundsException on the last element.
		for (int i = 0; i < replace.length; i += 2) {
			// String.replace replaces every literal occurrence, with no regex.
			xml = xml.replace(replace[i], replace[i + 1]);
		}
		File dir = Files.createTempDirectory("work").toFile();
		write(dir, "config/SystemConfig.xml", xml);
		// The property is global, so the most recent call decides which directory later loads use.
		System.setProperty("WORK", dir.getPath());
		return dir;
	}

	public static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		// Creates missing folders for nested names such as config/x.xml; Files.write replaces any
		// existing content.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * 运行 r 期间捕获 System.out（err 为 true 时捕获 System.err），返回捕获的文本
	 */
	public static String capture(boolean err, Runnable r) {
		PrintStream old = err ? System.err : System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush sends printed lines straight into buf.
		PrintStream ps = new PrintStream(buf, true);
		if (err) System.setErr(ps); else System.setOut(ps);
		try {
			r.run();
		} finally {
			// Restored in finally, so a throwing Runnable does not leave later tests writing into
			// buf.
			if (err) System.setErr(old); else System.setOut(old);
		}
		// Decoded with the platform default charset.
		return buf.toString();
	}
}
