/*
 * Stand-in for the app's content server (Confs.server), which can't be had here: a small JDK
 * HttpServer that answers the calls the app makes from dados.txt and the media files beside it.
 * Alone: java stubs/servidor/ServidorConteudo.java [port] [folder]
 * then start the app with -Dgifs.server=http://127.0.0.1:<port>/
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ServidorConteudo {

	/** Confs.qtdItensPag */
	static final int ITENS_POR_PAGINA = 6;
	static final List<String> PASTAS = Arrays.asList("wc_imagens", "wc_videos", "wc_audios", "imgs_apps");

	private final File pasta;
	private final HttpServer http;
	private final List<String[]> chaves = new ArrayList<>();
	private final List<String[]> apps = new ArrayList<>();
	private final List<Midia> midias = new ArrayList<>();
	private final List<String> pedidos = new ArrayList<>();
	private int acessos;

	static class Midia {
		long id;
		int compartilhamentos;
		String[] campos;
	}

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		File pasta = new File(args.length > 1 ? args[1] : "stubs/servidor");
		new ServidorConteudo(pasta, porta);
		System.out.println("content server stand-in on http://127.0.0.1:" + porta + "/");
	}

	public ServidorConteudo(File pasta, int porta) throws IOException {
		this.pasta = pasta;
		for (String linha : Files.readAllLines(new File(pasta, "dados.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] c = linha.split("\t", -1);
			if (c[0].equals("chave")) {
				chaves.add(c);
			} else if (c[0].equals("app")) {
				apps.add(c);
			} else if (c[0].equals("midia")) {
				Midia m = new Midia();
				m.id = Long.parseLong(c[1]);
				m.compartilhamentos = Integer.parseInt(c[14]);
				m.campos = c;
				midias.add(m);
			}
		}

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::atender);
		http.start();
	}

	public void parar() {
		http.stop(0);
	}

	public synchronized int getAcessos() {
		return acessos;
	}

	public synchronized int getCompartilhamentos(long id) {
		for (Midia m : midias) {
			if (m.id == id) {
				return m.compartilhamentos;
			}
		}
		return 0;
	}

	/** Each request so far, in order: its path, then its parameters, as "path {name=value, ...}". */
	public synchronized List<String> getPedidos() {
		return new ArrayList<>(pedidos);
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath().substring(1);
		byte[] corpo = troca.getRequestBody().readAllBytes();
		Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
		if ("POST".equals(troca.getRequestMethod()) && !caminho.equals("json_chaves_esquerdo.php")) {
			p.putAll(parametros(new String(corpo, StandardCharsets.UTF_8)));
		}

		String resposta;
		synchronized (this) {
			pedidos.add(caminho + " " + new TreeMap<>(p));
			switch (caminho) {
			case "json_midias_novo.php":
				resposta = midias(p);
				break;
			case "json_chaves_esquerdo.php":
				resposta = "{\"novos_apps\":" + apps.size() + "}";
				break;
			case "json_mais_apps.php":
				resposta = maisApps();
				break;
			case "json_pesquisa.php":
				resposta = pesquisa(p.getOrDefault("p", ""));
				break;
			case "inc_shares_midia.php":
				for (Midia m : midias) {
					if (String.valueOf(m.id).equals(p.get("id"))) {
						m.compartilhamentos++;
					}
				}
				resposta = "ok";
				break;
			case "inc_acessos_app.php":
				acessos++;
				resposta = "ok";
				break;
			default:
				resposta = null;
			}
		}

		if (resposta == null) {
			File arquivo = new File(pasta, caminho);
			if (!PASTAS.contains(caminho.split("/")[0]) || caminho.contains("..") || !arquivo.isFile()) {
				responder(troca, 404, "text/plain", new byte[0]);
			} else {
				responder(troca, 200, "application/octet-stream", Files.readAllBytes(arquivo.toPath()));
			}
		} else {
			responder(troca, 200, "application/json; charset=utf-8", resposta.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
		troca.getResponseHeaders().set("Content-Type", tipo);
		// one request a connection: no pooled connection of the app's clients is left to go stale
		troca.getResponseHeaders().set("Connection", "close");
		troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}

	private static Map<String, String> parametros(String texto) {
		Map<String, String> p = new HashMap<>();
		if (texto != null && !texto.isEmpty()) {
			for (String par : texto.split("&")) {
				String[] nv = par.split("=", 2);
				p.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	/** The page of the tab aba (novo, mais_compartilhados, aleatorios, favoritos). */
	private String midias(Map<String, String> p) {
		List<Midia> lista = new ArrayList<>();
		String idChave = p.get("idChave");
		long primeiro = Long.parseLong(p.getOrDefault("primeiro", "0"));
		List<String> ids = Arrays.asList(p.getOrDefault("ids", "").split(","));
		String aba = p.getOrDefault("aba", "novo");
		for (Midia m : midias) {
			boolean entra = idChave == null || m.campos[3].equals(idChave);
			if (aba.equals("novo") && primeiro > 0 && m.id > primeiro) {
				entra = false;
			}
			if (aba.equals("favoritos") && !ids.contains(String.valueOf(m.id))) {
				entra = false;
			}
			if (entra) {
				lista.add(m);
			}
		}

		lista.sort(Comparator.comparingLong((Midia m) -> m.id).reversed());
		if (aba.equals("mais_compartilhados")) {
			lista.sort(Comparator.comparingInt((Midia m) -> m.compartilhamentos).reversed());
		} else if (aba.equals("aleatorios")) {
			Collections.shuffle(lista, new Random(Long.parseLong(p.getOrDefault("id_rand", "0"))));
		}

		int inicio = Integer.parseInt(p.getOrDefault("pag", "0")) * ITENS_POR_PAGINA;
		List<String> json = new ArrayList<>();
		for (Midia m : lista.subList(Math.min(inicio, lista.size()), Math.min(inicio + ITENS_POR_PAGINA, lista.size()))) {
			String[] c = m.campos;
			json.add("{\"id\":" + m.id + ",\"tipo\":" + c[2]
					+ ",\"titulo\":" + texto(base64(c[4])) + ",\"texto\":" + texto(base64(c[5]))
					+ ",\"img\":" + texto(c[6]) + ",\"video\":" + texto(c[7]) + ",\"audio\":" + texto(c[8])
					+ ",\"lar\":" + c[9] + ",\"alt\":" + c[10] + ",\"dur_video\":" + c[11]
					+ ",\"bytes_video\":" + c[12] + ",\"atu1\":" + c[13] + "}");
		}
		return "{\"midias\":[" + String.join(",", json) + "]}";
	}

	private String maisApps() {
		List<String> json = new ArrayList<>();
		for (String[] c : apps) {
			json.add("{\"id\":" + c[1] + ",\"nome\":" + texto(c[2]) + ",\"descricao\":" + texto(c[3])
					+ ",\"img\":" + texto(c[4]) + ",\"package_name\":" + texto(c[5]) + "}");
		}
		return "{\"apps\":[" + String.join(",", json) + "]}";
	}

	private String pesquisa(String busca) {
		List<String> json = new ArrayList<>();
		for (String[] c : chaves) {
			if (c[2].toLowerCase().contains(busca.toLowerCase())) {
				json.add("{\"id\":" + c[1] + ",\"nome\":" + texto(c[2]) + "}");
			}
		}
		return "[" + String.join(",", json) + "]";
	}

	private static String base64(String texto) {
		return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON string. */
	private static String texto(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				b.append('\\').append(ch);
			} else if (ch < 0x20) {
				b.append(String.format("\\u%04x", (int) ch));
			} else {
				b.append(ch);
			}
		}
		return b.append('"').toString();
	}
}
