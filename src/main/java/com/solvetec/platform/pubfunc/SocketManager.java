/*
 * Wraps one TCP socket, set up with a 120-second read timeout and linger off, for sending raw
 * bytes and reading length-prefixed frames. Every read returns the whole frame, a 4-byte header
 * followed by the body. The isrun flag and lasttime record connection state and the time of the
 * last successful send or read. A socket comes from the connecting constructor, from Conenct()
 * using the stored ip and port, or from an accepted Socket passed in. freeSocket() clears it.
 */
package com.solvetec.platform.pubfunc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SocketManager {
    private Socket s = null;
    private long lasttime = 0;
    private String name;
    private boolean isrun = true;
    private String ip;
    private int port;
    private String userName;
    private String verion;
    private String spNumber;
    
    
    
    /**
     * Creates no socket; ip and port must be set through the setters before Conenct() is called.
     */
    public SocketManager(String name){
        this.name = name;
    }
    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public int getPort() {
        return port;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public String getSpNumber() {
        return spNumber;
    }
    public void setSpNumber(String spNumber) {
        this.spNumber = spNumber;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getVerion() {
        return verion;
    }
    public void setVerion(String verion) {
        this.verion = verion;
    }

    /**
     * Connects immediately, and connection errors are thrown to the caller.
     */
    public SocketManager(String name, String ip, int port) throws UnknownHostException, IOException {
        this.name = name;
        this.ip = ip;
        this.port = port;
        s = CreateSocket(ip, port);
    }

    /**
     * Only stores the address; Conenct() opens the socket.
     */
    public SocketManager(String ip, int port, String name) {
        this.name = name;
        this.ip = ip;
        this.port = port;
    }

    public boolean getIsRun() {
        return isrun;
    }

    /**
     * Closes any current socket first, so a reconnect never leaves the old one open; any failure
     * is reported as false.
     */
    public boolean Conenct() {
        try {
            this.freeSocket();
            this.s = CreateSocket(ip, port);
            isrun = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setIsRun(boolean isrun) {
        this.isrun = isrun;
    }

    /**
     * Wraps a socket that is already connected, such as one returned by accept, with the same
     * timeout and linger settings.
     */
    public SocketManager(String name, Socket s) {
        this.name = name;
        this.s = s;
        try {
            this.s.setSoTimeout(1000 * 120); // 120 seconds
            this.s.setSoLinger(false, 0);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public long getLasttime() {
        return lasttime;
    }

    private Socket CreateSocket(String ip, int port) throws UnknownHostException,
            IOException {
        Socket s = new Socket(ip, port);
        s.setSoTimeout(1000 * 120); // 120 seconds
        s.setSoLinger(false, 0);
        return s;
    }

    public Socket getSocket() {
        return s;
    }

    /**
     * A new unbuffered wrapper is made on each call, and lasttime is updated only after the flush
     * succeeds.
     */
    public void send(byte[] msg) throws IOException {
        DataOutputStream out = creatOutputStream();
        out.write(msg);
        out.flush();
        lasttime = System.currentTimeMillis();
    }

    public byte[] read() throws InterruptedIOException, IOException {
        byte[] resp = null;
        byte[] blen = new byte[4];
        byte[] reResp = null;
        DataInputStream in = creatInputStream();
        in.readFully(blen, 0, 4);
        int ilen;
        // A first byte from 48 to 57 is an ASCII digit, so the header is read as four decimal
        // digits giving the body length, and 4 is added for the header. For example, "0012" gives
        // 16 in total and a 12-byte body. Any other first byte means a binary header that already
        // holds the total length.
        if (blen[0] > 47 && blen[0] < 58) {
            ilen = Integer.parseInt(new String(blen));
            ilen += 4;
        }else{
            ilen = Tools.byte2int(blen);
        }
        // Rejects totals below 4, which would make the body array size negative.
        checkLength(ilen);
        resp = new byte[ilen - 4];
        reResp = new byte[ilen];
        // The returned header is always re-encoded through Tools.int2byte, so a decimal ASCII
        // header comes back in binary form.
        blen = Tools.int2byte(ilen);
        in.readFully(resp, 0, ilen - 4);
        System.arraycopy(blen, 0, reResp, 0, 4);
        System.arraycopy(resp, 0, reResp, 4, resp.length);
        lasttime = System.currentTimeMillis();
        return reResp;
    }
    //type = 1 标准长度
    //type = 2 长度按16进制解析
    public byte[] read(int type) throws InterruptedIOException,
            Exception {
        byte[] resp = null;
        byte[] blen = new byte[4];
        byte[] reResp = null;
        int ilen = 0;
        DataInputStream in = creatInputStream();
        // Type 1 and unknown types use the decimal-or-binary reader. Type 3 leaves ilen at 0, so
        // checkLength throws.
        if (type == 1) {
            return read();
        } else if (type == 2) {
            in.readFully(blen, 0, 4);
            String hexStr = new String(blen);
            // Four hex ASCII characters give the total length including the header; for example,
            // "001A" means 26 bytes with a 22-byte body.
            ilen = Integer.parseInt(hexStr, 16);
        } else if (type == 3) {
        } else {
            return read();
        }
        checkLength(ilen);
        resp = new byte[ilen - 4];
        reResp = new byte[ilen];
        // Pauses half a second before reading a body when the frame is over 2000 bytes.
        if (ilen > 2000) {
            Thread.sleep(500);
        }
        in.readFully(resp, 0, ilen - 4);
        // Unlike read(), the original hex header bytes are copied into the result unchanged.
        System.arraycopy(blen, 0, reResp, 0, 4);
        System.arraycopy(resp, 0, reResp, 4, resp.length);
        lasttime = System.currentTimeMillis();
        return reResp;
    }

    private static void checkLength(int ilen) throws IOException {
        if (ilen < 4) {
            throw new IOException("Invalid message length: " + ilen);
        }
    }

    private DataInputStream creatInputStream() throws IOException {
        return new DataInputStream(s.getInputStream());
    }

    private DataOutputStream creatOutputStream() throws IOException {
        return new DataOutputStream(s.getOutputStream());
    }

    /**
     * Checks only local state: whether the socket is null or closed and whether its input stream
     * can be obtained. No bytes are read.
     */
    public boolean checkSocket() {
        if (s == null)
            return false;
        try {
            if (s.isClosed() == true)
                return false;
            DataInputStream in = new DataInputStream(s.getInputStream());
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Close errors are printed, and the socket is still cleared and isrun set to false.
     */
    public void freeSocket() {
        try {
            if (s!= null) {
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        s = null;
        isrun = false;
    }

    public String getSocketName() {
        return this.name;
    }
}
