/*
 * Runs a TCP client on its own thread. run() connects, opens buffered streams, posts
 * SOCK_CONNECTED to the Handler and then loops in processData(), cutting the byte stream into
 * packets whose 4-byte header gives kind and total size. Each complete packet goes to
 * CBaseNet.onParse and is then announced as SOCK_RECEIVE, with kind and size as arg1 and arg2.
 * Outgoing data takes a separate path: sendAsync appends to a 128 KiB queue and posts SOCK_SEND,
 * and onSend later writes that queue on an AsyncTask thread. The queue fields are shared between
 * threads and guarded by this object's monitor.
 */
package com.allatia.orobaduk.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CSocket extends Thread {
    /**
     * Handler message codes, numbered consecutively from 0 and posted as the message's what value.
     */
    public final static int SOCK_CONNECT_FAIL = 0;
    public final static int SOCK_CONNECTED = SOCK_CONNECT_FAIL + 1;
    public final static int SOCK_RECEIVE = SOCK_CONNECTED + 1;
    public final static int SOCK_CLOSE = SOCK_RECEIVE + 1;
    public final static int SOCK_OPEN = SOCK_CLOSE + 1;
    public final static int SOCK_SEND = SOCK_OPEN + 1;
    public final static int SOCK_CLOSE_SCHEDULER = SOCK_SEND + 1;

    private CBaseNet _p;
    private Socket _sock;
    private BufferedOutputStream _bos;
    private BufferedInputStream _bis;
    private boolean _connected;
    private String _host;
    private int _port;
    private Handler _handler;

    /**
     * Reassembly state for the packet being read: _tPktBuff collects its bytes, _nPktPos counts
     * the bytes gathered so far, and _nPktLen is its full length, which stays 0 until the header
     * is complete.
     */
    private Protocol.THeadPkt _tHeadPkt;
    private byte[] _tRcvBuff;
    private byte[] _tPktBuff;
    private int _nPktPos;
    private int _nPktLen;

    /**
     * Kind and size from the last accepted header, read when the finished packet is dispatched.
     */
    int _kind, _size;

    /**
     * Outgoing queue. Pending bytes start at _buf_pos and run for _buf_size bytes; only
     * resetBuffer sets _buf_pos, and only to 0.
     */
    byte[] _buffer = new byte[1024 * 128];
    int _buf_pos = 0;
    int _buf_size = 0;

    CSocket(CBaseNet p, String host, int port, Handler h) {
        _p = p;
        _connected = false;
        _sock = null;
        _bos = null;
        _bis = null;
        _host = host;
        _port = port;
        _handler = h;
    }

    public boolean connect() {
        try {
            // Name lookup and connect both block, so this runs from run() on the socket thread. On
            // failure, close() releases the half-made socket.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(InetAddress.getByName(_host), _port);
            _sock = new Socket();
            _sock.connect(inetSocketAddress);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.close();
            return false;
        }

        _connected = true;
        return true;
    }

    public boolean isConnected() { return _connected; }

    /**
     * Clears _connected first, so that when the reader loop then fails on the closed socket it
     * sees a local close and does not post SOCK_CLOSE.
     */
    public void close() {
        _connected = false;

        try {
            if (_bos != null) {
                _bos.close();
                _bos = null;
            }

            if (_bis != null) {
                _bis.close();
                _bis = null;
            }
            if (_sock != null) {
                _sock.close();
                _sock = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    synchronized public boolean sendAsync(byte[] buffer, int size) {

        if (!this.isConnected()) {
            return false;
        }

        // Refuses data that would reach the end of the queue. For example, with 131,000 bytes
        // queued a 72-byte packet fails because 131,072 >= 131,072; the caller gets false and
        // nothing is copied.
        if (_buf_pos + _buf_size + size >= _buffer.length) {
            return false;
        }

        System.arraycopy(buffer, 0, _buffer, _buf_pos + _buf_size, size);
        _buf_size += size;

        // Tells the Handler that queued data is waiting; the bytes stay here until onSend writes
        // them.
        if (_handler != null) _handler.sendEmptyMessage(SOCK_SEND);
        return true;
    }

    /**
     * Returns the whole backing array, not the pending part, so callers must use _buf_size as the
     * length; null means nothing is queued.
     */
    synchronized public byte[] getBuffer() {
        if (_buf_size > 0) return _buffer;
        else return null;
    }

    synchronized public void resetBuffer() {
        _buf_pos = 0;
        _buf_size = 0;
    }

    /**
     * Writes synchronously and flushes; returns false when not connected or when the write throws.
     */
    public boolean send(byte[] buffer, int size) {
        if (_connected == false) return false;
        try {
            _bos.write(buffer, 0, size);
            _bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void onSend() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Held while writing, so that a packet queued by the reading thread meanwhile is
                // not cleared with the sent ones.
                synchronized (CSocket.this) {
                    byte[] buffer = getBuffer();

                    if (buffer != null) {
                        // The queue is cleared only after a successful write; on failure it keeps
                        // its bytes and SOCK_CLOSE is posted.
                        if (send(buffer, _buf_size)) {
                            resetBuffer();
                        }
                        else {
                            if(_handler != null) _handler.sendEmptyMessage(SOCK_CLOSE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the packet should end the connection; otherwise the reader skips it
     * and keeps reading.
     */
    private boolean onError(byte[] data) {

        Protocol.THeadPacket header = new Protocol.THeadPacket();
        header.unpack(data);

        if (header.IUID == 43000)
            return true; // error 43000 forces a disconnect

        return false;
    }

    @Override
    public void run() {
        // A failed connect ends the thread after posting SOCK_CONNECT_FAIL, and no streams are
        // opened.
        if(this.connect() == false){
            _handler.sendEmptyMessage(SOCK_CONNECT_FAIL);
            return;
        }

        try {
            _bos = new BufferedOutputStream(_sock.getOutputStream());
            _bis = new BufferedInputStream(_sock.getInputStream());
            _handler.sendEmptyMessage(SOCK_CONNECTED);

            processData();
        }
        catch(IOException e) {
        }
    }
    private void processData() {
        _tHeadPkt = new Protocol.THeadPkt();

        int nRead;
        _tRcvBuff = new byte[4096];
        // One packet must fit in 1 MiB; headers announcing a larger size are rejected below.
        _tPktBuff = new byte[1048576];
        _nPktPos = 0;
        _nPktLen = 0;

        boolean bClosed = false;
        while(!bClosed) {
            try {
                nRead = _bis.read(_tRcvBuff, 0, _tRcvBuff.length);
                // End of stream ends the loop. SOCK_CLOSE is posted only if close() was not
                // already called on this side.
                if (nRead <= 0) {
                    if(isConnected() == true) _handler.sendEmptyMessage(SOCK_CLOSE);
                    bClosed = true;
                }
                int nPos = 0;
                // Example: a 10-byte read holding a 6-byte packet plus the first 4 bytes of the
                // next one fills the header (nPos 4) and the 2 body bytes (nPos 6), dispatches,
                // then builds the next header from nPos 6.
                while(nPos < nRead) {
                    // 패킷헤드 부족
                    if (_nPktPos < 4) {
                        if ((nRead - nPos) >= (4 - _nPktPos)) // 패킷헤드생성가능
                        {
                            System.arraycopy(_tRcvBuff, nPos, _tPktBuff, _nPktPos, 4 - _nPktPos);
                            nPos += (4 - _nPktPos);
                            _nPktPos += (4 - _nPktPos);
                        } else {
                            // Partial header: with 3 bytes read, _nPktPos becomes 3 and the 4th
                            // byte is taken from the next read.
                            System.arraycopy(_tRcvBuff, nPos, _tPktBuff, _nPktPos, nRead - nPos);
                            _nPktPos += (nRead - nPos);
                            nPos = nRead;
                        }

                        if (_nPktPos == 4) // 패킷생성IF
                        {
                            // 패킷헤드해석
                            _tHeadPkt.unpack(_tPktBuff);
                            _kind = _tHeadPkt.PktKind;
                            _size = _tHeadPkt.PktSize;

                            // 패킷무결성확보
                            if (_kind < 10000 || _size < 4 || _size > _tPktBuff.length) {
                                _nPktPos = _nPktLen = 0;
                                nPos = nRead;
                                continue;
                            } else {
                                _nPktLen = _tHeadPkt.PktSize;
                            }
                        }
                    }
                    // 패킷바디 부족
                    if ((_nPktPos >= 4) && (_nPktPos < _nPktLen)) {
                        if ((nRead - nPos) >= (_nPktLen - _nPktPos)) // 패킷바디생성가능
                        {
                            System.arraycopy(_tRcvBuff, nPos, _tPktBuff, _nPktPos, _nPktLen - _nPktPos);
                            nPos += (_nPktLen - _nPktPos);
                            _nPktPos += (_nPktLen - _nPktPos);
                        } else {
                            System.arraycopy(_tRcvBuff, nPos, _tPktBuff, _nPktPos, nRead - nPos);
                            _nPktPos += (nRead - nPos);
                            nPos = nRead;
                        }
                    }
                    // 패킷생성
                    if(_nPktPos == _nPktLen && _nPktPos > 0) {
                        // 패킷헤드+바디생성IF

                        _nPktPos = _nPktLen = 0;
                        if (_kind == 11010) {
                            if (onError(_tPktBuff) == false)
                                continue;
                            // 연결끊기
                            _handler.sendEmptyMessage(SOCK_CLOSE);
                            bClosed = true;
                            break;
                        } else if(isConnected() == true){
                            _p.onParse(_tPktBuff, _kind, _size);
                            // onParse runs on this thread before the Handler hears of the packet.
                            _handler.sendMessage(Message.obtain(_handler, SOCK_RECEIVE, _kind, _size, null));
                        } else {
                            bClosed = true;
                            break;
                        }
                    } else if ( _nPktPos > _tPktBuff.length ) {
                        _nPktPos = _nPktLen = 0;
                        nPos = nRead;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(isConnected() == true) _handler.sendEmptyMessage(SOCK_CLOSE);
                break;
            }
        }
    }
}
