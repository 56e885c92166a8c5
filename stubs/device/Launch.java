/*
 * Stand-in for the phone and for the game's config server: serves stubs/cfg.xml (or the file that
 * -Dcfg names; none when it does not exist) on 127.0.0.1 at cfg_url's port, starts MainActivity
 * under Robolectric, prints what the app logs, and writes the purchase screen to target/screen.png.
 */
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cydetia.b.Harness;
import com.gardavan.ldzj2013hhb.BuyAirPlaneView;
import com.gardavan.ldzj2013hhb.MainActivity;
import com.velnevia.outspaceyh7.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		File cfg = new File(System.getProperty("cfg", "stubs/cfg.xml"));
		int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.cfg_url)).getPort();
		Harness server = cfg.exists() ? new Harness(port, 200, Files.readString(cfg.toPath())) : null;
		System.out.println(server == null ? "no config server" : "config server on 127.0.0.1:" + port + " serving " + cfg);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		boolean ready = Harness.idleUntil(() -> loading != null && !loading.isShowing(), 15);
		System.out.println(ready ? "pay SDK initialised" : "pay SDK not initialised after 15 s");

		Bitmap screen = Bitmap.createBitmap(BuyAirPlaneView.WIDTH, BuyAirPlaneView.HEIGHT, Bitmap.Config.ARGB_8888);
		((BuyAirPlaneView) activity.findViewById(R.id.id_view)).render(new Canvas(screen));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("purchase screen written to target/screen.png");
		if (server != null)
			server.stop();
	}
}
