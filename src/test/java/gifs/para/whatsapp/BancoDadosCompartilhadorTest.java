/*
 * Checks that the two counters in BancoDadosCompartilhador grow separately, that zerarAcoesAnuncio
 * clears only the ad actions, and that the counts carry over to a second helper on the same
 * database file.
 */
package gifs.para.whatsapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BancoDadosCompartilhadorTest {

	@Test
	public void contaAcessosEAcoesDeAnuncioEmSeparado() {
		BancoDadosCompartilhador bd = Confs.bd;
		// Both counters start at 0, as seeded in onCreate.
		assertEquals(0, bd.getCountAcessos());
		assertEquals(0, bd.getCountAcoesAnuncio());

		bd.incAcessoLocal();
		bd.incAcessoLocal();
		bd.incAcoesAnuncio();
		bd.incAcoesAnuncio();
		bd.incAcoesAnuncio();
		assertEquals(2, bd.getCountAcessos());
		assertEquals(3, bd.getCountAcoesAnuncio());

		bd.zerarAcoesAnuncio();
		assertEquals(0, bd.getCountAcoesAnuncio());

		// stored: a new helper on the same file reads the same counts
		BancoDadosCompartilhador outro = new BancoDadosCompartilhador(Confs.context);
		// The second helper reads the stored rows, so the 2 accesses remain and the reset is kept.
		assertEquals(2, outro.getCountAcessos());
		assertEquals(0, outro.getCountAcoesAnuncio());
	}
}
