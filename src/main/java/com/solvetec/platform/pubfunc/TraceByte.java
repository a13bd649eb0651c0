/*
 * Formats byte arrays as text for logging. It can produce a printable-character string, a plain
 * lowercase hex string, or a hex dump of 16 bytes per row under a header with the thread, time,
 * length and title. Bytes from 0x20 to 0x7E print as themselves. A lead byte from 0x81 to 0xFE
 * followed by a trail byte from 0x40 to 0x7E or 0x80 to 0xFE is decoded as one two-byte character
 * with the default charset. All other bytes print as dots.
 */
package com.solvetec.platform.pubfunc;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TraceByte {

	public static String toAscStr(byte[] data) {
		if (data == null)return "";
		
		return toAscStr(data,0,data.length);
	}
	
	/**
	 * Stops at the end of data even when iStart+iLen goes past it.
	 */
	public static String toAscStr(byte[] data, int iStart, int iLen) {
		if (data == null)return "";
		
		byte[] bAsc = new byte[1];
		byte[] bChn = new byte[2];
		boolean isChn = false;
		int iVal;
		StringBuffer strb = new StringBuffer(2048);
		
		for (int i=iStart;i < iStart+iLen && i < data.length;i++) {
			iVal = data[i]&0xFF;
			if (isChn) {
				if (iVal >= 0x40 && iVal <= 0x7E
						|| iVal >= 0x80 && iVal <= 0xFE) {
					bChn[1] = data[i];
					strb.append(new String(bChn));
				} else {
					strb.append(".");
					if (iVal >= 0x20 && iVal <= 0x7E) {
						bAsc[0] = data[i];
						strb.append(new String(bAsc));
					} else {
						strb.append(".");
					}
				}
				bChn[0] = 0;
				bChn[1] = 0;
				isChn = false;
				continue;
			}
			// 如果是汉字则显示汉字,否则显示ASCII码的可见字符
			if (iVal >= 0x81 && iVal <= 0xFE) {
				isChn = true;
				bChn[0] = data[i];
			} else {
				if (iVal >= 0x20 && iVal <= 0x7E) {
					bAsc[0] = data[i];
					strb.append(new String(bAsc));
				} else {
					strb.append(".");
				}
			}
		}
		// A lead byte left at the end always prints as a dot, since it lies outside 0x20 to 0x7E.
		if (isChn) {
			iVal = bChn[0]&0xFF;
			if (iVal >= 0x20 && iVal <= 0x7E) {
				bAsc[0] = bChn[0];
				strb.append(new String(bAsc));
			} else {
				strb.append(".");
			}
		}
		return strb.toString();
	}
	
	public static String toHexStr(byte[] data) {
		if (data == null)return "";
		
		return toHexStr(data,0,data.length);
	}
	
	public static String toHexStr(byte[] data, int iStart, int iLen) {
		if (data == null)return "";
		
		StringBuffer strb = new StringBuffer(2048);
		for (int i=iStart;i < iStart+iLen && i < data.length;i++) {
			// Gives two lowercase digits per byte with no separator; for example, bytes 0x1F and
			// 0xA0 give "1fa0".
			strb.append(HexCode[(data[i] >>> 4)&0xF])
				.append(HexCode[data[i]&0xF]);
		}
		return strb.toString();
	}
		
	public static String toLogStr(String title, byte[] data) {
		if (data == null)return "";
		
		return toLogStr(title, data,0,data.length);
	}

	/**
	 * Offsets are counted from iStart, but the loops are not limited to data.length.
	 */
	public static String toLogStr(String title, byte[] data, int iStart, int iLen) {
		if (data == null)return "";
		
		String crlf = "\n";
		StringBuffer strb = new StringBuffer(2048);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(Calendar.getInstance().getTime());
		strb.append(" Thread=[").append(Thread.currentThread().getId()).append("-")
				.append(Thread.currentThread().getName()).append("]")
				.append(" Time=[").append(date).append("]")
				.append(" Length=[").append(iLen).append("]")
				.append(" Info=[").append(title).append("]")
				.append(crlf)
				.append("-Displace-   -0--1--2--3--4--5--6-HEX Value-A--B--C--D--E--F-  ---ASCII Code---")
				.append(crlf);
		//	         xxxx(nnnn)   xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx   xxxxxxxxxxxxxxxx
		int	iDisp = 0;
		String str = "";
		byte[] bAsc = new byte[1];
		byte[] bChn = new byte[2];
		boolean isChn = false;
		int iVal;
		// The number of rows is rounded up; for example, iLen=20 gives two rows, and the second
		// shows 4 bytes padded with blank columns.
		int iRow = iLen/16;
		if (iLen%16>0)
			iRow++;
		for (int i=0; i<iRow; i++) {
			//0x0000(0000)
			iDisp = i*16;
			strb.append(HexCode[(iDisp >>> 12)&0xF])
				.append(HexCode[(iDisp >>> 8)&0xF])
				.append(HexCode[(iDisp >>> 4)&0xF])
				.append(HexCode[iDisp&0xF]);
			// Adding 10000 and keeping the last four characters zero-pads the decimal offset; for
			// example, a row at 32 prints "0020(0032)". Offsets above 9999 keep only their last
			// four decimal digits.
			str = String.valueOf(10000+iDisp);
			strb.append("(")
				.append(str.substring(str.length()-4,str.length()))
				.append(")");
			strb.append("   ");
			int nLeft = iLen-(i*16);
			for (int j=0;j<16;j++) {
				int iCurr = iStart+i*16+j;
				if (nLeft<16 && j >= nLeft) {
					strb.append("   ");
					continue;
				}
				strb.append(HexCode[(data[iCurr] >> 4)&0xF])
					.append(HexCode[data[iCurr]&0xF])
					.append(" ");
			}
			strb.append("  ");
			for (int j=0;j<16;j++) {
				int iCurr = iStart+i*16+j;
				if (nLeft<16 && j >= nLeft) {
					strb.append(" ");
					continue;
				}
				iVal = data[iCurr]&0xFF;
				// isChn carries over between rows, so a pair split across two rows prints a dot in
				// each row instead of the character.
				if (isChn) {
					if (iVal >= 0x40 && iVal <= 0x7E
							|| iVal >= 0x80 && iVal <= 0xFE) {
						if (j == 0) { // 汉字后面不在当前行显示，只占位
							strb.append(".");
						} else {
							bChn[1] = data[iCurr];
							strb.append(new String(bChn));
						}
					} else {
						strb.append(".");
						if (iVal >= 0x20 && iVal <= 0x7E) {
							bAsc[0] = data[iCurr];
							strb.append(new String(bAsc));
						} else {
							strb.append(".");
						}
					}
					bChn[0] = 0;
					bChn[1] = 0;
					isChn = false;
					continue;
				}
				// 如果是汉字则显示汉字,否则显示ASCII码的可见字符
				if (iVal >= 0x81 && iVal <= 0xFE) {
					isChn = true;
					bChn[0] = data[iCurr];
					// A lead byte in the last column prints a dot now, because its trail byte
					// falls in the next row.
					if (j == 15) {
						strb.append(".");
					}
				} else {
					if (iVal >= 0x20 && iVal <= 0x7E) {
						bAsc[0] = data[iCurr];
						strb.append(new String(bAsc));
					} else {
						strb.append(".");
					}
				}
			}
			if (i<iRow-1) strb.append(crlf);
		}
		
		return strb.toString();
	}

	/**
	 * Lowercase hex digits, indexed by nibble value from 0 to 15.
	 */
	private  static String[]  HexCode={"0","1","2","3","4","5","6","7","8","9",
			"a","b","c","d","e","f"};
	/**
	 * Prints a sample dump of a mixed digit and Chinese string encoded with the platform default
	 * charset.
	 */
	public static void main(String[] args){
		String msg = "1234555测试数据开始，显示日志信息1234567891";
        byte[] bMsg = msg.getBytes();
		System.out.println(toLogStr("测试",bMsg,0,bMsg.length));

	}
}
