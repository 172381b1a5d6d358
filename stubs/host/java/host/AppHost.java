/*
 * The start command's host: stands in for the phone that runs the app. Robolectric creates the
 * application from the manifest, Device launches the launcher activity, and this reads the user's
 * actions, one a line, from standard input or from the file in -Duxue.actions, printing the screen
 * after each:
 *   type <id> <text> | enter <id> | tap <id> | tap "<visible text>" | item <id> <position> | back |
 *   wait <seconds>
 */
package host;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHost.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String file = System.getProperty("uxue.actions", "");
		InputStream in = file.isEmpty() ? System.in : new FileInputStream(file);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread typist = new Thread(new Runnable() {
			public void run() {
				try {
					for (String l; (l = reader.readLine()) != null;) {
						lines.add(l);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				lines.add(END);
			}
		});
		typist.setDaemon(true);
		typist.start();
		Device device = Device.launch();
		show(device);
		String line;
		while (device.current() != null && (line = next(lines, device)) != END) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] word = line.split("\\s+", 3);
			try {
				if (word[0].equals("type")) {
					device.type(word[1], word.length > 2 ? word[2] : "");
				} else if (word[0].equals("enter")) {
					device.enter(word[1]);
				} else if (word[0].equals("tap")) {
					String target = line.substring(4).trim();
					device.tap(target.startsWith("\"") ? target.substring(1, target.length() - 1) : target);
				} else if (word[0].equals("item")) {
					device.item(word[1], Integer.parseInt(word[2]));
				} else if (word[0].equals("back")) {
					device.back();
				} else if (word[0].equals("wait")) {
					device.waitSeconds(Double.parseDouble(word[1]));
				} else {
					System.out.println("  (unknown action)");
					continue;
				}
			} catch (IllegalArgumentException e) {
				System.out.println("  (" + e.getMessage().split("\n")[0] + ")");
				continue;
			}
			show(device);
		}
	}

	private static final String END = new String("end of actions");

	/** The next action; while the user thinks, the phone's main thread goes on running its messages. */
	private static String next(BlockingQueue<String> lines, Device device) throws InterruptedException {
		String line;
		while ((line = lines.poll(100, TimeUnit.MILLISECONDS)) == null) {
			device.settle();
		}
		return line;
	}

	private static void show(Device device) {
		String toast = device.newToast();
		if (toast != null) {
			System.out.println("  toast: " + toast);
		}
		System.out.print(device.describe());
	}
}
