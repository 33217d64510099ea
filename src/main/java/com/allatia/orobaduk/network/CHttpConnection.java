/*
 * Downloads one URL body on a background thread and hands it, decoded as text, to the parent
 * activity's url_handleData. open starts a CDownloadThread, which copies at most 65536 bytes into
 * _wdata and then posts to _downAfter, which decodes and delivers the text on the looper of the
 * thread that created this object. close only sets a flag that the read loop checks between reads.
 */
package com.allatia.orobaduk.network;

import android.os.Handler;
import android.os.Message;

import com.allatia.orobaduk.CBaseActivity;
import com.allatia.orobaduk.base.CUtils;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CHttpConnection {
    public interface IHttpHandler {
        void url_handleData(String data);
    }
    CBaseActivity _parent = null;
    CDownloadThread _dl = null;

    public boolean open(CBaseActivity parent, String url) {
        _parent = parent;
        _dl = new CDownloadThread(url);
        _dl.start();
        return true;
    }
    public void close() {
        if (_dl != null)
            _dl._stop = true;
    }

    class CDownloadThread extends Thread {
        String _url;
        int len;
        String _data;
        int pos;
        boolean _stop = false;
        byte[] _wdata = new byte[65536];
        CDownloadThread(String url) {
            _url = url;
        }

        byte _buffer[] = null;
        DataInputStream _isReader = null;
        public void run() {
            _buffer = new byte[2048];
            try {
                final HttpURLConnection conn = (HttpURLConnection)new URL(_url).openConnection();
                if(conn != null) {
                    conn.setConnectTimeout(10000);
                    conn.setUseCaches(false);
                    DataInputStream dis = null;
                    try {
                    dis = new DataInputStream( conn.getInputStream() );
                    len = 0;
                    pos = 0;
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Each read asks for no more than the room left, so a longer body is cut
                        // at 65536 bytes; the loop also ends at end of stream or once _stop is
                        // set.
                        while(!_stop && pos < _wdata.length
                                && (len = dis.read(_buffer, 0, Math.min(_buffer.length, _wdata.length - pos))) > 0) {
                            System.arraycopy(_buffer, 0, _wdata, pos, len);
                            pos += len;
                        }
                    }
                    } finally {
                    conn.disconnect();
                    if (dis != null)
                        dis.close();
                    }
                }
            } catch(Exception e) {
            }
            // Sent even after an exception or a non-OK status, so the parent is always called back
            // with whatever bytes arrived.
            _downAfter.sendEmptyMessage(0);
        }
    }

    Handler _downAfter = new Handler() {
        public void handleMessage(Message msg) {
            String result = null;
            try {
                String enc = CUtils.getEncoder();
                // The whole 65536-byte buffer is decoded; trim removes characters at or below
                // U+0020 from both ends, such as those decoded from the zero-filled tail.
                result = (new String(_dl._wdata, enc)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            _parent.url_handleData(result);
        }
    };
}
