package com.quavirex.poslib.ISO.common;

import android.content.Context;

import com.quavirex.poslib.host.entities.ConnectionData;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one framed request to the ISO host (TCP, or SSL when the connection says so) and returns
 * the reply without its 2-byte length header. A host that does not answer within the read timeout
 * surfaces as a SocketTimeoutException.
 */
public class IsoTransactionExecutor {

    /**
     * How long to wait for the connection and for the reply.
     */
    public static int timeoutMillis = 60000;

    public static String execute(Context context, byte[] framedRequest, ConnectionData connectionData) throws Exception {
        Socket socket = connectionData.isSSL() ? SSLSocketFactory.getDefault().createSocket() : new Socket();
        try {
            socket.connect(new InetSocketAddress(connectionData.getIpAddress(), connectionData.getIpPort()), timeoutMillis);
            socket.setSoTimeout(timeoutMillis);
            OutputStream out = socket.getOutputStream();
            out.write(framedRequest);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] reply = new byte[in.readUnsignedShort()];
            in.readFully(reply);
            return new String(reply, "UTF-8");
        } finally {
            socket.close();
        }
    }
}
