/*
 * Renders byte arrays as text for logs in three forms: a printable-character view, a compact
 * lowercase hex string, and a multi-line hex dump with a header. Each two-argument form delegates
 * to its range form over the whole array, and a null array yields an empty string. The character
 * view and the dump share one pairing rule. A byte in 0x81–0xFE followed by a suitable byte is
 * decoded as one double-byte character with the platform default charset. Other bytes outside
 * 0x20–0x7E become '.'.
 */
package com.solvetec.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
 * 功能、用途：将数据内容格式化为日志字符串
 */
public class TraceByte
{
    /**
     * 转换为ASCII字符串,不可见全转为'.'
     */ 
    public static String toAscStr(byte[] data)
    { 
        if (data == null)
        {
            return "";
        }
        
        return toAscStr(data,0,data.length);
    }
    
    /**
     * 转换为ASCII字符串,不可见全转为'.'
     */ 
    public static String toAscStr(byte[] data,int iStart,int iLen)
    {
        if (data == null)
        {
            return "";
        }
               
        // Scratch buffers reused for every character; bChn keeps a pending lead byte until its
        // partner arrives.
        byte bAsc[] = new byte[1];            //日志中字符的转换后缓冲区
        byte bChn[] = new byte[2];            //日志中汉字的转换后缓冲区
        
        int    iVal    = 0;                  	  //日志中字符的对应数值
        // True while bChn[0] holds a lead byte that is waiting for the next byte.
        boolean isChn  = false;      	  //判断日志中是否有汉字的标记
        
        StringBuffer strb = new StringBuffer(2048); //日志显示内容
        
        //将数据内容加入到日志内容缓冲区中
        for (int i=iStart; i<(iStart+iLen) && i<data.length; i++)
        {
            // The loop stops at data.length even if iStart+iLen runs past it, so an oversized
            // length is clamped. Masking to 0..255 lets the signed byte be compared with the hex
            // ranges.
            iVal = data[i] & 0xFF;
            if (isChn == true)                //前一字节为汉字                
            {
                // A valid trail byte is decoded together with the lead byte, so 0xB2 then 0x41
                // becomes one character. Otherwise the lead byte shows as '.' and the current byte
                // is rendered alone, so 0xB2 then 0x31 gives ".1".
                if ((iVal >= 0x40 && iVal <= 0x7E) || (iVal >= 0x80 && iVal <= 0xFE))
                {
                    bChn[1] = data[i];
                    strb.append(new String(bChn));
                }
                else 
                {
                    strb.append(".");
                    if (iVal >= 0x20 && iVal <= 0x7E)
                    {
                        bAsc[0] = data[i];
                        strb.append(new String(bAsc));
                    }
                    else
                    {
                        strb.append(".");
                    }
                }
                // Resetting the pair state means the current byte is never taken as a new lead
                // byte.
                bChn[0] = 0;
                bChn[1] = 0;
                isChn = false;
            }
            else
            {
                // A lead byte produces no output yet; the next iteration decides how it is shown.
                if (iVal >= 0x81 && iVal <= 0xFE)    //检查是否为汉字的起始字节
                {
                    isChn = true;
                    bChn[0] = data[i];
                }
                else
                {
                    if (iVal >= 0x20 && iVal <= 0x7E)    //0x20-0x7e为正常的显示字符
                    {
                        bAsc[0] = data[i];
                        strb.append(new String(bAsc));
                    }
                    else
                    {
                        strb.append(".");
                    }
                }
            }
        }
        
        //检查前一字节是否为汉字起始字节
        if (isChn == true)
        {
            // A lead byte left unpaired at the end of the range is never in 0x20–0x7E, so it is
            // emitted as '.'.
            iVal = bChn[0] & 0xFF;
            if (iVal >= 0x20 && iVal <= 0x7E)
            {
                bAsc[0] = bChn[0];
                strb.append(new String(bAsc));
            }
            else
            {
                strb.append(".");
            }
        }
        
        return strb.toString();
    }
   
    /**
     * 转换为16进制字符串
     */ 
    public static String toHexStr(byte[] data)
    {
        if (data == null)
        {
            return "";
        }
      
        return toHexStr(data,0,data.length);
    }
    
	/**
     * 转换为16进制字符串
     */ 
    public static String toHexStr(byte[] data,int iStart,int iLen)
    {
        if (data == null)
        {
            return "";
        }
        StringBuffer strb = new StringBuffer(2048);
        for (int i=iStart; i<(iStart+iLen) && i<data.length; i++)
        {
            // The shift works on the sign-extended int, but the 0x0F mask keeps only the nibble,
            // so byte 0xAB gives "ab".
            strb.append(HexCode[(data[i] >>> 4) & 0x0F]).append(HexCode[(data[i] & 0x0F)]);
        }
        
        return strb.toString();
    }
	
	
    /**
     * Dumps the whole array through the range form.
     */
    public static String toLogStr(String title,byte[] data)
    {
        if (data == null)
        {
            return "";
        }
      
        return toLogStr(title,data,0,data.length);
    }
    
    /**
     * 将数据以16进制格式输出
     */
    public static String toLogStr(String title,byte[] data,int iStart,int iLen)
    {
        if (data == null)
        {
            return "";
        }
      
        String crlf = "\n";
        StringBuffer strb = new StringBuffer(2048);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(Calendar.getInstance().getTime());
        // The header holds the thread name, a timestamp with milliseconds, the requested length
        // and the title. A ruler line for the 16 hex columns and the character column follows it.
        strb.append(" Thread=[").append(Thread.currentThread().getName()).append("-").append(Thread.currentThread().getName()).append("]")
            .append(" Time=[").append(date).append("]")
            .append(" Length=[").append(iLen).append("]")
            .append(" Info=[").append(title).append("]")
            .append(crlf)
            .append("-Displace-   -0--1--2--3--4--5--6-HEX Value-A--B--C--D--E--F-  ---ASCII Code---")
            .append(crlf);
        
        int iDisp = 0;              //当前行地址偏移量
        String str = "";
        
        byte bAsc[] = new byte[1];            //日志中字符的转换后缓冲区
        byte bChn[] = new byte[2];            //日志中汉字的转换后缓冲区
        
        int iCurr   = 0;            //日志内容在data中的当前偏移量
        int    iVal    = 0;                  //日志中字符的对应数值
        boolean isChn  = false;      //判断日志中是否有汉字的标记
        
        //日志显示内容总行数
        int iRow = iLen / 16;
        // The row count rounds up: iLen 20 gives 2 rows, the second holding 4 bytes. iLen 0 gives
        // no rows, only the header.
        if (iLen % 16 > 0)
        {
            iRow = iRow + 1;
        }
        
        //将数据内容加入到日志内容缓冲区中
        for (int i=0; i<iRow; i++)
        {
            //显示当前行在数据中的地址偏移量
            iDisp = i * 16;
            // The offset is relative to iStart and is printed as four hex digits masked to 16
            // bits. It is then repeated in parentheses as its last four decimal digits, so iDisp
            // 32 gives 0020(0032). Adding 10000 guarantees at least five digits for the substring.
            strb.append(HexCode[(iDisp >>> 12) & 0x0F]).append(HexCode[(iDisp >>> 8) & 0x0F]).append(HexCode[(iDisp >>> 4) & 0x0F]).append(HexCode[(iDisp) & 0x0F]);
            str = String.valueOf(10000 + iDisp);
            strb.append("(").append(str.substring(str.length()-4,str.length())).append(")");
            strb.append("   ");
            
            // nLeft is the number of bytes left from this row on; it drops below 16 only on a
            // final partial row. Columns from nLeft onward are padded with blanks, e.g. iLen 20
            // leaves 12 blank columns in row 1.
            int nLeft = iLen - i * 16;
            for (int j=0; j<16; j++)
            {
                // Unlike the other range methods, the dump does not clamp to data.length.
                // iStart+iLen must stay within the array, or this index throws
                // ArrayIndexOutOfBoundsException.
                iCurr = iStart + i * 16 + j;
                if (nLeft<16 && j >= nLeft)
                {
                    strb.append("   ");
                } 
                else
                {
                    strb.append(HexCode[(data[iCurr] >> 4) & 0x0F]).append(HexCode[data[iCurr] & 0x0F]).append(" ");
                }                
            }
            strb.append("  ");
            
            for (int j=0; j<16; j++)
            {
                iCurr = iStart + i * 16 + j;
                if (nLeft<16 && j >= nLeft)
                {
                    strb.append(" ");
                }
                else
                {
                    iVal = data[iCurr] & 0xFF;
                    // isChn is never reset between rows, so a lead byte in column 15 pairs with
                    // the first byte of the next row.
                    if (isChn == true)                //前一字节为汉字                
                    {
                        if ((iVal >= 0x40 && iVal <= 0x7E) || (iVal >= 0x80 && iVal <= 0xFE))
                        {
                            // A trail byte in the first column belongs to a lead byte that already
                            // printed '.' at the end of the previous row. The split pair is
                            // therefore shown as another '.' rather than decoded.
                            if(j == 0)
                            {
                            	strb.append(".");
                            }
                            else
                            {
                            	bChn[1] = data[iCurr];
                            	strb.append(new String(bChn));
                            }
                        }
                        else 
                        {
                            strb.append(".");
                            if (iVal >= 0x20 && iVal <= 0x7E)
                            {
                                bAsc[0] = data[iCurr];
                                strb.append(new String(bAsc));
                            }
                            else
                            {
                                strb.append(".");
                            }
                        }
                        bChn[0] = 0;
                        bChn[1] = 0;
                        isChn = false;
                    }
                    else
                    {
                        if (iVal >= 0x81 && iVal <= 0xFE)    //检查是否为汉字的起始字节
                        {
                            isChn = true;
                            bChn[0] = data[iCurr];
                            
                            //如果是该行的最后一个字符且是汉字，则直接将汉字编码转为小圆点
                            if(j == 15)
                            {
                            	// A lead byte in the last column shows as '.' at once, while isChn
                            	// stays set so that the next row's first byte is handled as its
                            	// trail.
                            	strb.append(".");
                            }
                        }
                        else
                        {
                            if (iVal >= 0x20 && iVal <= 0x7E)    //0x20-0x7e为正常的显示字符
                            {
                                bAsc[0] = data[iCurr];
                                strb.append(new String(bAsc));
                            }
                            else
                            {
                                strb.append(".");
                            }
                        }
                    }
                }
            }
            
            // Rows are separated by newlines with none after the last, leaving the final line
            // break to the caller.
            if (i<iRow-1)
            {
            strb.append(crlf);
        }
        }
        
        return strb.toString();
    }
    
    /**
     * Lowercase hex digit lookup indexed by a nibble value from 0 to 15.
     */
    private static String[] HexCode = {"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};

    
    /**    
     * 主函数入口    
     * @param args
     */
    public static void main(String[] args)
    {
        String msg = "1234555测试数据开始，显示日志信息1234567891";
        byte bMsg[] = null;
        
        // getBytes uses the platform default charset, so the Chinese text takes the double-byte
        // path only where that charset encodes it with lead bytes in 0x81–0xFE.
        bMsg = msg.getBytes();
        
        System.out.println(TraceByte.toLogStr("测试",bMsg,0,bMsg.length));
    }
}
