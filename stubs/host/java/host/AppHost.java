/*
 * The start command's host: stands in for the phone that runs the app. Robolectric creates the
 * application from the manifest, Device launches the launcher activity, and this reads the user's
 * actions, one a line, from standard input or from the file in -Duxue.actions, printing the screen
 * after each:
 *   type <id> <text> | enter <id> | tap <id> [n] | tap "<visible text>" [n] | item <id> <position> |
 *   drag <id> <dp> | swipe <id> <dp> | back | wait <seconds> | launch
 * While it waits for the next action, time goes on passing on the phone, as it would. Once the app has
 * quit, it waits for launch (the app's icon tapped on the home screen) or the end of the actions.
 */
package host;

import android.os.Environment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private static final String END = new String("end of the actions");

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
		Thread input = new Thread(new Runnable() {
			public void run() {
				try {
					for (String line; (line = reader.readLine()) != null;) {
						lines.add(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				lines.add(END);
			}
		}, "actions");
		input.setDaemon(true);
		input.start();
		// The phone's gallery holds one photo (a green square), for the app's picture picker.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		BufferedImage photo = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = photo.getGraphics();
		g.setColor(new Color(0x06c297));
		g.fillRect(0, 0, 200, 200);
		ImageIO.write(photo, "jpg", new File(pictures, "photo.jpg"));
		Device device = Device.launch();
		show(device);
		String line;
		while ((line = next(lines, device)) != END) {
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
					if (target.startsWith("\"")) {
						String n = target.substring(target.lastIndexOf('"') + 1).trim();
						device.tap(target.substring(1, target.lastIndexOf('"')), n.isEmpty() ? 0 : Integer.parseInt(n));
					} else if (word.length > 2) {
						device.tap(word[1], Integer.parseInt(word[2]));
					} else {
						device.tap(target);
					}
				} else if (word[0].equals("item")) {
					device.item(word[1], Integer.parseInt(word[2]));
				} else if (word[0].equals("drag")) {
					device.drag(word[1], Float.parseFloat(word[2]));
				} else if (word[0].equals("swipe")) {
					device.swipe(word[1], Float.parseFloat(word[2]));
				} else if (word[0].equals("back")) {
					device.back();
				} else if (word[0].equals("launch")) {
					device.tapLauncher();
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

	/** The next action; while the user thinks, time passes on the phone too (timers, countdowns). */
	private static String next(BlockingQueue<String> lines, Device device) {
		String line;
		while ((line = lines.poll()) == null) {
			device.waitSeconds(0.1);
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
