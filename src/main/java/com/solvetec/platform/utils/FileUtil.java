/*
 * Static helpers to create, write and read text files and make folders, plus an instance method
 * that cuts fixed-width byte fields out of a record line. writeFile depends on createFile, which
 * deletes any existing file and makes an empty one, and writes content only when that creation
 * succeeds. readFile joins all lines, readNoticeFile keeps at most ten and returns what it read
 * even on error, and readTxtToArrayList returns every line in a chosen encoding.
 */
package com.solvetec.platform.utils;

import com.solvetec.platform.logback.LogCvt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

public class FileUtil {

	
	/**
	 * @param filePath 文件完整路径
	 * @return 创建是否成功
	 * @throws IOException
	 */
	public static boolean createFile(String filePath) throws IOException {

		boolean f = true;

		File objFile = new File(filePath);

		if (objFile.exists()) {
			objFile.delete();
		}

		// createNewFile returns false if the file is still there, for example when the delete
		// above failed, and writeFile then writes nothing.
		f = objFile.createNewFile();

		return f;

	}

	public static void writeFile(String filePath, String str)
			throws IOException {
		if (createFile(filePath)) {

			File file = new File(filePath);

			FileWriter fw = null;

			try {
				// false为每次覆盖写入
				fw = new FileWriter(file, false);
				fw.write(str);
				fw.flush();
			} finally {
				if (fw != null)
					fw.close();
			}

		}
	}

	public static String readFile(String filePath) throws IOException {

		BufferedReader bufread = null;

		try {

			String read;

			String readStr = "";

			File file = new File(filePath);

			FileReader fileread = new FileReader(file);

			bufread = new BufferedReader(fileread);

			while ((read = bufread.readLine()) != null) {

				// Line breaks are dropped: lines a and b come back as ab.
				readStr += read;

			}

			return readStr;

		} finally {
			try {
				if (bufread != null)
					bufread.close();
			} catch (Exception e) {
				LogCvt.error(e.getMessage(),e);
			}
		}

	}

	public static Vector readNoticeFile(String fileName) {

		BufferedReader bufread = null;
		Vector vNotice = new Vector();
		String filePath = fileName;
		try {

			String read;

			File file = new File(filePath);

			FileReader fileread = new FileReader(file);

			bufread = new BufferedReader(fileread);
			int i = 0;
			// readLine runs before the counter test, so an eleventh line is read but not kept.
			while ((read = bufread.readLine()) != null && i != 10) {

				vNotice.add(read);
				i++;
			}
		} catch (Exception d) {
			LogCvt.error(d.getMessage(),d);
		} finally {
			try {
				if (bufread != null)
					bufread.close();
			} catch (Exception e) {
				LogCvt.error(e.getMessage(),e);
			}
		}

		// 读取公告信息
		return vNotice;
	}

	// 取得文件中的内容
	public static ArrayList readTxtToArrayList(String filePathAndName,
			String encoding) throws IOException {
		BufferedReader br = null;
		encoding = encoding.trim();
		ArrayList lines = new ArrayList();
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(filePathAndName);
			InputStreamReader isr;
			// A blank encoding, after trimming, uses the platform default charset; a null encoding
			// throws at the trim above.
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			br = new BufferedReader(isr);
			try {
				String data = "";
				while ((data = br.readLine()) != null) {
					lines.add(data);
				}
			} catch (Exception es) {
				es.printStackTrace();
			}
		} catch (IOException es) {
			es.printStackTrace();
			// Failing to open the file or naming an unsupported encoding lands here and returns
			// null; read errors in the inner try keep the lines read so far.
			lines = null;
		} finally { // 关闭文件流
			try {
				// Closing the reader closes the stream beneath it, so fs is closed directly only
				// when the reader was never built.
				if (br != null)
					br.close();
				else if (fs != null)
					fs.close();
			} catch (Exception e) {
				LogCvt.error(e.getMessage(),e);
			}
		}
		return lines;
	}
	
	/**
	 * 创建目录
	 * 
	 * @param folderPath 目录
	 */
	public static void createFolder(String folderPath) {
		File myFilePath = new File(folderPath);
		if (!myFilePath.exists() || !myFilePath.isDirectory()) {
			myFilePath.mkdirs();
		}
	}
	
	/**
	 * 银行信息文件处理
	 * @param orgByte
	 * @param beg
	 * @param cutByte
	 * @return
	 */
	  
	public String  splitIt(byte[] orgByte,int beg,int cutByte){	   
		int i,cutLength,temp;
		temp=cutLength=0;
		temp=cutByte;
		// For cutByte above 1, no adjustment ends above temp: four negative bytes in a 12-byte
		// field give cutLength 2 and cutByte 13, which is clamped back to 12.
		if(cutByte>1){
		  //统计截取范围内的负值字节（负值表示中文）
		  for(i=beg;i<beg+temp;i++){
		    if(orgByte[i]<0){
		      cutLength++;
		    }
		  }
		  if(cutLength%2==0){
		    cutLength=cutLength/2;
		  }else{
		    cutLength=0;
		  }
		}
		cutByte=temp+cutLength;
		if(cutLength!=0){
		  cutByte=temp+cutLength-1;
		}
		if(cutByte>temp){
		  cutByte=temp;
		}
		// A one-byte field decodes two bytes from beg, or three when the byte after it is
		// negative, so orgByte must reach that far.
		if(temp==1){
		  if(orgByte[beg+temp]<0){
		    cutByte+=2;
		  }else{
		    cutByte+=1;
		  }
		}
		return new String(orgByte, beg, cutByte);
	}
	
	public static void main(String[] args) {
		FileUtil fu = new FileUtil();
		Vector vNotice = FileUtil.readNoticeFile("E:/solvetec/workspace/cqMobilebank/udtfile/psactor");
		for(int i=0;i<vNotice.size();i++){
		    // Bytes come from the platform default charset, the same one splitIt decodes with, so
		    // offsets are byte positions in that encoding.
		    byte[] sTemp = vNotice.get(i).toString().getBytes();
		    System.out.println(sTemp.length+"===");
			// Each field starts where the previous one ends (0+12=12, 12+2=14, up to 385+60=445
			// bytes per record).
			System.out.println("银行编号:" + fu.splitIt(sTemp,0,12));
			System.out.println("行号所属类别:" + fu.splitIt(sTemp,12,2));
			System.out.println("行别代码:" + fu.splitIt(sTemp,14,3));
			System.out.println("所属直接参与者:" + fu.splitIt(sTemp,17,12));
			System.out.println("所属节点代码:" + fu.splitIt(sTemp,29,4));
			System.out.println("本行上级参与者:" + fu.splitIt(sTemp,33,130));
			System.out.println("所属银行代码:" + fu.splitIt(sTemp,163,12));
			System.out.println("所在城市:" + fu.splitIt(sTemp,175,4));
			System.out.println("银行全称:" + fu.splitIt(sTemp,179,60));
			System.out.println("银行间称:" + fu.splitIt(sTemp,239,20));
			System.out.println("地址:" + fu.splitIt(sTemp,259,60));
			System.out.println("邮编:" + fu.splitIt(sTemp,319,6));
			System.out.println("电话:" + fu.splitIt(sTemp,325,30));
			System.out.println("邮件:" + fu.splitIt(sTemp,355,30));
			System.out.println("备注:" + fu.splitIt(sTemp,385,60));
			System.out.println("=========================");
		}
	}
}
