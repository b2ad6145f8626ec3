/*
 * Stand-in for Firebase Remote Config (not served by any registry here). Its values are those of
 * stubs/resources/firebase_remote_config.properties, which stands for the values published on the
 * console; an unknown key gives "".
 */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig instance;

	private final Properties valores = new Properties();

	private FirebaseRemoteConfig() {
		try (InputStream entrada = FirebaseRemoteConfig.class.getResourceAsStream("/firebase_remote_config.properties")) {
			valores.load(new InputStreamReader(entrada, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public String getString(String key) {
		return valores.getProperty(key, "");
	}
}
