/*
 * Tests two Utilidades helpers: processarCache on a temporary folder of files with set sizes and
 * modification times, and makeSectionOfTextBold on case-insensitive matches. arquivo writes a
 * zero-filled file of the given size and sets its modification time, and restantes lists what is
 * left, sorted by name. Read together, the three cache tests show that the second argument is the
 * space asked for and the third is the limit, in the same unit as the file sizes.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File arquivo(String nome, int bytes, long modificado) throws IOException {
		File arquivo = temp.newFile(nome);
		FileOutputStream saida = new FileOutputStream(arquivo);
		saida.write(new byte[bytes]);
		saida.close();
		arquivo.setLastModified(modificado);
		return arquivo;
	}

	private String[] restantes() {
		String[] nomes = temp.getRoot().list();
		Arrays.sort(nomes);
		return nomes;
	}

	@Test
	public void processarCacheRecusaArquivoMaiorQueOLimite() throws IOException {
		arquivo("a.mp4", 10, 1000);

		// Asking for 101 against a limit of 100 can never fit, so false comes back and even the
		// 10-byte file is kept.
		assertFalse(Utilidades.processarCache(temp.getRoot(), 101, 100));
		assertArrayEquals(new String[] { "a.mp4" }, restantes());
	}

	@Test
	public void processarCacheMantemTudoQuandoCabe() throws IOException {
		arquivo("a.mp4", 40, 1000);
		arquivo("b.mp4", 40, 2000);

		// 80 bytes present plus 20 asked for is exactly 100, so nothing is removed and the call
		// returns true.
		assertTrue(Utilidades.processarCache(temp.getRoot(), 20, 100));
		assertArrayEquals(new String[] { "a.mp4", "b.mp4" }, restantes());
	}

	@Test
	public void processarCacheApagaOsMaisAntigosAteCaber() throws IOException {
		arquivo("c.mp4", 30, 3000);
		arquivo("a.mp4", 30, 1000);
		arquivo("d.mp4", 30, 4000);
		// The files are created out of time order, so deletion must follow the modification times
		// rather than the order of creation.
		arquivo("b.mp4", 30, 2000);

		// Trace: 120 + 30 is over 100; removing a, the oldest, gives 90 + 30, still over; removing
		// b gives 60 + 30 = 90, so c and d remain.
		assertTrue(Utilidades.processarCache(temp.getRoot(), 30, 100));
		assertArrayEquals(new String[] { "c.mp4", "d.mp4" }, restantes());
	}

	@Test
	public void makeSectionOfTextBoldMarcaCadaOcorrenciaSemDiferenciarMaiusculas() {
		Spanned texto = Utilidades.makeSectionOfTextBold("Gatos e gatinhos", "GAT");

		assertEquals("Gatos e gatinhos", texto.toString());
		StyleSpan[] negritos = texto.getSpans(0, texto.length(), StyleSpan.class);
		assertEquals(2, negritos.length);
		for (StyleSpan negrito : negritos) {
			assertEquals(Typeface.BOLD, negrito.getStyle());
		}
		// "GAT" matches "Gat" at 0 to 3 and "gat" at 8 to 11, so case is ignored.
		assertEquals(0, texto.getSpanStart(negritos[0]));
		assertEquals(3, texto.getSpanEnd(negritos[0]));
		assertEquals(8, texto.getSpanStart(negritos[1]));
		assertEquals(11, texto.getSpanEnd(negritos[1]));

		// An empty search text or one with no match gives back the text with no bold spans.
		assertEquals(0, Utilidades.makeSectionOfTextBold("Gatos", "").getSpans(0, 5, StyleSpan.class).length);
		assertEquals(0, Utilidades.makeSectionOfTextBold("Gatos", "cão").getSpans(0, 5, StyleSpan.class).length);
	}
}
