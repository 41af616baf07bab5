/*
 * Line-based UTF-8 client for the game server. Each request is a command line followed by its
 * argument lines, and Allinfo.isConnnect reflects the latest connect, close or status check. The
 * constructor connects at once, and newSocket repeats the same setup, replacing socket and
 * streams. Callers such as PayThread create an instance, check socketIsConected, send, then call
 * closeSocket. None of the shown methods read a reply from the input stream.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;

public class DDYClient {
  String serverAddress = "game-server.example";
  String serverPort = "33334";
  Socket socket;
  BufferedReader in;
  PrintWriter out;
  public DDYClient() {
		try {
			// If connecting fails, socket and the streams keep their previous values, which are
			// null right after construction, and the flag is cleared.
			socket = new Socket(serverAddress, Integer.parseInt(serverPort));
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8")),true);
			Allinfo.isConnnect = true;
		} catch (IOException e) {
			Allinfo.isConnnect = false;
			Log.v("CYD", "DDYClient IOException:"+e);
			e.printStackTrace();
		}
  }
  
	public void closeSocket(){
		try {
			this.socket.close();
			Allinfo.isConnnect = false;
		} catch (IOException e) {
			Allinfo.isConnnect = true;
			Log.v("CYD", "DDYClient closeSocket IOException:"+e);
		}
	}

	public void newSocket()
	{
		try {
			socket = new Socket(serverAddress, Integer.parseInt(serverPort));
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8")),true);
			Allinfo.isConnnect = true;
		} catch (IOException e) {
			Allinfo.isConnnect = false;
			Log.v("CYD", "DDYClient newSocket IOException:"+e);
		}
	}

  public void getSocketString() {
      
  }

	public boolean socketIsConected() {
		boolean connected = false;
		try {
			// isConnected stays true after a successful connect even once the socket is closed, so
			// isClosed is checked too. A null socket throws here, which is caught, and the method
			// returns false.
			if (socket.isConnected() && !socket.isClosed()) {
				Log.v("CYD", "socketIsConected");
				Allinfo.isConnnect = true;
				connected = true;
			}
		} catch (Exception e) {
			Log.v("CYD", "socketIsConected:" + e);
			Allinfo.isConnnect = false;
		}

		return connected;
	}

  public void login(String userid, String password) {

    // The user id is passed through Try.gbk2utf8, decoded as UTF-8, then URL-encoded (a space
    // becomes "+"). The password is sent unchanged.
    if (socket.isConnected()) {
      try {
        userid = new String(Try.gbk2utf8(userid), "UTF-8");
        userid = URLEncoder.encode(userid, "utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      out.println("userlogin");
      out.flush();
      out.println(userid);
      out.flush();
      out.println(password);
      out.flush();
    }

  }

  public void getSort() {
    out.println("getSort");
    out.flush();
    getSocketString();

  }

  public void phoneIsuser(String phoneNum) {
    out.println("phoneIsuser");
    out.flush();
    out.println(phoneNum);
    out.flush();
    getSocketString();
  }

	public void sendToSever(String type,String value)
	{
		Log.v("CYD", "sendToSever type:"+type);
		Log.v("CYD", "sendToSever value:"+value);
		
		out.println(type);
		out.flush();
		out.println(value);
		out.flush();
		// Any type containing "playTime" ends the whole process right after sending, through
		// exitAll and System.exit. Both lines are already flushed by then.
		if(type.indexOf("playTime")!=-1)
		{
			Log.v("CYD", "exitAll()");
			ExitApplication.getInstance().exitAll();
		}
	}
}
