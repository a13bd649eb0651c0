/*
 * Runs as a thread that reads a child process's output stream line by line and echoes each line to
 * standard output, hiding the heartbeat control lines. It also acts as a watchdog. When the stream
 * being read is the process's own standard output and the timeout is not zero, the process is
 * destroyed if too long passes between "HeartBeatThread Run" lines, or at once on a restart or
 * stop line. The thread ends when the stream reaches its end or the process is destroyed. After an
 * IOException it keeps reading unless Tools.isRun() reports false.
 */
package com.solvetec.platform.pubfunc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/*
 * 用于处理程序运行后Runtime类的输出流内容
 */
public class OutStream extends Thread {

    private InputStream in;

    private Process p;
    private String ProcessName;
    /**
     * Milliseconds between heartbeats before the process is destroyed; the default is 30 minutes,
     * and 0 turns the watchdog off.
     */
    private long timeout = 1800000;

    public OutStream(Process p, InputStream in) {
        this.p = p;
        this.in = in;
        this.ProcessName = "手机银行业务系统";
    }

    public OutStream(Process p, InputStream in, String ProcessName) {
        this.p = p;
        this.in = in;
        this.ProcessName = ProcessName;
    }

    public OutStream(Process p, InputStream in, String ProcessName, long timeout) {
        this.p = p;
        this.in = in;
        this.ProcessName = ProcessName;
        this.timeout = timeout;
    }

    public void run() {
        InputStreamReader ir = new InputStreamReader(in);
        LineNumberReader input = new LineNumberReader(ir);
        String line = "";
        boolean flag = true;
        long lasttime = System.currentTimeMillis();
        while (flag) {
            try {
                while ((line = input.readLine()) != null) {
                    if (!line.equals("run") && !line.equals("HeartBeatThread Run")
                            && !line.equals("HeartBeatThread reStart")
                            && !line.equals("HeartBeatThread Stop")) {
                        System.out.println(line);
                    }
                    // An empty line only leaves the inner loop; because line is not null, flag
                    // stays true and the outer loop goes back to reading.
                    if ("".equals(line))
                        break;
                    // Only the process's standard output stream drives the watchdog, so an
                    // error-stream reader just echoes.
                    if (!p.getInputStream().equals(in) || timeout == 0)
                        continue;
                    if (line.equals("HeartBeatThread Run")) {
                        lasttime = System.currentTimeMillis();
                    }
                    // The timeout is checked only when a line arrives, so a process that prints
                    // nothing at all is never destroyed by this check.
                    if (System.currentTimeMillis() - lasttime > timeout
                            || line.equals("HeartBeatThread reStart")
                            || line.equals("HeartBeatThread Stop")) {
                        p.destroy();
                        // Setting line to null makes the check below clear flag, so the thread
                        // ends after the kill.
                        line = null;
                        break;
                    }
                }
                if (line == null)
                    flag = false;
            } catch (IOException e) {
                if (Tools.isRun() == false)
                    flag = false;
            }
        }

    }
}
