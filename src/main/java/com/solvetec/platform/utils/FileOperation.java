/*
 * Recursive file helpers: copy a file or a directory tree, delete a tree, and measure a tree's
 * size as a rounded KB or MB string. copyFile walks directories by calling itself on each entry
 * and leaves the byte copy of each plain file to _copyFile. deleteFile and getFileSize likewise
 * recurse into subdirectories.
 */
package com.solvetec.platform.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileOperation {
	String separator  = File.separator;
	
	/** 从源路径将文件拷贝至目标路径 
	 * @throws Exception */
	public void copyFile(File srcFile,File toFile) throws Exception { 
		File copyFile = null;
	   // Anything that is not a plain file is handled as a directory: both ends are created with
	   // mkdirs, then each entry is copied to the same name under toFile.
	   if (srcFile.isFile() == false) {
	    srcFile.mkdirs();                   //创建目录 
	    toFile.mkdirs();
	    File[] files = srcFile.listFiles(); 
	    for (int index = 0; index < files.length; index++) { 
	     System.out.println("separator=="+toFile.getAbsolutePath()+separator+ files[index].getName());
	     copyFile = new File(toFile.getAbsolutePath()+separator+ files[index].getName());
	     copyFile(files[index],copyFile);
	    } 
	    return; 
	   }  
	   _copyFile(srcFile,toFile); 
	} 	
	   
	public void _copyFile(File srcFile,File toFile) throws Exception { 

        // The buffer holds at most 64 KB, and each pass writes only the bytes it read; an empty
        // file yields an empty copy.
        long rest = srcFile.length();   //文件的长度 
        int bufferLength = (int) Math.min(rest, 65536);//缓冲数组的大小 
        byte buffer[] = new byte[bufferLength]; 

        FileInputStream input = new FileInputStream(srcFile); 
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(toFile); 
            int n;
            while ((n = input.read(buffer)) > 0) 
                output.write(buffer, 0, n); 
        } finally {
            try {
                input.close();
            } catch (Exception e) {}
            try {
                if (output != null) output.close();
            } catch (Exception e) {}
        }
    }

	/**
	 * 删除文件
	 */
	public boolean deleteFile(File file) {
		boolean result = false;
		if (!file.exists()) {
			result = true;
		} else {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					result = deleteFile(files[i]);
				}
				// The result is that of deleting the directory itself, which File.delete refuses
				// while any child is still inside, so false means something below was left.
				result = file.delete();
			} else {
				result = file.delete();
			}
		}
		return result;
	}

	/**
	 * 文件大小
	 */
	public String getFileLength(File file) {
		long lenth = getFileSize(file);
		return getLength(lenth);
	}

	public String getLength(long lenth) {
		StringBuffer length = new StringBuffer();
		// Below 512 KB the size is rounded to KB: 1536 bytes gives 2KB and 300 bytes 0KB. From 512
		// KB on it is MB, so 524288 bytes gives 1MB, since 0.5 rounds up.
		if (0 <= lenth && 512 * 1024 > lenth) {
			length.append(Math.round((lenth / 1024.0)))
					.append("KB");
		} else if (512 * 1024 <= lenth) {
			length.append(
					Math.round((lenth / 1024.0) / 1024.0))
					.append("MB");
		} else {
			length.append(lenth);
		}
		return length.toString();
	}

	public long getFileSize(File file) {
		// Sums the lengths of all files beneath, recursing into subdirectories; null or a missing
		// path gives 0.
		long size = 0;
		if (file != null) {
			if (file.exists()) {
				if (file.isFile()) {
					return file.length();
				} else {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += getFileSize(files[i]);
						} else {
							size += files[i].length();
						}
					}
					return size;
				}
			}
		}
		return 0;
	}
	
	public static void main(String[] args)throws Exception{
		FileOperation oper = new FileOperation();
		String path = "D:\\code1\\space\\ebankpay\\WebRoot\\temp\\bill\\1158559903187";
		File deF = new File(path);
		oper.deleteFile(deF);
	}

	  
	
}
