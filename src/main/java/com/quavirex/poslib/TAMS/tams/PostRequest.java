/*
 * Sends one form-encoded HTTP/1.1 POST over a plain socket and returns the response body as a
 * string. post signs the body's parameter values when a key is set, writes a fixed header block
 * followed by the body, and reads until the server closes the connection. It then drops everything
 * up to the first blank line. Network failures are rethrown as RuntimeExceptions, most of them
 * with a message naming the cause.
 */
package com.quavirex.poslib.TAMS.tams;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.StringTokenizer;

public class PostRequest 
{
	private String hostIP = "127.0.0.1";
	private int hostPort = 80;
	private String version = "3.8.26";
	/**
	 * A null or empty key turns signing off, and the Sign header is then sent empty.
	 */
	private String key = "";
	
	public PostRequest(String hostIpAddress, int hostIpPort)
	{
		this.hostIP = hostIpAddress;
		this.hostPort = hostIpPort;
	}
	
	public PostRequest(String hostIpAddress, int hostIpPort, String key)
	{
		this(hostIpAddress, hostIpPort);
		this.key = key;
	}
	
	public String post(String terminalid,String appurl, String body)
	{
	    String response = "";
	    String hash = "";
	    int iEODFlag = 0;

	    if (body.length()>0)
	    {
	            // the signature covers the concatenated parameter values
	            StringTokenizer st = new StringTokenizer(body,"&");
	            // Parameter values are joined without separators: "a=1&b=&c=3" gives "13", and a
	            // parameter without a value adds nothing.
	            String postVars="";
	            while(st.hasMoreTokens())
	            {
	            	String param = st.nextToken();
	            	StringTokenizer pair = new StringTokenizer(param,"=");
	            	pair.nextToken(); // skip the parameter name
	            	postVars += pair.hasMoreTokens() ? pair.nextToken() : "";
	            }
	            if(this.key!=null && this.key.length()>0)
	            {
	                hash = "S"+ Utils.hashIt(postVars, this.key);
	            }
	    }
	    
	    // Content-Length counts body characters, which equals the bytes sent because writeBytes
	    // writes only the low byte of each char.
	    String header = "POST "+appurl + " HTTP/1.1\r\n" +
	        "Host: " + this.hostIP + ":" + this.hostPort+ "\r\n"+
	        "User-Agent: lipman/" + this.version + "\r\n" +
	        "Accept: application/xml\r\n" +
	        "Content-Type: application/x-www-form-urlencoded\r\n"+
	        "Connection: close\r\n"+
	        "Terminal: " + terminalid+"\r\n"+
	        "Sign: " + hash+"\r\n"+
	        "EOD: "+iEODFlag+"\r\n"+
	        "Content-Length: " + body.length()+ "\r\n\r\n";

	    String sending = header + body;
		
	    Socket socket = null;
		
	    try 
	    {
	        socket = new Socket();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		} 
		try{
			// The connect and every later read each wait up to 60 seconds.
			socket.connect(new InetSocketAddress(this.hostIP,this.hostPort), 60000);
			
			socket.setSoTimeout(60000);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream dataIn = new DataInputStream(socket.getInputStream());
			out.writeBytes(sending);
			
			response = "";
			byte byteIn;
			// read until the server closes the connection (EOFException)
			while (true)
			{
				// EOFException falls to an empty handler, so the text read so far goes on to the
				// header stripping below; any other failure throws and discards it.
				byteIn = dataIn.readByte();
				response+=String.valueOf((char)byteIn);
			}
		}
		catch (EOFException e) 
		{
		} 
		catch (SocketTimeoutException e) 
		{
			throw new RuntimeException(e);
		}
		catch (ConnectException e) 
		{
			throw new RuntimeException("Could not connect to the internet, check your connection settings and try again");
		}
		catch (NoRouteToHostException e) 
		{
			throw new RuntimeException("Could not connect with remote server, check your connection settings and try again");
		}
		catch (PortUnreachableException e) 
		{
			throw new RuntimeException("Could not connect with remote server, port is unreachable, check your connection settings and try again");
		} 
		catch (MalformedURLException e) 
		{
			throw new RuntimeException("Malformed url, check your connection settings and try again");
		} 
		catch (BindException e) 
		{
			throw new RuntimeException("Could not bind socket to local address or port, check your connection settings and try again");
		} 
		catch (SocketException e) 
		{
			// The SocketException subclasses are caught above this handler so they keep their own
			// messages; any other SocketException, such as a connection reset, gets this message.
			throw new RuntimeException("Could not create socket, check your connection settings and try again");
		} 
		catch (UnknownHostException e) 
		{
			throw new RuntimeException("Host address could not be recognized, check your connection settings and try again");
		} 
		catch (UnknownServiceException e) 
		{
			throw new RuntimeException("Unknown service, check your connection settings and try again");
		} 
		catch (Exception e)
		{
			throw new RuntimeException(e);
		} 
		finally
		{
			try 
			{
				// socket is non-null here, since a failed constructor throws before this try is
				// entered.
				socket.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
	    // strip the HTTP headers, keep the body
	    if (response.length() > 0 && response.contains("\r\n\r\n"))
	        response = response.split("\r\n\r\n", 2)[1];

	    return response;
	}
}
