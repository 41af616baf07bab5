package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game server that DDYClient talks to (game-server.example:33334), plain JDK.
 * It reads DDYClient's lines (userlogin id password, getSort, phoneIsuser number, or any other type and
 * its value) and keeps each command with its arguments. Run alone: java stubs/server/stub/GameServer.java [port]
 */
public class GameServer {
	public final List<List<String>> received = Collections.synchronizedList(new ArrayList<>());
	private final ServerSocket server;

	private GameServer(int port) throws IOException {
		server = new ServerSocket(port);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					new Thread(() -> read(socket)).start();
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		accept.start();
	}

	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 33334);
		System.out.println("game server stand-in listening");
	}

	public void stop() throws IOException {
		server.close();
	}

	private void read(Socket socket) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			for (String type; (type = in.readLine()) != null; ) {
				int args = type.equals("userlogin") ? 2 : type.equals("getSort") ? 0 : 1;
				List<String> command = new ArrayList<>(Arrays.asList(type));
				for (int i = 0; i < args; i++) {
					command.add(in.readLine());
				}
				received.add(command);
			}
		} catch (IOException e) {
			// connection ended
		}
	}
}
