/*
 * Stand-in for the license server, which cannot be had here. It refuses everything: a GET gets the
 * rejection line, and a CONNECT (what Java sends a proxy for https) gets 403. Run it with
 * "java stubs/LicenseServer.java PORT" and point the JVM at it with -Dhttps.proxyHost=127.0.0.1
 * -Dhttps.proxyPort=PORT, so the temporary-license check stays on this machine.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenseServer
{
	public static void main(String[] args) throws Exception
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]),50,InetAddress.getByName("127.0.0.1"));
		while(true)
		{
			try(Socket s = server.accept())
			{
				String request = new BufferedReader(new InputStreamReader(s.getInputStream(),"UTF-8")).readLine();
				OutputStream out = s.getOutputStream();
				if(request != null && request.startsWith("CONNECT"))
					out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
				else
					out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\na146e543-99dd refused\n".getBytes("UTF-8"));
				out.flush();
			} catch(Exception e)
			{
				System.out.println("License server: "+e);
			}
		}
	}
}
