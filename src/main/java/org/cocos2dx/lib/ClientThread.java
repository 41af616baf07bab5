/*
 * Serves one accepted socket on its own thread. The constructor sends a "wait" line and starts the
 * loop. The loop reads newline-terminated commands until "byebye" or an exception, then always
 * closes the socket. Commands have the form "type;value", and both recognised types start the game
 * on the shared AndroidMainActivity instance.
 */
package org.cocos2dx.lib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.cocos2dx.android.AndroidMainActivity;

/**
 * 客户端线程，负责由服务端分配任务，包括向服务端发送信息、接收信息和结束
 */
public class ClientThread extends Thread {
	private Socket clientSocket;
	private BufferedReader in;
	public PrintWriter out;


	public ClientThread() {
	}

	public ClientThread(Socket s) throws IOException {
		clientSocket = s;
		in = new BufferedReader(new InputStreamReader(
				clientSocket.getInputStream()));
		// Autoflush fires only on println, so the print of "wait" below needs its own flush.
		out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
				clientSocket.getOutputStream())), true);
		// 向客户端发送就绪信息
		out.print("wait\n");
		out.flush();
		// The thread starts only after both streams exist; the no-argument constructor sets
		// neither and never starts it.
		start();
	}

	public void run() {
		try {
			while (true) {
				// At end of stream readLine returns null, so the equals call below throws; the
				// generic catch logs it, and finally closes the socket.
				String str = in.readLine();
				System.out.println("In Server reveived the info: " + str);
				// 客户端发出退出命令
				if (str.equals("byebye")) {
					System.out.println("break");
					break;
				}
				if (!str.equals("wait")) {
					// For example, "getAllinfo;a,b" gives type "getAllinfo" and value "a,b". A
					// line without ";" gives a one-element array, so index 1 throws and ends the
					// loop.
					String[] typeArray = str.split(";");
					String socketType = typeArray[0];
					String typeValue = typeArray[1];
					System.out.println("socketType:" + socketType);
					System.out.println("typeValue:" + typeValue);

					if (socketType.equals("getAllinfo")) {
						initAllInfo(typeValue);
					} else if (socketType.equals("userlogin")) {
						AndroidMainActivity._androidMainActivity.startGame();
					}
				}
			}
		} catch (IOException ex) {
			System.out.println("IOException1:" + ex);
		} catch (Exception e1) {
			System.out.println("IOException0:" + e1);
		} finally {
			System.out.println("close the Server socket and the io.");
			try {
				clientSocket.close();
			} catch (Exception e) {
			}
		}
	}

	private void initAllInfo(String allInfo) {
		System.out.println("initAllInfo1");
		String[] strAll = allInfo.split(",");
		System.out.println("initAllInfo2");
		System.out.println("_androidMainActivity:" + AndroidMainActivity._androidMainActivity);
		AndroidMainActivity._androidMainActivity.startGame();
	}
}
