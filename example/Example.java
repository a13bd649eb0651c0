/*
 * Runs a small end-to-end demo. It loads the system configuration, prints one value, then borrows
 * a connection, creates a table, inserts two rows with bound parameters and prints them back. It
 * then registers two anonymous actors on one ActorRunner. Once started, the sender messages the
 * receiver by name, once directly and once through a 100 ms doLater callback. Main waits on a
 * latch that the receiver counts down per message, then exits the JVM.
 */
import com.solvetec.platform.actor.Actor;
import com.solvetec.platform.actor.ActorRunner;
import com.solvetec.platform.callback.Callback;
import com.solvetec.platform.config.SystemConfigUtil;
import com.solvetec.platform.database.connection.DBConnection;
import com.solvetec.platform.database.custom.CustomRow;
import com.solvetec.platform.database.jdbc.JBaseDao;
import com.solvetec.platform.msg.Msg;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 示例：读取配置，经连接池在 H2 中建表、写入并读回两行，再由一个 actor 按名称给另一个发消息
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SystemConfigUtil.LoadSystemConfig();
		System.out.println("project.name = " + SystemConfigUtil.getConfigValue("SystemConfig.project.name"));

		Connection conn = DBConnection.getConnection();
		JBaseDao.executeSql("create table demo (id int primary key, name varchar(20))", conn);
		JBaseDao.executeUpdate("insert into demo values (?, ?)", new Object[] { 1, "first" }, conn);
		JBaseDao.executeUpdate("insert into demo values (?, ?)", new Object[] { 2, "second" }, conn);
		// Binding 0 to the placeholder matches both inserted rows, which come back in id order as
		// a raw List of CustomRow.
		List rows = JBaseDao.executeQuery("select id, name from demo where id > ? order by id", new Object[] { 0 }, conn);
		for (Object o : rows) {
			CustomRow row = (CustomRow) o;
			System.out.println("row: ID=" + row.getColValue("ID") + " NAME=" + row.getColValue("NAME"));
		}
		DBConnection.closeConnection(conn);

		// The count of 2 matches the two messages the sender posts, "hello" and "later".
		final CountDownLatch arrived = new CountDownLatch(2);
		ActorRunner runner = new ActorRunner();
		runner.add("receiver", new Actor() {
			public boolean procMsg(Msg msg) throws Exception {
				// A message that Actor's own procMsg reports as handled is neither printed nor
				// counted.
				if (super.procMsg(msg))
					return true;
				System.out.println("receiver got " + msg.type + " from " + msg.src + ": " + msg.data);
				arrived.countDown();
				return true;
			}
		});
		runner.add("sender", new Actor() {
			public void init(String phase) {
				super.init(phase);
				// Sending waits for the started phase, which ActorTest shows comes after every
				// actor's init1 phase.
				if (PHASE_STARTED.equals(phase)) {
					sendmsg("receiver", "hello", "sent by name");
					doLater(100, new Callback() {
						public void callback(Object para) {
							sendmsg("receiver", "later", "sent by doLater after 100 ms");
						}
					});
				}
			}
		});
		runner.start();
		// Waits at most 10 s and ignores the result, so main exits whether or not both messages
		// arrived.
		arrived.await(10, TimeUnit.SECONDS);
		// actor 与定时器线程不会自行结束
		System.exit(0);
	}
}
