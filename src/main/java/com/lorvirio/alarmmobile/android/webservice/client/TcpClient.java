/*
 * Opens a TCP connection in run(), sends one fixed byte message, reads a single reply ending at a
 * NUL character or end of stream, and reports the result to a MessageHandler. The connection stays
 * open after run() returns until stop() flushes and closes it. Exceptions while connecting,
 * writing or reading are printed and reported through onMessageFailure.
 */
package com.lorvirio.alarmmobile.android.webservice.client;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class TcpClient implements Runnable
{
    private String mAddress;
    private int mPort;
    private volatile Socket mSocket;
    private volatile boolean mConnected;
    private byte[] mMessage;
    private volatile DataOutputStream mOutputStream;
    private volatile BufferedReader mInputStream;
    private MessageHandler mListener;

    public TcpClient(String address, int port, byte[] message, MessageHandler listener)
    {
        mAddress = address;
        mPort = port;
        mMessage = message;
        mListener = listener;
    }

    public interface MessageHandler
    {
        void onMessageSuccess(String response);
        void onMessageFailure();
    }

    @Override
    public synchronized void run()
    {
        // Set before the connect attempt, so a later stop() still runs after a failed connect and
        // closes whichever of the socket and streams were created.
        mConnected = true;

        try
        {
            mSocket = new Socket(mAddress, mPort);
            mOutputStream = new DataOutputStream(mSocket.getOutputStream());
            mInputStream = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

            // run and sendMessage both lock this object, so a sendMessage from another thread
            // waits until run's own send and read have finished.
            sendMessage(mMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mListener.onMessageFailure();
        }
    }

    public void stop()
    {
        if (!mConnected)
        {
            // A second stop(), or one made before run(), returns here without touching the socket.
            return;
        }

        mConnected = false;

        try
        {
            // Closing order is writer, socket, then reader; an exception from any one skips the
            // remaining closes.
            if (mOutputStream != null)
            {
                mOutputStream.flush();
                mOutputStream.close();
            }

            if (mSocket != null)
            {
                mSocket.close();
            }

            if (mInputStream != null)
            {
                mInputStream.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized with stop(), so a stop call closes the socket and ends a blocked read.
     */
    public synchronized void sendMessage(final byte[] message)
    {
        if (mOutputStream != null)
        {
            try
            {
                mOutputStream.write(message);
                mOutputStream.flush();

                // Blocks until the server sends a NUL character or closes its side of the
                // connection.
                String responseMessage = readInputStream();

                mListener.onMessageSuccess(responseMessage);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mListener.onMessageFailure();
            }
        }
    }

    private String readInputStream() throws IOException
    {
        StringBuilder response = new StringBuilder();
        int readHead;
        // Reads until end of stream or a NUL character
        while (mInputStream != null && (readHead = mInputStream.read()) > 0)
        {
            // Each value from read() is one char; an empty string comes back when the first char
            // is NUL or the stream has already ended.
            response.append((char)readHead);
        }

        return response.toString();
    }
}
