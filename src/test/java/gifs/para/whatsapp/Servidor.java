package gifs.para.whatsapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import servidor.ServidorConteudo;

/** The content server stand-in on the address that surefire gives in gifs.server, started once. */
final class Servidor {

	private static ServidorConteudo servidor;

	static synchronized ServidorConteudo iniciar() throws Exception {
		// Each test has an app of its own, but VolleyProvider's queue outlives it. Volley holds a
		// request back while one with the same URL is unfinished, and a request whose answer was
		// still queued on the looper when an earlier test ended never finishes: start a new queue.
		for (String campo : new String[] { "instance", "requestQueue" }) {
			Field singleton = VolleyProvider.class.getDeclaredField(campo);
			singleton.setAccessible(true);
			singleton.set(null, null);
		}
		if (servidor == null) {
			int porta = URI.create(System.getProperty("gifs.server")).getPort();
			servidor = new ServidorConteudo(new File("stubs/servidor"), porta);
		}
		return servidor;
	}

	/** Runs the main looper until the condition holds, while the app's requests come back. */
	static void esperar(BooleanSupplier condicao) {
		long fim = System.currentTimeMillis() + 15000;
		while (!condicao.getAsBoolean()) {
			if (System.currentTimeMillis() > fim) {
				fail("timed out; requests: " + servidor.getPedidos());
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
